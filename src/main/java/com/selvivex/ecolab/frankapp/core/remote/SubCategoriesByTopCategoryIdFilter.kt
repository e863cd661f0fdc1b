/*
 * Keeps the subcategories whose topCategoriesRef holds the given top category id, ordered by
 * ascending index.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.selvivex.ecolab.frankapp.core.model.SubCategory
import io.reactivex.functions.Function

internal class SubCategoriesByTopCategoryIdFilter(private val topCategoryId: String) : Function<List<SubCategory>, List<SubCategory>> {
    override fun apply(it: List<SubCategory>): List<SubCategory> {
        // sortedBy is stable, so equal indexes keep their input order.
        return it.filter {
            it.topCategoriesRef.contains(topCategoryId)
        }.sortedBy { it.index }
    }
}
