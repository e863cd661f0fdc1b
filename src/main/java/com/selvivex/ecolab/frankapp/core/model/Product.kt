package com.selvivex.ecolab.frankapp.core.model

import com.selvivex.ecolab.frankapp.core.remote.FirestoreObject
import com.selvivex.ecolab.frankapp.core.remote.LocalizedValue

/**
 * The video and the dangerous-good image are localized Storage paths; absent texts stay null.
 */
data class Product(
    val name: LocalizedValue = emptyMap(),
    val image: String? = null,
    val video: LocalizedValue? = null,
    val usage: LocalizedValue? = null,
    val description: List<LocalizedValue> = emptyList(),
    val dangerousGoodImage: LocalizedValue? = null,
    val safetyInformation: LocalizedValue? = null,
    val storageInformation: LocalizedValue? = null
) : FirestoreObject()
