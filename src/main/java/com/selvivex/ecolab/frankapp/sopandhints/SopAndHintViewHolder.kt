/*
 * Fills one list row from a SopOrHint: the name is localized with the row's resources, the image
 * goes to the icon's firebaseStorageSource consumer, and a tap hands the item to a callback
 * supplied by the caller.
 */
package com.selvivex.ecolab.frankapp.sopandhints

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selvivex.ecolab.frankapp.core.model.SopOrHint
import com.selvivex.ecolab.frankapp.core.remote.localized
import com.selvivex.ecolab.frankapp.util.extensions.firebaseStorageSource
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_sop_and_hint.view.*

class SopAndHintViewHolder(
        override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer {
    // Runs every time a row is reused, so every view is set again on each call and nothing from
    // the previous item survives.
    fun bind(sopOrHint: SopOrHint, clicks: (SopOrHint) -> Unit) {
        containerView.tvName.text = sopOrHint.name.localized(containerView.resources)
        containerView.ivIcon.firebaseStorageSource().accept(sopOrHint.image)
        // The listener captures this call's item, so a recycled row reports the item it now
        // shows.
        containerView.setOnClickListener { clicks(sopOrHint) }
    }
}
