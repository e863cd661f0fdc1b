/*
 * Builds the navigation action from the products screen to a single product, putting productId
 * into the arguments bundle.
 */
package com.selvivex.ecolab.frankapp.products

import android.os.Bundle
import androidx.navigation.NavDirections
import com.selvivex.ecolab.frankapp.R

/**
 * Private constructor, so callers use only the companion factory.
 */
class ProductsFragmentDirections private constructor() {
  private data class ActionProductsToProduct(
    val productId: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_products_to_product

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("productId", this.productId)
      return result
    }
  }

  companion object {
    /**
     * Returns the NavDirections interface, which keeps the private data class hidden from callers.
     */
    fun actionProductsToProduct(productId: String) : NavDirections =
        ActionProductsToProduct(productId)
  }
}
