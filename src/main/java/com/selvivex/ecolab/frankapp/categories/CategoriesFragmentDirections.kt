/*
 * Builds the navigation actions that leave the categories screen. Each companion factory wraps its
 * argument in a private NavDirections class, and that class pairs a fixed action id with a Bundle
 * holding the argument. Callers only get NavDirections, so the navigation controller reads the id
 * and arguments without seeing the concrete classes.
 */
package com.selvivex.ecolab.frankapp.categories

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.products.ProductArg
import java.io.Serializable

@Suppress("ClassName")
class CategoriesFragmentDirections private constructor() {
    private data class ActionCategoriesToCategories(
        val categoryArg: CategoryArg? = null
    ) : NavDirections {
        override fun getArguments() = Bundle().apply {
            // The Parcelable check runs before the Serializable check. If CategoryArg is neither,
            // the bundle comes back with no categoryArg key instead of failing, and a null
            // argument is stored under the key as null.
            if (Parcelable::class.java.isAssignableFrom(CategoryArg::class.java)) {
                putParcelable("categoryArg", categoryArg as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(CategoryArg::class.java)) {
                putSerializable("categoryArg", categoryArg as Serializable?)
            }
        }

        override fun getActionId() = R.id.action_categories_to_categories
    }

    private data class ActionCategoriesToProducts(
        val productArg: ProductArg
    ) : NavDirections {
        override fun getArguments() = Bundle().apply {
            if (Parcelable::class.java.isAssignableFrom(ProductArg::class.java)) {
                putParcelable("productArg", productArg as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ProductArg::class.java)) {
                putSerializable("productArg", productArg as Serializable)
            } else {
                // Unlike the category action, a ProductArg that can't go into a bundle throws
                // here, at the time getArguments is called.
                throw UnsupportedOperationException(
                    ProductArg::class.java.name +
                            " must implement Parcelable or Serializable or must" +
                            " be an Enum."
                )
            }
        }

        override fun getActionId() = R.id.action_categories_to_products
    }

    companion object {
        fun actionCategoriesToCategories(categoryArg: CategoryArg? = null): NavDirections =
            ActionCategoriesToCategories(categoryArg)

        fun actionCategoriesToProducts(productArg: ProductArg): NavDirections =
            ActionCategoriesToProducts(productArg)
    }
}
