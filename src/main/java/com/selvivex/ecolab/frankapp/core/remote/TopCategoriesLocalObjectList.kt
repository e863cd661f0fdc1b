package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.w
import com.selvivex.ecolab.frankapp.core.model.TopCategory
import io.reactivex.b.h

internal object TopCategoriesLocalObjectList : h<w, List<TopCategory>> {
    override fun apply(it: w): List<TopCategory> {
        // Returns an empty list when b() is true; entries that map to null are dropped rather than
        // kept.
        return if (it.b()) emptyList() else it.a().mapNotNull {
            it.a(TopCategory::class.java)?.apply {
                id = it.a()
            }
        }
    }
}
