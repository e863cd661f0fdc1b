/*
 * Tells DiffUtil how to compare old and new product lists for the products screen.
 */
package com.selvivex.ecolab.frankapp.products

import androidx.recyclerview.widget.DiffUtil

import com.selvivex.ecolab.frankapp.core.model.Product

internal val productDiff = object : DiffUtil.ItemCallback<Product>() {
    override fun areItemsTheSame(oldItem: Product, newItem: Product): Boolean {
        // Equal ids mean the same row, so DiffUtil can animate moves instead of rebuilding.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Product, newItem: Product): Boolean {
        // Any difference by Product's equals makes DiffUtil rebind that row.
        return oldItem == newItem
    }
}
