/*
 * Maps each document of a Firestore query snapshot to a Product whose id is set from the document,
 * dropping null conversions; an empty snapshot yields an empty list.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.QuerySnapshot
import com.selvivex.ecolab.frankapp.core.model.Product
import io.reactivex.functions.Function

internal object ProductByBarcodeListMapper : Function<QuerySnapshot, List<Product>> {
	override fun apply(it: QuerySnapshot): List<Product> =
			when {
				it.isEmpty -> emptyList()
				else -> it.documents.mapNotNull { snap ->
					snap.toObject(Product::class.java)?.apply {
						id = snap.id
					}
				}
			}
}
