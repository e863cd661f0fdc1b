// Stands in for Cloud Firestore's QuerySnapshot and DocumentSnapshot: the documents a read found, mapped to objects through Gson.
package com.google.firebase.firestore

import com.google.gson.JsonElement
import com.google.gson.JsonObject

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {

    val isEmpty: Boolean
        get() = documents.isEmpty()
}

/**
 * Fields are null when no document exists at the path.
 */
class DocumentSnapshot internal constructor(
    private val firestore: FirebaseFirestore,
    path: String,
    private val fields: JsonObject?
) {

    val id = path.substringAfterLast('/')

    fun exists() = fields != null

    /**
     * Gson mapping, unlike Firestore's own class mapper.
     */
    fun <T> toObject(valueType: Class<T>): T? = fields?.let { firestore.gson.fromJson(it, valueType) }

    internal fun field(name: String): JsonElement? = fields?.get(name)
}
