/*
 * Streams a Firestore query as a Flowable of Instruction lists, emitting the full current result
 * on every change. Each document is mapped to an Instruction carrying its document id; documents
 * that map to null are left out. An error from the listener ends the stream, and cancelling the
 * subscriber removes the listener registration.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.QuerySnapshot
import com.selvivex.ecolab.frankapp.core.model.Instruction
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

class LiveInstructionsObservable<T : FirestoreObject>(private val query: Query) : FlowableOnSubscribe<List<T>> {

    override fun subscribe(emitter: FlowableEmitter<List<T>>) {
        val registration = query.addSnapshotListener(object : EventListener<QuerySnapshot> {
            override fun onEvent(querySnapshot: QuerySnapshot?, e: FirebaseFirestoreException?) {
                // Items are created as Instruction and cast unchecked to List<T>, so T has to be a
                // type an Instruction satisfies.
                @Suppress("UNCHECKED_CAST")
                val instructions = querySnapshot?.let {
                    // No matches emit an empty list, letting subscribers clear what they show.
                    if (it.isEmpty) {
                        emptyList()

                    } else {
                        it.documents
                            .mapNotNull { it.toObject(Instruction::class.java)?.apply { id = it.id } }

                    }
                } as List<T>?

                e?.let { emitter.onError(it); return }
                // Only reached when no error came; a null snapshot emits nothing.
                instructions?.let { emitter.onNext(it) }
            }
        })

        emitter.setCancellable { registration.remove() }
    }
}
