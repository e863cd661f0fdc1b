/*
 * Feeds home items into a RecyclerView with two kinds of row: customer logo rows and navigation
 * rows. getItemViewType picks the kind from the item's class, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder forwards each row click into the clicks relay for subscribers.
 */
package com.selvivex.ecolab.frankapp.home

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxrelay2.PublishRelay
import com.selvivex.androidutil.ui.extensions.inflate
import com.selvivex.ecolab.frankapp.R

class HomeAdapter : RecyclerView.Adapter<BaseHomeItemViewHolder>() {

    var data: List<HomeItem> = listOf()
        set(value) {
            field = value
            // A full refresh with no diffing, so every assignment rebinds all visible rows.
            notifyDataSetChanged()
        }

    /**
     * A PublishRelay delivers only clicks that happen after subscription and never terminates.
     */
    val clicks: PublishRelay<HomeItem> = PublishRelay.create()

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        // Any item that is not a CustomerSpecificHomeItem, such as AppItem or FragmentItem, gets a
        // navigation row.
        return when (data[position]) {
            is CustomerSpecificHomeItem -> ItemViewType.CUSTOMER_SPECIFIC_ITEM.type
            else -> ItemViewType.NAVIGATION_ITEM.type
        }
    }

    override fun onBindViewHolder(holder: BaseHomeItemViewHolder, position: Int) {
        holder.bind(homeItem = data[position]) {
            clicks.accept(it)
        }
    }

    /**
     * Only the two ItemViewType codes are expected here, and any other viewType throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHomeItemViewHolder =
        when (viewType) {
            ItemViewType.CUSTOMER_SPECIFIC_ITEM.type -> {
                CustomerSpecificItemViewHolder(
                    containerView = parent.inflate(R.layout.item_home_customer_specific)
                )
            }
            ItemViewType.NAVIGATION_ITEM.type -> {
                HomeItemsViewHolder(containerView = parent.inflate(R.layout.item_home))
            }
            else -> throw Exception()
        }

    enum class ItemViewType(val type: Int) {
        CUSTOMER_SPECIFIC_ITEM(0),
        NAVIGATION_ITEM(1)
    }

}
