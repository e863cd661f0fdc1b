/*
 * Shows SopOrHint rows, diffs submitted lists with sopAndHintDiff, and sends every row tap into
 * one relay that a screen subscribes to.
 */
package com.selvivex.ecolab.frankapp.sopandhints

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.jakewharton.rxrelay2.PublishRelay
import com.selvivex.androidutil.ui.extensions.inflate
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.core.model.SopOrHint

class SopAndHintsAdapter : ListAdapter<SopOrHint, SopAndHintViewHolder>(sopAndHintDiff) {
    /**
     * A PublishRelay never terminates and emits only to current subscribers, so taps made before
     * anyone subscribes are dropped.
     */
    val clicks: PublishRelay<SopOrHint> = PublishRelay.create()

    override fun onBindViewHolder(holder: SopAndHintViewHolder, position: Int) =
            holder.bind(getItem(position), clicks::accept)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            SopAndHintViewHolder(parent.inflate(R.layout.item_sop_and_hint))
}
