/*
 * A home navigation entry that targets a destination by resource id, with a drawable icon and a
 * string name.
 */
package com.selvivex.ecolab.frankapp.home

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes

data class FragmentItem(
    @DrawableRes override val icon: Int,
    @StringRes override val name: Int,
    @IdRes val navigateTo: Int
) : NavigationHomeItem
