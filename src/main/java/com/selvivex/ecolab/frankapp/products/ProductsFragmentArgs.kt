/*
 * Holds the one required productArg navigation argument and converts it to and from a Bundle under
 * the key "productArg". Both directions decide at runtime whether ProductArg is Parcelable or
 * Serializable. If it is neither, they throw UnsupportedOperationException.
 */
package com.selvivex.ecolab.frankapp.products

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class ProductsFragmentArgs(
  val productArg: ProductArg
) : NavArgs {

  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a type implementing both interfaces is stored as a
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(ProductArg::class.java)) {
      result.putParcelable("productArg", this.productArg as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ProductArg::class.java)) {
      result.putSerializable("productArg", this.productArg as Serializable)
    } else {
      throw UnsupportedOperationException(ProductArg::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ProductsFragmentArgs {
      // Sets the class loader so a stored Parcelable can be rebuilt with the app's own classes.
      bundle.classLoader = ProductsFragmentArgs::class.java.classLoader
      val __productArg : ProductArg?
      if (bundle.containsKey("productArg")) {
        if (Parcelable::class.java.isAssignableFrom(ProductArg::class.java) ||
            Serializable::class.java.isAssignableFrom(ProductArg::class.java)) {
          // bundle.get returns the value whichever way it was stored, so one cast covers both
          // cases.
          __productArg = bundle.get("productArg") as ProductArg?
        } else {
          throw UnsupportedOperationException(ProductArg::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected just like a missing one.
        if (__productArg == null) {
          throw IllegalArgumentException("Argument \"productArg\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"productArg\" is missing and does not have an android:defaultValue")
      }
      return ProductsFragmentArgs(__productArg)
    }
  }
}
