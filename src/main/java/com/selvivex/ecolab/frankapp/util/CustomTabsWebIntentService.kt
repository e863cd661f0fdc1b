/*
 * Opens web pages in a Chrome Custom Tab from the service's context. A string resource is first
 * resolved to its text, and the URL must be an http or https address. Such URLs launch through a
 * freshly built tab with a white toolbar, while any other URL is only logged as a warning.
 */
package com.selvivex.ecolab.frankapp.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import timber.log.Timber

class CustomTabsWebIntentService(private val context: Context): WebIntentService {

    init {
        CustomTabsClient.connectAndInitialize(context, "com.android.chrome")
    }

    /**
     * A getter, so every launch builds a new intent; the new-task flag lets it start from a
     * context that is not an activity.
     */
    private val customTabsIntent : CustomTabsIntent
        get() = CustomTabsIntent.Builder().run {
            addDefaultShareMenuItem()
            enableUrlBarHiding()
            setToolbarColor(ContextCompat.getColor(context,android.R.color.white))
            setSecondaryToolbarColor(ContextCompat.getColor(context,android.R.color.white))
            build().apply { intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK }
        }

    override fun launch(webUrlRes: Int) = launch(context.getString(webUrlRes))

    override fun launch(webUrl: String) {
        if (URLUtil.isNetworkUrl(webUrl))
            customTabsIntent.launchUrl(context, Uri.parse(webUrl))
        else
            Timber.w("Tried launching invalid url: $webUrl")
    }
}
