package com.selvivex.ecolab.frankapp.core.remote

import com.selvivex.ecolab.frankapp.core.model.TopCategory
import io.reactivex.b.h

internal object TopCategoriesSorter : h<List<TopCategory>, List<TopCategory>> {
    override fun apply(it: List<TopCategory>): List<TopCategory> {
        // Stable ascending sort by index, so equal indices keep their input order.
        return it.sortedBy { it.index }
    }
}
