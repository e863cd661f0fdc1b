/*
 * Fills one department row with the localized name, an image loaded through the Firebase Storage
 * source consumer, and a click that passes the department to the caller's callback.
 */
package com.selvivex.ecolab.frankapp.departments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.core.model.Department
import com.selvivex.ecolab.frankapp.core.remote.localized
import com.selvivex.ecolab.frankapp.util.extensions.firebaseStorageSource
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.extensions.LayoutContainer

class DepartmentsViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
    LayoutContainer {

    fun bind(department: Department, clicks: (Department) -> Unit) {
        containerView.findViewById<TextView>(R.id.tvDepartment).text =
            department.name.localized(containerView.resources)
        containerView.findViewById<CircleImageView>(R.id.ivDepartment).firebaseStorageSource()
            .accept(department.image)
        // The listener is set again on every bind, so a recycled row reports its current
        // department and not an earlier one.
        containerView.setOnClickListener { clicks(department) }
    }
}
