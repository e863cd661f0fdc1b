/*
 * Exposes one Firestore document as a Flowable that emits it as a Product each time it changes.
 * Subscribing attaches the snapshot listener. Each snapshot is converted and stamped with the
 * document id before emission, and a listener error ends the stream. Cancellation removes the
 * registration, tying the listener's lifetime to the subscriber.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.EventListener
import com.selvivex.ecolab.frankapp.core.model.Product
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

class LiveProductObservable<T : FirestoreObject>(private val documentReference: DocumentReference) : FlowableOnSubscribe<T> {
    override fun subscribe(emitter: FlowableEmitter<T>) {

        val registration = documentReference.addSnapshotListener(object : EventListener<DocumentSnapshot> {
            override fun onEvent(documentSnapshot: DocumentSnapshot?, e: FirebaseFirestoreException?) {
                // Converted as Product and cast unchecked to T, so T must be a type a Product
                // satisfies.
                @Suppress("UNCHECKED_CAST")
                val product = documentSnapshot?.toObject(Product::class.java)?.apply { id = documentSnapshot.id } as T?

                e?.let { emitter.onError(it); return }
                // Nothing is emitted for a null snapshot or a document toObject cannot produce, so
                // downstream never receives null.
                product?.let { emitter.onNext(it) }
            }
        })

        emitter.setCancellable { registration.remove() }
    }
}
