package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.QuerySnapshot
import com.selvivex.ecolab.frankapp.core.model.SubCategory
import io.reactivex.functions.Function

internal object SubCategoriesLocalObjectList : Function<QuerySnapshot, List<SubCategory>> {
    override fun apply(it: QuerySnapshot): List<SubCategory> {
        // Returns an empty list when isEmpty is true; entries that map to null are dropped rather than
        // kept.
        return if (it.isEmpty) emptyList() else it.documents.mapNotNull {
            it.toObject(SubCategory::class.java)?.apply {
                id = it.id
            }
        }
    }
}
