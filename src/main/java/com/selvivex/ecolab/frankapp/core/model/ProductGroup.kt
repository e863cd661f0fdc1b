package com.selvivex.ecolab.frankapp.core.model

import com.selvivex.ecolab.frankapp.core.remote.LocalizedValue

/**
 * What the products screen lists products of: a department or a sub category.
 */
interface ProductGroup {
    /**
     * Department and SubCategory provide this through their own name.
     */
    val name: LocalizedValue
}
