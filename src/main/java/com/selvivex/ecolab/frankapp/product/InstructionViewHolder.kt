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

        // Images and texts are paired by position over the longer list; a position one of them
        // lacks gets null there, which hides that view. Indices run from 0 to n-1.
        val images =
            instruction.images.map { localizedUrl ->
                localizedUrl.localized(resources)
            }
        val texts = instruction.texts.map {
                it.localized(resources)
            }
        val instructionItems = List(maxOf(images.size, texts.size)) { index ->
                InstructionItem(index, images.getOrNull(index), texts.getOrNull(index))
            }
        adapter.submitList(instructionItems)
    }
}
