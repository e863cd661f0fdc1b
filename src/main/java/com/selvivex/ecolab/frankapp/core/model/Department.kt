/*
 * A department of a client, with a name localized by language; index orders the department list.
 */
package com.selvivex.ecolab.frankapp.core.model

import com.selvivex.ecolab.frankapp.core.remote.FirestoreObject
import com.selvivex.ecolab.frankapp.core.remote.LocalizedValue

data class Department(
    override val name: LocalizedValue = emptyMap(),
    val image: String? = null,
    val index: Int = 0
) : FirestoreObject(), ProductGroup
