/*
 * Returns a new list of subcategories in ascending index order, and the stable sort keeps ties in
 * input order.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.selvivex.ecolab.frankapp.core.model.SubCategory
import io.reactivex.functions.Function

internal object SubCategoriesSorter : Function<List<SubCategory>, List<SubCategory>> {
    override fun apply(it: List<SubCategory>): List<SubCategory> {
        return it.sortedBy { it.index }
    }
}
