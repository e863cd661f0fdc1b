/*
 * Fills one instruction step row: the image view is hidden when the step has no image URL and
 * otherwise loads it through firebaseStorageSource, and the text view is hidden without text and
 * otherwise shows the step numbered from 1.
 */
package com.selvivex.ecolab.frankapp.product

import kotlinx.android.extensions.LayoutContainer

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.util.extensions.firebaseStorageSource

class InstructionItemViewHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {

    @SuppressLint("SetTextI18n")
    fun bind(instructionItem: InstructionItem) {
        containerView.findViewById<ImageView>(R.id.ivInstructionItem).apply {
            visibility = if (instructionItem.imageUrl != null) View.VISIBLE else View.GONE
            firebaseStorageSource().accept(instructionItem.imageUrl)
        }
        containerView.findViewById<TextView>(R.id.tvInstructionItem).apply {
            visibility = if (instructionItem.text != null) View.VISIBLE else View.GONE
            // The index is 0-based, so index 0 with text "Rinse" shows "1. Rinse".
            text = "${instructionItem.index + 1}. ${instructionItem.text}"
        }
    }
}
