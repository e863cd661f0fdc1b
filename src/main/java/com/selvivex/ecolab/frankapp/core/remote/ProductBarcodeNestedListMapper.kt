/*
 * Converts a Firestore query snapshot into Product objects stamped with their document ids,
 * skipping documents that convert to null; an empty snapshot gives an empty list.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.QuerySnapshot
import com.selvivex.ecolab.frankapp.core.model.Product
import io.reactivex.functions.Function

internal object ProductBarcodeNestedListMapper : Function<QuerySnapshot, List<Product>> {

	override fun apply(t: QuerySnapshot): List<Product> =
			when {
				t.isEmpty -> emptyList()
				else -> t.documents.mapNotNull {
					it.toObject(Product::class.java)?.apply {
						id = it.id
					}
				}
			}
}
