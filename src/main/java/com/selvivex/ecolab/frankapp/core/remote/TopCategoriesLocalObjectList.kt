package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.QuerySnapshot
import com.selvivex.ecolab.frankapp.core.model.TopCategory
import io.reactivex.functions.Function

internal object TopCategoriesLocalObjectList : Function<QuerySnapshot, List<TopCategory>> {
    override fun apply(it: QuerySnapshot): List<TopCategory> {
        // Returns an empty list when isEmpty is true; entries that map to null are dropped rather than
        // kept.
        return if (it.isEmpty) emptyList() else it.documents.mapNotNull {
            it.toObject(TopCategory::class.java)?.apply {
                id = it.id
            }
        }
    }
}
