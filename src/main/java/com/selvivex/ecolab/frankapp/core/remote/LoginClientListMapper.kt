/*
 * Converts a Firestore query snapshot into Client objects, each given its document id. Documents
 * that convert to null are dropped, and an empty snapshot gives an empty list.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.QuerySnapshot
import com.selvivex.ecolab.frankapp.core.model.Client
import io.reactivex.functions.Function

internal object LoginClientListMapper : Function<QuerySnapshot, List<Client>> {
    override fun apply(it: QuerySnapshot): List<Client> =
        when {
            it.isEmpty -> emptyList()
            else -> it.documents.mapNotNull { snap ->
                snap.toObject(Client::class.java)?.apply {
                    id = snap.id
                }
            }
        }
}
