package com.selvivex.ecolab.frankapp.core.model

import com.selvivex.ecolab.frankapp.core.remote.LocalizedValue

/**
 * topCategoriesRef holds the ids of the top categories this sub category is listed under; it is
 * empty for a sub category listed on its own.
 */
data class SubCategory(
    override val name: LocalizedValue = emptyMap(),
    override val image: String? = null,
    val index: Int = 0,
    val topCategoriesRef: List<String> = emptyList(),
    val twrId: String? = null
) : Category(), ProductGroup
