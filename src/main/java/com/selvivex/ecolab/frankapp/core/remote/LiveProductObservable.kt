package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.b_2
import com.google.firebase.firestore.f
import com.selvivex.ecolab.frankapp.core.model.Product
import io.reactivex.h
import io.reactivex.i

/**
 * Streams one document as a Product cast to T, setting id from the snapshot.
 */
class LiveProductObservable<T : FirestoreObject>(private val documentReference: b_2) : i<T> {
    override fun subscribe(emitter: h<T>) {

        val registration = documentReference.a(object : f<DocumentSnapshot> {
            override fun onEvent(documentSnapshot: DocumentSnapshot?, e: FirebaseFirestoreException?) {
                @Suppress("UNCHECKED_CAST")
                val product = documentSnapshot?.a(Product::class.java)?.apply { id = documentSnapshot.a() } as T?

                e?.let { emitter.a(it); return }
                // Null products, from absent documents, are silently skipped.
                product?.let { emitter.a(it) }
            }
        })

        // Removing the listener on dispose stops further snapshot callbacks.
        emitter.a(io.reactivex.b.f { registration.a() })
    }
}
