/*
 * Shows InstructionItem rows, inflating item_instruction_item for each and binding it through
 * InstructionItemViewHolder; updates are diffed with instructionItemDiff, which matches rows by
 * index.
 */
package com.selvivex.ecolab.frankapp.product

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.selvivex.androidutil.ui.extensions.inflate
import com.selvivex.ecolab.frankapp.R

class InstructionItemAdapter : ListAdapter<InstructionItem, InstructionItemViewHolder>(instructionItemDiff) {

    override fun onBindViewHolder(holder: InstructionItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstructionItemViewHolder {
        return InstructionItemViewHolder(parent.inflate(R.layout.item_instruction_item))
    }

}
