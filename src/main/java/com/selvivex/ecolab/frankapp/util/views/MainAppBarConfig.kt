/*
 * Describes how the main app bar should look, with two preset layouts.
 */
package com.selvivex.ecolab.frankapp.util.views

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.selvivex.ecolab.frankapp.R

/**
 * With all defaults: primary background, logo shown, no start or settings icon.
 */
data class MainAppBarConfig(
        var iconStart: Icon? = null,
        @ColorRes var backgroundColor: Int = R.color.colorPrimary,
        @DrawableRes var companyLogo: Int? = R.drawable.ic_logo,
        var iconSettings: Icon? = null
) {
    data class Icon(
            @DrawableRes var icon: Int,
            @ColorRes var color: Int = R.color.colorAccent
    )

    companion object {
        /**
         * Presets are shared instances with var fields, so changing a field changes it for every
         * user.
         */
        val DEFAULT = MainAppBarConfig(
                iconSettings = Icon(
                        R.drawable.ic_settings
                )
        )
        val BACK_START = MainAppBarConfig(
                iconStart = Icon(
                        R.drawable.ic_arrow_back
                ),
                companyLogo = null
        )
    }
}
