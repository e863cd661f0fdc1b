/*
 * A settings row that restyles itself each time it is bound. It tints the icon and gives the title
 * and summary fixed text appearances, each optionally recolored from a color resource id. Setting
 * any of the three color properties calls notifyChanged, so the row is bound again and shows the
 * new color.
 */
package com.selvivex.ecolab.frankapp.settings

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat.getColor
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.selvivex.ecolab.frankapp.R

class FrankPreference : Preference {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Holds a color resource id, not a color value; getColor resolves it at bind time. When it is
     * null, the icon is left untinted.
     */
    var iconColorRes: Int? = null
        set(value) {
            field = value
            notifyChanged()
        }

    var textColorRes: Int? = null
        set(value) {
            field = value
            notifyChanged()
        }

    var summaryColorRes: Int? = null
        set(value) {
            field = value
            notifyChanged()
        }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        (holder.findViewById(android.R.id.icon) as? ImageView)?.apply {
            iconColorRes?.let { iconColor ->
                setColorFilter(getColor(this@FrankPreference.context, iconColor), PorterDuff.Mode.SRC_IN)
            }
        }
        (holder.findViewById(android.R.id.title) as? TextView)?.apply {
            // The appearance is applied before the color so that a set textColorRes overrides any
            // color the style carries. Swapping these two steps would discard the custom color.
            setTextAppearance(this@FrankPreference.context, R.style.Settings_Title)
            textColorRes?.let { textColor ->
                setTextColor(getColor(this@FrankPreference.context, textColor))
            }
        }

        (holder.findViewById(android.R.id.summary) as? TextView)?.apply {
            setTextAppearance(this@FrankPreference.context, R.style.Settings_Summary)
            summaryColorRes?.let { textColor ->
                setTextColor(getColor(this@FrankPreference.context, textColor))
            }
        }
    }
}
