/*
 * Maps navigation destination ids to app bar configurations. The top-level tab destinations use
 * DEFAULT, while products and product use BACK_START; MainActivity treats unlisted ids as DEFAULT.
 */
package com.selvivex.ecolab.frankapp

import com.selvivex.ecolab.frankapp.util.views.MainAppBarConfig

internal val appBarConfigurations = hashMapOf(
    R.id.home to MainAppBarConfig.DEFAULT,
    R.id.departments to MainAppBarConfig.DEFAULT,
    R.id.scan to MainAppBarConfig.DEFAULT,
    R.id.categories to MainAppBarConfig.DEFAULT,
    R.id.sopAndHints to MainAppBarConfig.DEFAULT,
    R.id.products to MainAppBarConfig.BACK_START,
    R.id.product to MainAppBarConfig.BACK_START
)
