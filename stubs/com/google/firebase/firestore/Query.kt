// Stands in for Cloud Firestore's Query and CollectionReference: filters and ordering over the in-memory documents of one collection.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    private val collectionPath: String,
    private val select: (List<DocumentSnapshot>) -> List<DocumentSnapshot> = { it }
) {

    enum class Direction { ASCENDING, DESCENDING }

    /**
     * Values compare as stored fields do, so a DocumentReference matches a reference to the same
     * path.
     */
    fun whereEqualTo(field: String, value: Any?): Query =
        where { it.field(field) == firestore.gson.toJsonTree(value) }

    fun whereArrayContains(field: String, value: Any): Query =
        where { (it.field(field) as? JsonArray)?.contains(firestore.gson.toJsonTree(value)) == true }

    /**
     * Documents without the field are left out. Two numbers compare by value, other values by
     * their JSON text.
     */
    fun orderBy(field: String, direction: Direction): Query {
        val ascending = Comparator<DocumentSnapshot> { a, b ->
            val x = a.field(field)
            val y = b.field(field)
            if (x is JsonPrimitive && y is JsonPrimitive && x.isNumber && y.isNumber) x.asDouble.compareTo(y.asDouble)
            else x.toString().compareTo(y.toString())
        }
        return Query(firestore, collectionPath) { documents ->
            select(documents)
                .filter { it.field(field) != null }
                .sortedWith(if (direction == Direction.ASCENDING) ascending else ascending.reversed())
        }
    }

    // Completes at once, unlike Firestore's get().
    fun get(): Task<QuerySnapshot> = Tasks.forResult(snapshot())

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.listen { listener.onEvent(snapshot(), null) }

    private fun where(test: (DocumentSnapshot) -> Boolean) =
        Query(firestore, collectionPath) { documents -> select(documents).filter(test) }

    private fun snapshot() = QuerySnapshot(select(firestore.documentsIn(collectionPath)))
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, private val path: String) : Query(firestore, path) {

    fun document(documentPath: String) = DocumentReference(firestore, "$path/$documentPath")
}
