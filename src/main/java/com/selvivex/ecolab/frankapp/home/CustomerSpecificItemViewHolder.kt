/*
 * Renders a customer logo row by passing the item's image URL to the firebaseStorageSource
 * consumer of the logo ImageView.
 */
package com.selvivex.ecolab.frankapp.home

import android.view.View
import android.widget.ImageView

import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.util.extensions.firebaseStorageSource

class CustomerSpecificItemViewHolder(
    override val containerView: View
) : BaseHomeItemViewHolder(containerView) {
    override fun bind(homeItem: HomeItem, clicks: (HomeItem) -> Unit) {
        // Other item types are ignored, and the click callback is unused, so this row never emits
        // clicks.
        if (homeItem !is CustomerSpecificHomeItem) return
        containerView.findViewById<ImageView>(R.id.ivCustomerLogo).firebaseStorageSource().accept(homeItem.imageUrl)
    }
}
