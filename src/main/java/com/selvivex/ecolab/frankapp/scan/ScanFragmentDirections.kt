package com.selvivex.ecolab.frankapp.scan

import android.os.Bundle
import androidx.navigation.NavDirections
import com.selvivex.ecolab.frankapp.R

/**
 * Builds the navigation action from the scan screen to the product screen, carrying the scanned
 * code as a string argument under the key productId.
 */
class ScanFragmentDirections private constructor() {
    private data class ActionScanToProduct(val productId: String) : NavDirections {
        override fun getActionId(): Int = R.id.action_scan_to_product

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The product destination must read this same key.
            result.putString("productId", this.productId)
            return result
        }
    }

    companion object {
        fun actionScanToProduct(productId: String): NavDirections =
            ActionScanToProduct(productId)
    }
}
