/*
 * Binds one Category to a list row: it shows the category's localized name, loads its image into
 * the circular view through the Firebase storage helper, and sends row clicks to the caller's
 * lambda.
 */
package com.selvivex.ecolab.frankapp.categories

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.core.model.Category
import com.selvivex.ecolab.frankapp.core.remote.localized
import com.selvivex.ecolab.frankapp.util.extensions.firebaseStorageSource

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.extensions.LayoutContainer

class CategoriesViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    fun bind(category: Category, clicks: (Category) -> Unit) {
        with(containerView.findViewById<TextView>(R.id.tvCategory)) {
            // The stored name can hold the two characters backslash and n, and the replace turns
            // each of them into a real line break in the TextView.
            text = category.name
                .localized(containerView.resources)
                .replace("\\n", "\n")
        }
        with(containerView.findViewById<CircleImageView>(R.id.ivCategory)) {
            firebaseStorageSource().accept(category.image)
        }
        // The listener is set again on every bind, so a recycled row always reports the category
        // it shows now.
        containerView.setOnClickListener { clicks(category) }
    }
}
