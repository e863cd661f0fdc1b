/*
 * Turns product-screen routes into Navigation component moves on the given NavController.
 */
package com.selvivex.ecolab.frankapp.products

import androidx.navigation.NavController

import com.selvivex.ecolab.frankapp.base.BaseCoordinator

class ProductsCoordinator : BaseCoordinator<ProductsRoute, NavController>() {
    override fun navigate(route: ProductsRoute, handler: NavController) {
        // Used as an expression, this when must cover every ProductsRoute; selecting a product
        // opens the product screen with its id.
        return when (route) {
            is ProductsRoute.OnProductSelected ->
                handler.navigate(ProductsFragmentDirections.actionProductsToProduct(route.id))
        }
    }
}
