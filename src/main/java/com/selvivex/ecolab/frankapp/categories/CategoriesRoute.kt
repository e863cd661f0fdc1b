/*
 * The navigation events the categories screen emits: a top-level pick carries an optional
 * CategoryArg, and a subcategory pick carries a ProductArg.
 */
package com.selvivex.ecolab.frankapp.categories

import at.florianschuster.koordinator.Route
import com.selvivex.ecolab.frankapp.products.ProductArg

sealed class CategoriesRoute : Route {
    data class OnTopCategorySelected(val arg: CategoryArg?) : CategoriesRoute()
    data class OnSubCategorySelected(val arg: ProductArg) : CategoriesRoute()
}
