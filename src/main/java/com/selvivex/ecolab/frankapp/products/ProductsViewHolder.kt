/*
 * Binds one product row: the product's localized name text, its image fed to a Firebase Storage
 * image source, and a click listener that hands the product to the caller's callback.
 */
package com.selvivex.ecolab.frankapp.products

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.core.model.Product
import com.selvivex.ecolab.frankapp.core.remote.localized
import com.selvivex.ecolab.frankapp.util.extensions.firebaseStorageSource
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.extensions.LayoutContainer

class ProductsViewHolder(
    override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * Views are looked up and the listener replaced on every bind, so a recycled holder reports
     * the product it was bound to last.
     */
    fun bind(product: Product, clicks: (Product) -> Unit) {
        containerView.findViewById<TextView>(R.id.tvProduct).text = product.name.localized(
            containerView.resources
        )

        containerView.findViewById<CircleImageView>(R.id.ivProduct).apply {
            this.firebaseStorageSource().accept(product.image)
        }

        containerView.setOnClickListener { clicks(product) }
    }
}
