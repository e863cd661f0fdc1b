// Stands in for Cloud Firestore's FirebaseFirestore and FirebaseFirestoreSettings: documents read from the JSON file named by the system property firestore.data.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.File
import java.lang.reflect.Type

class FirebaseFirestore private constructor() {

    /**
     * Kept as given; the store lives in memory, so persistence and cache size change nothing.
     */
    var firestoreSettings: FirebaseFirestoreSettings = FirebaseFirestoreSettings.Builder().build()

    /**
     * Document path to fields, in file order, e.g. "v1/database/clients/c1" to {"code": "1234"}. A
     * reference field is written as {"$ref": "<document path>"}. Without the property the store is
     * empty. The file is read again when the property names another one.
     */
    private var loaded: Pair<String?, Map<String, JsonObject>>? = null
    private val documents: Map<String, JsonObject>
        get() = System.getProperty("firestore.data").let { file ->
            loaded?.takeIf { it.first == file }?.second ?: read(file).also { loaded = file to it }
        }

    /**
     * A missing file throws from the call that reads the documents, where Firestore would fail the
     * returned task instead.
     */
    private fun read(file: String?): Map<String, JsonObject> = file?.let { path ->
        File(path).reader().use { JsonParser().parse(it).asJsonObject }
            .entrySet()
            .associate { (documentPath, fields) -> documentPath to fields.asJsonObject }
    } ?: emptyMap()

    private val mainThread = Handler(Looper.getMainLooper())

    /**
     * Maps fields to objects and query values to fields: references by their path, and properties
     * whose getter carries @Exclude are left out.
     */
    internal val gson: Gson = GsonBuilder()
        .registerTypeAdapter(DocumentReference::class.java, object : JsonSerializer<DocumentReference>, JsonDeserializer<DocumentReference> {
            override fun serialize(src: DocumentReference, type: Type, context: JsonSerializationContext) =
                JsonObject().apply { addProperty(REFERENCE, src.path) }

            override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext) =
                DocumentReference(this@FirebaseFirestore, json.asJsonObject[REFERENCE].asString)
        })
        .setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipClass(clazz: Class<*>) = false

            override fun shouldSkipField(field: FieldAttributes) = field.declaringClass.declaredMethods.any {
                it.name == "get" + field.name.replaceFirstChar(Char::uppercase) && it.isAnnotationPresent(Exclude::class.java)
            }
        })
        .create()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    internal fun document(path: String) = DocumentSnapshot(this, path, documents[path])

    internal fun documentsIn(collectionPath: String) = documents
        .filterKeys { it.substringBeforeLast('/') == collectionPath }
        .map { (path, fields) -> DocumentSnapshot(this, path, fields) }

    /**
     * Posts one delivery of the current result to the main thread. Nothing writes to the store, so
     * no later change follows; remove() drops the delivery if it has not run yet.
     */
    internal fun listen(deliver: () -> Unit): ListenerRegistration {
        val delivery = Runnable { deliver() }
        mainThread.post(delivery)
        return ListenerRegistration { mainThread.removeCallbacks(delivery) }
    }

    companion object {
        private const val REFERENCE = "\$ref"

        private val shared = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared
    }
}

class FirebaseFirestoreSettings private constructor(val isPersistenceEnabled: Boolean, val cacheSizeBytes: Long) {

    class Builder {
        private var persistenceEnabled = true
        private var cacheSizeBytes = 100L * 1024 * 1024

        fun setPersistenceEnabled(enabled: Boolean) = apply { persistenceEnabled = enabled }

        fun setCacheSizeBytes(bytes: Long) = apply { cacheSizeBytes = bytes }

        fun build() = FirebaseFirestoreSettings(persistenceEnabled, cacheSizeBytes)
    }

    companion object {
        const val CACHE_SIZE_UNLIMITED = -1L
    }
}
