/*
 * Defines a parcelable argument that is either a category or a department, each with an id and
 * label, so it can travel in a Bundle.
 */
package com.selvivex.ecolab.frankapp.products

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Sealed, so a when over it needs only the Category and Department branches.
 */
sealed class ProductArg : Parcelable {
    abstract val id: String
    abstract val label: String

    @Parcelize
    data class Category(
        override val id: String,
        override val label: String
    ) : ProductArg()

    @Parcelize
    data class Department(
        override val id: String,
        override val label: String
    ) : ProductArg()
}
