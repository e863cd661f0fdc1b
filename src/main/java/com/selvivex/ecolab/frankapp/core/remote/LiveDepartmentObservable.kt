package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.b_2
import com.google.firebase.firestore.f
import com.selvivex.ecolab.frankapp.core.model.Department
import io.reactivex.h
import io.reactivex.i

/**
 * Bridges a Firestore document listener to an RxJava source, emitting a Department (cast to T) on
 * every snapshot.
 */
class LiveDepartmentObservable<T : FirestoreObject>(private val documentReference: b_2) : i<T> {
    override fun subscribe(emitter: h<T>) {

        val registration = documentReference.a(object : f<DocumentSnapshot> {
            override fun onEvent(documentSnapshot: DocumentSnapshot?, e: FirebaseFirestoreException?) {
                @Suppress("UNCHECKED_CAST")
                val instruction = documentSnapshot?.a(Department::class.java)?.apply { id = documentSnapshot.a() } as T?

                e?.let { emitter.a(it); return }
                // A missing or undeserializable document gives null and is skipped, not emitted.
                instruction?.let { emitter.a(it) }
            }
        })

        // Removes the Firestore listener when the subscriber disposes, so snapshots stop arriving.
        emitter.a(io.reactivex.b.f { registration.a() })
    }
}
