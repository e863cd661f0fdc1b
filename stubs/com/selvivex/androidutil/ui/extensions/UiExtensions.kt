// Stand-in for the maker's utility library (com.selvivex.androidutil.ui.extensions): toast, inflate and the app bar lift listener.
package com.selvivex.androidutil.ui.extensions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout

/**
 * Elevation of a lifted app bar, as the Material app bar default.
 */
private const val LIFTED_ELEVATION_DP = 4f

fun Context.toast(text: CharSequence) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

fun Context.toast(@StringRes res: Int) = Toast.makeText(this, res, Toast.LENGTH_SHORT).show()

/**
 * Does nothing when the fragment is not attached.
 */
fun Fragment.toast(text: CharSequence) {
    context?.toast(text)
}

fun Fragment.toast(@StringRes res: Int) {
    context?.toast(res)
}

fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

/**
 * A scroll listener for [view] that lifts this app bar while the view is scrolled away from its
 * top and lowers it again at the top.
 */
fun AppBarLayout.liftWith(view: View): ViewTreeObserver.OnScrollChangedListener {
    val liftedElevation = LIFTED_ELEVATION_DP * resources.displayMetrics.density
    return ViewTreeObserver.OnScrollChangedListener {
        elevation = if (view.canScrollVertically(-1)) liftedElevation else 0f
    }
}
