/*
 * Spaces the home grid: only the first row gets a top offset and every tile gets a bottom offset.
 * Full-width logo tiles get full side offsets, and paired tiles get half of each inner side. With
 * 16 on all sides, a left tile gets left 16 and right 8, and a right tile gets left 8 and right
 * 16. The gap between the two columns is then 16, the same as the outer edges.
 */
package com.selvivex.ecolab.frankapp.home

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class HomeItemDecoration(private val top: Int, private val bottom: Int, private val left: Int, private val right: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition: Int = parent.getChildAdapterPosition(view)
        // Only the first row gets a top offset: position 0, and position 1 when it shares that row
        // in the right column. Every other item is spaced only by its bottom offset.
        if (itemPosition == 0 || (itemPosition == 1 && getSpanIndex(view) == 1)) {
            outRect.top = top
        }

        // View holder types other than the two below keep zero offsets apart from the first-row
        // top.
        parent.getChildViewHolder(view)?.let { holder ->
            when (holder) {
                is CustomerSpecificItemViewHolder -> {
                    outRect.bottom = bottom
                    outRect.left = left
                    outRect.right = right
                }
                is HomeItemsViewHolder -> {
                    outRect.bottom = bottom
                    if (getSpanIndex(view) == 1) {
                        outRect.left = left / 2
                        outRect.right = right
                    } else {
                        outRect.left = left
                        outRect.right = right / 2
                    }
                }
            }

        }
    }

    private fun getSpanIndex(view: View): Int {
        // The cast assumes the RecyclerView uses a GridLayoutManager, as HomeFragment sets up.
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        return layoutParams.spanIndex
    }
}
