/*
 * Wraps a Firestore query, a product listing by category judging by the class name, as a Flowable
 * that re-emits the complete list of Products whenever matching documents change. Each document is
 * converted and given its document id, and documents that convert to null are dropped. A listener
 * error terminates the stream. Cancelling the subscription removes the listener.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.QuerySnapshot
import com.selvivex.ecolab.frankapp.core.model.Product
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

class LiveProductsByCategoryIdObservable<T : FirestoreObject>(private val query: Query) : FlowableOnSubscribe<List<T>> {
    
    override fun subscribe(emitter: FlowableEmitter<List<T>>) {
        val registration = query.addSnapshotListener(object : EventListener<QuerySnapshot> {
            override fun onEvent(querySnapshot: QuerySnapshot?, e: FirebaseFirestoreException?) {
                // Objects are built as Product and cast unchecked to List<T>, so T needs to be a
                // type a Product satisfies.
                @Suppress("UNCHECKED_CAST")
                val products = querySnapshot?.let {
                    // An empty result emits an empty list, not silence, so subscribers learn the
                    // category has no products.
                    if (it.isEmpty) {
                        emptyList()
                    } else {
                        it.documents
                                .mapNotNull { it.toObject(Product::class.java)?.apply { id = it.id } }
                    }
                } as List<T>?
                e?.let { emitter.onError(it); return }
                // Emitted only when no error arrived; a null snapshot produces no item.
                products?.let { emitter.onNext(it) }
            }
        })
        emitter.setCancellable { registration.remove() }
    }
}
