/*
 * RxJava mapping function that yields the first client of a list; an empty list makes first()
 * throw NoSuchElementException.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.selvivex.ecolab.frankapp.core.model.Client
import io.reactivex.functions.Function

internal object FirstClientMapper : Function<List<Client>, Client> {
    override fun apply(list: List<Client>) = list.first()
}
