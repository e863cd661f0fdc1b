/*
 * Fragment helpers that reach the app bar through the hosting activity and do nothing unless it
 * implements MainAppBar.
 */
@file:JvmName("MainAppBarKt")

package com.selvivex.ecolab.frankapp.util.views

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selvivex.androidutil.ui.extensions.liftWith
import com.selvivex.ecolab.frankapp.R

fun <T : View> Fragment.liftMainAppBarWith(view: T) {
    val activity = activity as? MainAppBar ?: return
    // The listener is kept in the view's tag so it can be removed again later.
    activity.mainAppBar.liftWith(view).let {
        view.viewTreeObserver.addOnScrollChangedListener(it)
        // Any earlier tag on the view is replaced, so the view's tag must serve no other purpose
        // while lifted.
        view.tag = it
    }
}

fun <T : View> Fragment.removeLiftMainAppBarWith(view: T) {
    if (activity !is MainAppBar) return
    (view.tag as? ViewTreeObserver.OnScrollChangedListener)?.run {
        view.viewTreeObserver.removeOnScrollChangedListener(this)
    }
}

fun Fragment.setMainAppBarTitle(title: String) {
    val activity = activity as? MainAppBar ?: return
    // The title view is looked up inside the app bar by R.id.tvTitle.
    activity.mainAppBar.findViewById<TextView>(R.id.tvTitle).run {
        text = title
    }
}
