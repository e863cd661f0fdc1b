/*
 * Shows Category items in a RecyclerView, diffing list updates with categoryDiff, and forwards
 * each row's click into the clicks relay, which other code subscribes to.
 */
package com.selvivex.ecolab.frankapp.categories

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.jakewharton.rxrelay2.PublishRelay
import com.selvivex.androidutil.ui.extensions.inflate
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.core.model.Category

class CategoriesAdapter : ListAdapter<Category, CategoriesViewHolder>(categoryDiff) {

    /**
     * Has no replay, so a click made while nothing is subscribed is dropped.
     */
    val clicks = PublishRelay.create<Category>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CategoriesViewHolder(parent.inflate(R.layout.item_category))

    override fun onBindViewHolder(holder: CategoriesViewHolder, position: Int) {
        getItem(position).apply {
            holder.bind(this, clicks::accept)
        }
    }
}
