package com.selvivex.ecolab.frankapp.categories

import androidx.recyclerview.widget.DiffUtil

import com.selvivex.ecolab.frankapp.core.model.Category

/**
 * A TopCategory and a SubCategory sharing an id count as one row, but rebind, since data classes
 * of different types never equal.
 */
internal val categoryDiff = object : DiffUtil.ItemCallback<Category>() {

    // Rows with the same id are treated as the same item, so DiffUtil moves them instead of
    // recreating them.
    override fun areItemsTheSame(oldItem: Category, newItem: Category) =
        oldItem.id == newItem.id

    // Contents compare the fields, so a renamed category with an unchanged id is rebound.
    override fun areContentsTheSame(oldItem: Category, newItem: Category) =
        oldItem == newItem

}
