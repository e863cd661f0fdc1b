/*
 * Opens a web page given as a string resource or as a URL string.
 */
package com.selvivex.ecolab.frankapp.util

import androidx.annotation.StringRes

/**
 * Opens web pages.
 */
interface WebIntentService {
    fun launch(@StringRes webUrlRes: Int)
    fun launch(webUrl: String)
}
