/*
 * Turns a live Firestore query into an RxJava stream. Each snapshot's documents become Products
 * stamped with their document ids and are emitted as one list, while a listener error ends the
 * stream.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.Query
import com.selvivex.ecolab.frankapp.core.model.Product
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class DepartmentProductsObservable<T>(private val query: Query) : ObservableOnSubscribe<List<T>> {

    override fun subscribe(emitter: ObservableEmitter<List<T>>) {
        val listenerRegistration = query.addSnapshotListener { snapshot, error ->
            val list = snapshot?.let {
                when {
                    // An empty snapshot yields an empty list, and documents whose conversion
                    // returns null are skipped.
                    it.isEmpty -> emptyList()
                    else -> it.documents.mapNotNull { document ->
                        document.toObject(Product::class.java)?.apply {
                            id = document.id
                        }
                    }
                }
            }

            if (error != null) {
                emitter.onError(error)
                return@addSnapshotListener
            }

            // TODO clarify if we have to check null
            if (list != null) {
                // Only a non-null list reaches subscribers, so a null snapshot without an error
                // emits nothing.
                @Suppress("UNCHECKED_CAST")
                emitter.onNext(list as List<T>)
            }
        }

        // Disposing the subscription removes the snapshot listener, which stops further updates.
        emitter.setCancellable {
            listenerRegistration.remove()
        }
    }
}
