/*
 * Adapts a Firestore document listener into a Flowable source that emits the document as a
 * Department whenever it changes. Subscribing registers the snapshot listener. Each snapshot is
 * converted, given the document's id, and passed downstream, while a listener error ends the
 * stream. Cancelling the subscription removes the registration, so the listener lives only as long
 * as the subscriber.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.EventListener
import com.selvivex.ecolab.frankapp.core.model.Department
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

class LiveDepartmentObservable<T : FirestoreObject>(private val documentReference: DocumentReference) : FlowableOnSubscribe<T> {
    override fun subscribe(emitter: FlowableEmitter<T>) {

        val registration = documentReference.addSnapshotListener(object : EventListener<DocumentSnapshot> {
            override fun onEvent(documentSnapshot: DocumentSnapshot?, e: FirebaseFirestoreException?) {
                // The object is built as Department and cast unchecked to T, so T must be a type a
                // Department satisfies.
                @Suppress("UNCHECKED_CAST")
                val department = documentSnapshot?.toObject(Department::class.java)?.apply { id = documentSnapshot.id } as T?

                e?.let { emitter.onError(it); return }
                // A null snapshot, or a missing document for which toObject gives null, emits
                // nothing instead of a null item.
                department?.let { emitter.onNext(it) }
            }
        })

        emitter.setCancellable { registration.remove() }
    }
}
