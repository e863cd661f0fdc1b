package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.f
import com.google.firebase.firestore.w
import com.selvivex.ecolab.frankapp.core.model.Instruction
import io.reactivex.h
import io.reactivex.i

/**
 * Streams each query snapshot as a list of Instruction objects cast to T, each carrying its
 * document id.
 */
class LiveInstructionsObservable<T : FirestoreObject>(private val query: Query) : i<List<T>> {

    override fun subscribe(emitter: h<List<T>>) {
        val registration = query.a(object : f<w> {
            override fun onEvent(querySnapshot: w?, e: FirebaseFirestoreException?) {
                @Suppress("UNCHECKED_CAST")
                val instructions = querySnapshot?.let {
                    // An empty result emits an empty list rather than nothing.
                    if (it.b()) {
                        emptyList()

                    } else {
                        it.a()
                            .mapNotNull { it.a(Instruction::class.java)?.apply { id = it.a() } }

                    }
                } as List<T>?

                e?.let { emitter.a(it); return }
                instructions?.let { emitter.a(it) }
            }
        })

        // Disposal unregisters the query listener.
        emitter.a(io.reactivex.b.f { registration.a() })
    }
}
