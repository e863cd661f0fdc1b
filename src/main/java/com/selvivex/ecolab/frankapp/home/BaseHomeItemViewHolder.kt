package com.selvivex.ecolab.frankapp.home

import a.a.a.a_2

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Every home row type shares one bind signature, so the adapter can bind any row without checking
 * its type.
 */
abstract class BaseHomeItemViewHolder(
    override val containerView: View
) : RecyclerView.w(containerView), a_2 {

    abstract fun bind(
        homeItem: HomeItem,
        clicks: (HomeItem) -> Unit
    )

}
