package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.DocumentSnapshot
import com.selvivex.ecolab.frankapp.core.model.SopOrHint
import io.reactivex.functions.Function
import java.util.NoSuchElementException

internal object SopAndHintLocalObject : Function<DocumentSnapshot, FirestoreObject?> {
    override fun apply(it: DocumentSnapshot): FirestoreObject? {
        // Throws NoSuchElementException when exists() is false, so the stream errors instead of
        // emitting a missing object.
        if (!it.exists()) throw NoSuchElementException()
        return it.toObject(SopOrHint::class.java)?.apply { id = it.id }
    }
}
