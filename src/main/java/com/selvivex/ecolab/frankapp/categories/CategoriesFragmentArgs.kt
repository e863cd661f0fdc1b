/*
 * Converts the optional categoryArg to and from a Bundle under the "categoryArg" key, the same key
 * the fragment reads. toBundle writes it as Parcelable, or else as Serializable, checking
 * CategoryArg's class by reflection. fromBundle reads it back and returns null when the key is
 * absent.
 */
package com.selvivex.ecolab.frankapp.categories

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import java.io.Serializable

data class CategoriesFragmentArgs(
    val categoryArg: CategoryArg? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // If CategoryArg is neither Parcelable nor Serializable, nothing is written, and
        // fromBundle later finds no key and returns null.
        if (Parcelable::class.java.isAssignableFrom(CategoryArg::class.java)) {
            result.putParcelable("categoryArg", this.categoryArg as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(CategoryArg::class.java)) {
            result.putSerializable("categoryArg", this.categoryArg as Serializable?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CategoriesFragmentArgs {
            // Sets the bundle's class loader so the app's CategoryArg class can be found when the
            // value is read.
            bundle.classLoader = CategoriesFragmentArgs::class.java.classLoader
            val __categoryArg : CategoryArg?
            if (bundle.containsKey("categoryArg")) {
                if (Parcelable::class.java.isAssignableFrom(CategoryArg::class.java) ||
                    Serializable::class.java.isAssignableFrom(CategoryArg::class.java)) {
                    __categoryArg = bundle.get("categoryArg") as CategoryArg?
                } else {
                    throw UnsupportedOperationException(CategoryArg::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __categoryArg = null
            }
            return CategoriesFragmentArgs(__categoryArg)
        }
    }
}
