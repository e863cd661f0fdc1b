/*
 * Navigation routes from the products screen; selecting a product carries its id.
 */
package com.selvivex.ecolab.frankapp.products

import at.florianschuster.koordinator.Route

sealed class ProductsRoute : Route {
    data class OnProductSelected(val id: String) : ProductsRoute()
}
