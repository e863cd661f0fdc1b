/*
 * Returns a new list of products ordered by their name localized through the API's resources;
 * equal names stay in their input order.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.selvivex.ecolab.frankapp.core.model.Product
import io.reactivex.functions.Function

internal class DepartmentProductsMapper(private val api: FirebaseFrankApi) : Function<List<Product>, List<Product>> {
    override fun apply(products: List<Product>): List<Product> = products.sortedBy { it.name.localized(api.resources) }
}
