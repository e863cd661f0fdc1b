/*
 * Adapts a Firestore query into a Flowable source. Subscribing attaches a snapshot listener that
 * feeds the emitter, and cancelling or disposing removes the registration so no further snapshots
 * arrive.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query

import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

internal class LiveClientByCodeListObservable<T>(private val query: Query) : FlowableOnSubscribe<List<T>> {

    override fun subscribe(emitter: FlowableEmitter<List<T>>) {
        val registration: ListenerRegistration = query.addSnapshotListener(LiveClientByCodeListObservableListener(emitter))
        emitter.setCancellable { registration.remove() }
    }
}
