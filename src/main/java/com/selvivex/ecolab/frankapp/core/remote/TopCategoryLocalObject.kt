package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.DocumentSnapshot
import com.selvivex.ecolab.frankapp.core.model.TopCategory
import io.reactivex.functions.Function
import java.util.NoSuchElementException

internal object TopCategoryLocalObject : Function<DocumentSnapshot, FirestoreObject?> {
    override fun apply(it: DocumentSnapshot): FirestoreObject? {
        // Throws NoSuchElementException when exists() is false, so the stream errors instead of
        // emitting a missing object.
        if (!it.exists()) throw NoSuchElementException()
        return it.toObject(TopCategory::class.java)?.apply { id = it.id }
    }
}
