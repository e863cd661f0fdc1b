/*
 * The common base for home list rows: the adapter calls bind with any HomeItem and a click
 * callback, and each subclass renders only the item types it handles.
 */
package com.selvivex.ecolab.frankapp.home

import kotlinx.android.extensions.LayoutContainer

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseHomeItemViewHolder(
    override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    abstract fun bind(
        homeItem: HomeItem,
        clicks: (HomeItem) -> Unit
    )

}
