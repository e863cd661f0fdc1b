/*
 * A first-level category; its sub categories list its id in topCategoriesRef.
 */
package com.selvivex.ecolab.frankapp.core.model

import com.selvivex.ecolab.frankapp.core.remote.LocalizedValue

data class TopCategory(
    override val name: LocalizedValue = emptyMap(),
    override val image: String? = null,
    val index: Int = 0
) : Category()
