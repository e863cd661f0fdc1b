package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.w
import com.selvivex.ecolab.frankapp.core.model.SubCategory
import io.reactivex.b.h

internal object SubCategoriesLocalObjectList : h<w, List<SubCategory>> {
    override fun apply(it: w): List<SubCategory> {
        // Returns an empty list when b() is true; entries that map to null are dropped rather than
        // kept.
        return if (it.b()) emptyList() else it.a().mapNotNull {
            it.a(SubCategory::class.java)?.apply {
                id = it.a()
            }
        }
    }
}
