/*
 * Turns each query snapshot into a list of Client objects, each carrying its document id, and
 * pushes that list to a Flowable emitter, or reports the Firestore error instead.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.selvivex.ecolab.frankapp.core.model.Client

import io.reactivex.FlowableEmitter

internal class LiveClientByCodeListObservableListener<T>(private val emitter: FlowableEmitter<List<T>>) : EventListener<QuerySnapshot> {

    override fun onEvent(snapshots: QuerySnapshot?, e: FirebaseFirestoreException?) {
        val list = snapshots?.let {
            if (snapshots.isEmpty) {
                emptyList<T>()
            } else {
                val snapshotList = snapshots.documents
                // Documents that convert to null are dropped by mapNotNull, so the list can be
                // shorter than the snapshot.
                return@let snapshotList.mapNotNull { snapshot ->
                    @Suppress("UNCHECKED_CAST")
                    (snapshot.toObject(Client::class.java)?.apply {
                        id = snapshot.id
                    } as? T)
                }
            }
        }

        // An error takes priority over any list and ends the stream. When both arguments are null,
        // nothing is emitted.
        if (e != null) {
            emitter.onError(e)
        } else if (list != null) {
            emitter.onNext(list)
        }
    }
}
