/*
 * An SOP or hint document; unlike in Product, its localized video defaults to an empty map, not
 * null.
 */
package com.selvivex.ecolab.frankapp.core.model

import com.selvivex.ecolab.frankapp.core.remote.FirestoreObject
import com.selvivex.ecolab.frankapp.core.remote.LocalizedValue

data class SopOrHint(
    val name: LocalizedValue = emptyMap(),
    val image: String? = null,
    val video: LocalizedValue = emptyMap()
) : FirestoreObject()
