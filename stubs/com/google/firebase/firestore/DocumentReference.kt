// Stands in for Cloud Firestore's DocumentReference: one document path in the in-memory store.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, val path: String) {

    val id: String
        get() = path.substringAfterLast('/')

    /**
     * Completes at once, unlike Firestore's get().
     */
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(firestore.document(path))

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.listen { listener.onEvent(firestore.document(path), null) }
}
