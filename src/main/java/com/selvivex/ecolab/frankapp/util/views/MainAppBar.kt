package com.selvivex.ecolab.frankapp.util.views

import android.widget.ImageView
import androidx.core.content.a_2
import com.google.android.material.appbar.AppBarLayout
import com.selvivex.ecolab.frankapp.util.extensions.setVisible

interface MainAppBar {
    val mainAppBar: AppBarLayout
    val appbarBtnStart: ImageView
    val appbarBtnSettings: ImageView
    val companyLogo: ImageView

    /**
     * Each optional part is hidden when its config value is null. Hidden views keep their previous
     * image and their space.
     */
    fun setMainAppBarConfig(config: MainAppBarConfig) {
        mainAppBar.setBackgroundColor(a_2.c(mainAppBar.context, config.backgroundColor))
        appbarBtnStart.setVisible(config.iconStart != null)
        config.iconStart?.run {
            appbarBtnStart.setImageResource(icon)
            appbarBtnStart.setColorFilter(a_2.c(appbarBtnStart.context, color))
        }
        appbarBtnSettings.setVisible(config.iconSettings != null)
        config.iconSettings?.run {
            appbarBtnSettings.setImageResource(icon)
            appbarBtnSettings.setColorFilter(a_2.c(appbarBtnSettings.context, color))
        }
        companyLogo.setVisible(config.companyLogo != null)
        config.companyLogo?.run(companyLogo::setImageResource)
    }
}
