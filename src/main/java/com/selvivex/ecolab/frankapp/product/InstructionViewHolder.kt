package com.selvivex.ecolab.frankapp.product

import kotlinx.android.extensions.LayoutContainer

import android.content.res.Resources
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.core.model.Instruction
import com.selvivex.ecolab.frankapp.core.remote.localized

class InstructionViewHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * Each holder gets one nested adapter, attached once in init and reused across binds.
     */
    private val adapter = InstructionItemAdapter()
    private val resources: Resources = containerView.resources

    init {
        containerView.findViewById<RecyclerView>(R.id.rvInstructionItems).adapter = adapter
    }

    fun bind(instruction: Instruction) {
        containerView.findViewById<TextView>(R.id.tvInstructionTitle).text =
            instruction.title.localized(resources)

        // zip stops at the shorter list, so 3 images and 2 texts give 2 items and the third image
        // is dropped. Indices are assigned after zipping and run from 0 to n-1.
        val instructionItems =
            instruction.images.map { localizedUrl ->
                localizedUrl.localized(resources)
            }.zip(instruction.texts.map {
                it.localized(resources)
            }).mapIndexed { index, (imageUrl, text) ->
                InstructionItem(index, imageUrl, text)
            }
        adapter.submitList(instructionItems)
    }
}
