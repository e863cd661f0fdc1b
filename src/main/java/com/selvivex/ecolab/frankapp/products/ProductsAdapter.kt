/*
 * Shows products in a RecyclerView, diffing each submitted list with productDiff, and pushes every
 * tapped product into the clicks relay for subscribers.
 */
package com.selvivex.ecolab.frankapp.products

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.jakewharton.rxrelay2.PublishRelay
import com.selvivex.androidutil.ui.extensions.inflate
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.core.model.Product

class ProductsAdapter : ListAdapter<Product, ProductsViewHolder>(productDiff) {

    /**
     * A PublishRelay stores no value and never terminates, so only subscribers present at a tap
     * receive it.
     */
    val clicks: PublishRelay<Product> = PublishRelay.create<Product>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsViewHolder {
        return ProductsViewHolder(parent.inflate(R.layout.item_product))
    }

    override fun onBindViewHolder(holder: ProductsViewHolder, position: Int) {
        // The lambda given to bind forwards the product it receives to clicks.
        holder.bind(getItem(position)) {
            clicks.accept(it)
        }
    }
}
