package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.f
import com.google.firebase.firestore.w
import com.selvivex.ecolab.frankapp.core.model.Product
import io.reactivex.h
import io.reactivex.i

/**
 * Streams products matching the query as a list cast to T, each stamped with its document id.
 */
class LiveProductsByCategoryIdObservable<T : FirestoreObject>(private val query: Query) : i<List<T>> {
    
    override fun subscribe(emitter: h<List<T>>) {
        val registration = query.a(object : f<w> {
            override fun onEvent(querySnapshot: w?, e: FirebaseFirestoreException?) {
                @Suppress("UNCHECKED_CAST")
                val products = querySnapshot?.let {
                    // Empty snapshots emit an empty list so the subscriber still receives an
                    // update.
                    if (it.b()) {
                        emptyList()
                    } else {
                        it.a()
                                .mapNotNull { it.a(Product::class.java)?.apply { id = it.a() } }
                    }
                } as List<T>?
                e?.let { emitter.a(it); return }
                // Skipped after an error, since that return ends handling of the event.
                products?.let { emitter.a(it) }
            }
        })
        // Disposal unregisters the query listener.
        emitter.a(io.reactivex.b.f { registration.a() })
    }
}
