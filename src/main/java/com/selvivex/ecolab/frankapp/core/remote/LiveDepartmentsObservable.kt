/*
 * Turns a Firestore query into a Flowable that emits the whole list of matching documents as
 * Departments each time the result set changes. Every document is converted and stamped with its
 * document id, and documents that convert to null are dropped. A listener error terminates the
 * stream. Cancelling the subscription removes the snapshot registration.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.QuerySnapshot
import com.selvivex.ecolab.frankapp.core.model.Department
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

class LiveDepartmentsObservable<T : FirestoreObject>(private val query: Query) : FlowableOnSubscribe<List<T>> {

    override fun subscribe(emitter: FlowableEmitter<List<T>>) {
        val registration = query.addSnapshotListener(object : EventListener<QuerySnapshot> {
            override fun onEvent(querySnapshot: QuerySnapshot?, e: FirebaseFirestoreException?) {
                // Elements are always Department objects cast unchecked to List<T>, so callers
                // must pick a T that Department fits.
                @Suppress("UNCHECKED_CAST")
                val departments = querySnapshot?.let {
                    // An empty result still emits an empty list, so subscribers see the collection
                    // become empty rather than hearing nothing.
                    if (it.isEmpty) {
                        emptyList()

                    } else {
                        it.documents
                            .mapNotNull { it.toObject(Department::class.java)?.apply { id = it.id } }

                    }
                } as List<T>?

                e?.let { emitter.onError(it); return }
                // Reached only without an error; a null snapshot is skipped.
                departments?.let { emitter.onNext(it) }
            }
        })

        emitter.setCancellable { registration.remove() }
    }
}
