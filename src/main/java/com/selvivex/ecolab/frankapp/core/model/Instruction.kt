package com.selvivex.ecolab.frankapp.core.model

import com.selvivex.ecolab.frankapp.core.remote.FirestoreObject
import com.selvivex.ecolab.frankapp.core.remote.LocalizedValue

/**
 * One instruction of a product; images and texts are paired by position into numbered items.
 */
data class Instruction(
    val index: Int = 0,
    val title: LocalizedValue = emptyMap(),
    val images: List<LocalizedValue> = emptyList(),
    val texts: List<LocalizedValue> = emptyList()
) : FirestoreObject()
