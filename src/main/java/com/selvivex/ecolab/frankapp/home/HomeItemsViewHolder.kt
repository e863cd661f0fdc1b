/*
 * Shows a navigation tile's icon and name and reports taps on it; items that are not
 * NavigationHomeItem leave the view unchanged and unclickable.
 */
package com.selvivex.ecolab.frankapp.home

import android.view.View
import android.widget.TextView
import com.selvivex.ecolab.frankapp.R
import de.hdodenhof.circleimageview.CircleImageView

class HomeItemsViewHolder(override val containerView: View) : BaseHomeItemViewHolder(containerView) {

    override fun bind(homeItem: HomeItem, clicks: (HomeItem) -> Unit) {
        (homeItem as? NavigationHomeItem)?.let { item ->
            containerView.findViewById<CircleImageView>(R.id.ivIcon).setImageResource(item.icon)
            containerView.findViewById<TextView>(R.id.tvName).setText(item.name)
            containerView.setOnClickListener { clicks(homeItem) }
        }
    }
}
