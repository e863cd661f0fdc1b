package com.selvivex.ecolab.frankapp.core.model

import com.selvivex.ecolab.frankapp.core.remote.FirestoreObject
import com.selvivex.ecolab.frankapp.core.remote.LocalizedValue

/**
 * An entry of the categories screen: a TopCategory or a SubCategory.
 */
abstract class Category : FirestoreObject() {
    abstract val name: LocalizedValue
    /**
     * Null when the document has no image; both subclasses default to null.
     */
    abstract val image: String?
}
