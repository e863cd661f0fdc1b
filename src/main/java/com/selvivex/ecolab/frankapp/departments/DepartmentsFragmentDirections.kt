/*
 * Builds the navigation action from the departments screen to the products screen, carrying one
 * ProductArg. The private constructor leaves the companion factory as the only way in. The action
 * it returns reports the action id and puts the argument into a Bundle under the key productArg.
 */
package com.selvivex.ecolab.frankapp.departments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.products.ProductArg
import java.io.Serializable

class DepartmentsFragmentDirections private constructor() {
  private data class ActionDepartmentsToProducts(
    val productArg: ProductArg
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_departments_to_products

    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
      val result = Bundle()
      // Parcelable is checked first, so a type implementing both interfaces is stored as
      // Parcelable. A type implementing neither makes getArguments throw.
      if (Parcelable::class.java.isAssignableFrom(ProductArg::class.java)) {
        result.putParcelable("productArg", this.productArg as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ProductArg::class.java)) {
        result.putSerializable("productArg", this.productArg as Serializable)
      } else {
        throw UnsupportedOperationException(ProductArg::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object {
    fun actionDepartmentsToProducts(productArg: ProductArg): NavDirections =
        ActionDepartmentsToProducts(productArg)
  }
}
