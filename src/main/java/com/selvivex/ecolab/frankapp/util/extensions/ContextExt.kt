package com.selvivex.ecolab.frankapp.util.extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import androidx.fragment.app.FragmentActivity

/**
 * Whether the active network is connected.
 */
@Suppress("DEPRECATION")
val Context.hasInternetConnection: Boolean
    get() = (getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
        ?.activeNetworkInfo?.isConnected == true

/**
 * Launches the installed app, else opens its page in the store app, or on the web store when no
 * store app is there. Does nothing without an activity.
 */
fun FragmentActivity?.launchAppIfInstalledOrOpenGooglePlay(packageName: String) {
    // A null activity, as for a detached fragment, makes this do nothing.
    val activity = this ?: return
    val launchIntent = activity.packageManager.getLaunchIntentForPackage(packageName)
    // Null when the package is not installed or has no launcher activity.
    if (launchIntent != null) {
        activity.startActivity(launchIntent)
        return
    }
    try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (e: ActivityNotFoundException) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
    }
}
