/*
 * Tells the list adapter which rows stand for the same item and which of them need rebinding.
 */
package com.selvivex.ecolab.frankapp.sopandhints

import androidx.recyclerview.widget.DiffUtil
import com.selvivex.ecolab.frankapp.core.model.SopOrHint

internal val sopAndHintDiff: DiffUtil.ItemCallback<SopOrHint> = object : DiffUtil.ItemCallback<SopOrHint>() {
    override fun areItemsTheSame(oldItem: SopOrHint, newItem: SopOrHint): Boolean = oldItem.id == newItem.id
    // Same id but unequal contents makes the row rebind in place, using SopOrHint's own equals.
    override fun areContentsTheSame(oldItem: SopOrHint, newItem: SopOrHint): Boolean = oldItem == newItem
}
