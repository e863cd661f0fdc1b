package com.selvivex.ecolab.frankapp.core.remote

import com.selvivex.ecolab.frankapp.core.model.Client
import io.reactivex.b.h

/**
 * Emits the first client of the list; list.first() throws NoSuchElementException on an empty list.
 */
internal object FirstClientMapper : h<List<Client>, Client> {
    override fun apply(list: List<Client>) = list.first()
}
