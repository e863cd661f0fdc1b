package com.selvivex.ecolab.frankapp.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import androidx.browser.a.a_2
import androidx.browser.a.b_2

class CustomTabsWebIntentService(private val context: Context): WebIntentService {

    init {
        // Warm-up is requested once per service instance, before any tab is built.
        a_2.a(context, "com.android.chrome")
    }

    private val customTabsIntent : b_2
        get() = b_2.a_2().run {
            b()
            a()
            a(androidx.core.content.a_2.c(context,android.R.color.white))
            b(androidx.core.content.a_2.c(context,android.R.color.white))
            // NEW_TASK is needed because launching happens from a plain Context, not necessarily
            // an Activity.
            c().apply { a.flags = Intent.FLAG_ACTIVITY_NEW_TASK }
        }

    override fun launch(webUrlRes: Int) = launch(context.getString(webUrlRes))

    override fun launch(webUrl: String) {
        // Non-network URLs are logged rather than opened.
        if (URLUtil.isNetworkUrl(webUrl))
            customTabsIntent.a(context, Uri.parse(webUrl))
        else
            b.a.a_2.a("Tried launching invalid url: $webUrl")
    }
}
