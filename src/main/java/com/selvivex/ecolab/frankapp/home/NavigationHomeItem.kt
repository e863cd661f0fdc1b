package com.selvivex.ecolab.frankapp.home

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A home entry shown as an icon with a name, that leads somewhere when tapped.
 */
interface NavigationHomeItem : HomeItem {
    /**
     * Resource ids, resolved when shown, so the name follows the current language.
     */
    @get:DrawableRes val icon: Int
    @get:StringRes val name: Int
}
