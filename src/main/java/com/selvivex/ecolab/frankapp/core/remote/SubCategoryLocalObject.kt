package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.DocumentSnapshot
import com.selvivex.ecolab.frankapp.core.model.SubCategory
import io.reactivex.b.h
import java.util.NoSuchElementException

internal object SubCategoryLocalObject : h<DocumentSnapshot, FirestoreObject?> {
    override fun apply(it: DocumentSnapshot): FirestoreObject? {
        // Throws NoSuchElementException when b() is false, so the stream errors instead of
        // emitting a missing object.
        if (!it.b()) throw NoSuchElementException()
        return it.a(SubCategory::class.java)?.apply { id = it.a() }
    }
}
