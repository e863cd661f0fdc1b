/*
 * Picks the first product of a list; an empty list throws NoSuchElementException.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.selvivex.ecolab.frankapp.core.model.Product
import io.reactivex.functions.Function

internal object FirstProductMapper : Function<List<Product>, Product> {
	override fun apply(it: List<Product>): Product = it.first()
}
