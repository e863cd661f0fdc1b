package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.f
import com.google.firebase.firestore.w
import com.selvivex.ecolab.frankapp.core.model.Department
import io.reactivex.h
import io.reactivex.i

/**
 * Streams every query snapshot as a list of Department objects cast to T, each with its document
 * id copied in.
 */
class LiveDepartmentsObservable<T : FirestoreObject>(private val query: Query) : i<List<T>> {

    override fun subscribe(emitter: h<List<T>>) {
        val registration = query.a(object : f<w> {
            override fun onEvent(querySnapshot: w?, e: FirebaseFirestoreException?) {
                @Suppress("UNCHECKED_CAST")
                val products = querySnapshot?.let {
                    // An empty snapshot still emits an empty list so subscribers learn the result
                    // is empty.
                    if (it.b()) {
                        emptyList()

                    } else {
                        it.a()
                            .mapNotNull { it.a(Department::class.java)?.apply { id = it.a() } }

                    }
                } as List<T>?

                e?.let { emitter.a(it); return }
                products?.let { emitter.a(it) }
            }
        })

        // Disposal unregisters the query listener.
        emitter.a(io.reactivex.b.f { registration.a() })
    }
}
