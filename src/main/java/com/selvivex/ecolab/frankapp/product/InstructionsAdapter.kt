/*
 * Lists Instruction entries, each inflated from item_instruction and bound by
 * InstructionViewHolder, and defines the DiffUtil callbacks used by both adapters in this package.
 * Both treat rows with equal index as the same row and rebind them only when data equality
 * differs.
 */
package com.selvivex.ecolab.frankapp.product

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.selvivex.androidutil.ui.extensions.inflate
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.core.model.Instruction

class InstructionsAdapter : ListAdapter<Instruction, InstructionViewHolder>(instructionDiff) {

    override fun onBindViewHolder(holder: InstructionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstructionViewHolder {
        return InstructionViewHolder(parent.inflate(R.layout.item_instruction))
    }

}

internal val instructionDiff = object : DiffUtil.ItemCallback<Instruction>() {


    // An old and a new item both at index 2 but with different titles count as one row whose
    // content changed, so it is rebound rather than removed and inserted.
    override fun areItemsTheSame(oldItem: Instruction, newItem: Instruction): Boolean {
        return oldItem.index == newItem.index
    }

    override fun areContentsTheSame(oldItem: Instruction, newItem: Instruction): Boolean {
        return oldItem == newItem
    }
}

internal val instructionItemDiff = object : DiffUtil.ItemCallback<InstructionItem>() {


    override fun areItemsTheSame(oldItem: InstructionItem, newItem: InstructionItem): Boolean {
        return oldItem.index == newItem.index
    }

    override fun areContentsTheSame(oldItem: InstructionItem, newItem: InstructionItem): Boolean {
        return oldItem == newItem
    }
}
