/*
 * Turns each CategoriesRoute into a navigation action on the NavController. A top category
 * navigates to this same categories destination with the route's argument, and a sub category
 * navigates to the products destination.
 */
package com.selvivex.ecolab.frankapp.categories

import androidx.navigation.NavController

import com.selvivex.ecolab.frankapp.base.BaseCoordinator

class CategoriesCoordinator :
    BaseCoordinator<CategoriesRoute, NavController>() {

    override fun navigate(route: CategoriesRoute, handler: NavController) {
        return handler.navigate(
            when (route) {
                is CategoriesRoute.OnTopCategorySelected -> CategoriesFragmentDirections.actionCategoriesToCategories(
                    route.arg
                )
                is CategoriesRoute.OnSubCategorySelected -> CategoriesFragmentDirections.actionCategoriesToProducts(
                    route.arg
                )
            }
        )
    }
}
