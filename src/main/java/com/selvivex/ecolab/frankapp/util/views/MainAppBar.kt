/*
 * Applies a MainAppBarConfig to the app bar views that an implementing screen exposes.
 */
package com.selvivex.ecolab.frankapp.util.views

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.selvivex.ecolab.frankapp.util.extensions.setVisible

interface MainAppBar {
    val mainAppBar: AppBarLayout
    val appbarBtnStart: ImageView
    val appbarBtnSettings: ImageView
    val companyLogo: ImageView

    fun setMainAppBarConfig(config: MainAppBarConfig) {
        // Colours in the config are resource ids, resolved against each view's context.
        mainAppBar.setBackgroundColor(ContextCompat.getColor(mainAppBar.context, config.backgroundColor))
        // Each optional element is hidden, keeping its space, when its config entry is null; its
        // old image and tint then stay set.
        appbarBtnStart.setVisible(config.iconStart != null)
        config.iconStart?.run {
            appbarBtnStart.setImageResource(icon)
            appbarBtnStart.setColorFilter(ContextCompat.getColor(appbarBtnStart.context, color))
        }
        appbarBtnSettings.setVisible(config.iconSettings != null)
        config.iconSettings?.run {
            appbarBtnSettings.setImageResource(icon)
            appbarBtnSettings.setColorFilter(ContextCompat.getColor(appbarBtnSettings.context, color))
        }
        companyLogo.setVisible(config.companyLogo != null)
        // The logo gets no tint, unlike the two icons.
        config.companyLogo?.run(companyLogo::setImageResource)
    }
}
