/*
 * Streams a single Firestore document as a live RxJava source. Each snapshot becomes a SubCategory
 * carrying the document id, errors end the stream, and disposal removes the listener.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.DocumentReference
import com.selvivex.ecolab.frankapp.core.model.SubCategory
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class SubCategoryObservable<T>(private val documentReference: DocumentReference) : ObservableOnSubscribe<T> {

    override fun subscribe(emitter: ObservableEmitter<T>) {
        val listenerRegistration = documentReference.addSnapshotListener { snapshot, error ->
            val subCategory = snapshot?.toObject(SubCategory::class.java)?.apply { id = snapshot.id }

            if (error != null) {
                emitter.onError(error)
                return@addSnapshotListener
            }

            // TODO clarify if we have to check null
            if (subCategory != null) {
                // A snapshot of a missing document converts to null and so emits nothing.
                @Suppress("UNCHECKED_CAST")
                emitter.onNext(subCategory as T)
            }
        }

        emitter.setCancellable {
            listenerRegistration.remove()
        }
    }
}
