/*
 * Shows Department items in a RecyclerView and reports taps on them. Each submitted list is diffed
 * with departmentDiff, and each bound holder gets clicks::accept as its callback, so taps reach
 * whoever subscribes to clicks.
 */
package com.selvivex.ecolab.frankapp.departments

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.jakewharton.rxrelay2.PublishRelay
import com.selvivex.androidutil.ui.extensions.inflate
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.core.model.Department

/**
 * Items match by id, so a department whose other fields change keeps its row. Contents compare
 * with ==, so any difference Department's equals detects causes a rebind.
 */
private val departmentDiff = object : DiffUtil.ItemCallback<Department>() {
    override fun areItemsTheSame(oldItem: Department, newItem: Department) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: Department, newItem: Department) = oldItem == newItem
}

class DepartmentsAdapter : ListAdapter<Department, DepartmentsViewHolder>(departmentDiff) {
    /**
     * A PublishRelay does not replay, so only subscribers present at the time of a tap receive it.
     */
    val clicks: PublishRelay<Department> = PublishRelay.create()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DepartmentsViewHolder(parent.inflate(R.layout.item_department))

    override fun onBindViewHolder(holder: DepartmentsViewHolder, position: Int) =
        holder.bind(getItem(position), clicks::accept)
}
