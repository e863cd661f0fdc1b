/*
 * Carries the product id between screens as a navigation argument, written to and read back from a
 * Bundle under the key "productId".
 */
package com.selvivex.ecolab.frankapp.product

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProductFragmentArgs(
        val productId: String
) : NavArgs {
    /**
     * Reverse of fromBundle: stores the id under the same key that fromBundle reads.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("productId", this.productId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProductFragmentArgs {
            bundle.classLoader = ProductFragmentArgs::class.java.classLoader
            val __productId : String
            // A missing key and a stored null both throw IllegalArgumentException, so any returned
            // instance holds a non-null id.
            if (bundle.containsKey("productId")) {
                __productId = bundle.getString("productId")
                if (__productId == null) {
                    throw IllegalArgumentException("Argument \"productId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"productId\" is missing and does not have an android:defaultValue")
            }
            return ProductFragmentArgs(__productId)
        }
    }
}
