/*
 * Returns a new list of top categories in ascending index order, and the stable sort keeps ties in
 * input order.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.selvivex.ecolab.frankapp.core.model.TopCategory
import io.reactivex.functions.Function

internal object TopCategoriesSorter : Function<List<TopCategory>, List<TopCategory>> {
    override fun apply(it: List<TopCategory>): List<TopCategory> {
        return it.sortedBy { it.index }
    }
}
