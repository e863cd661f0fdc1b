/*
 * A home navigation entry that points at another application by its package name, with a drawable
 * icon and a string name.
 */
package com.selvivex.ecolab.frankapp.home

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class AppItem(
    @DrawableRes override val icon: Int,
    @StringRes override val name: Int,
    val packageName: String
) : NavigationHomeItem
