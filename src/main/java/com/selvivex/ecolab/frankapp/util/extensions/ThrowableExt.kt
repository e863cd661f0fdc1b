/*
 * Turns an error into text for the user.
 */
package com.selvivex.ecolab.frankapp.util.extensions

import android.content.res.Resources
import androidx.annotation.StringRes
import com.selvivex.ecolab.frankapp.R
import timber.log.Timber

/**
 * Logs the throwable, then returns the res string or error_other; the throwable's own message
 * never appears.
 */
fun Throwable.translate(resources: Resources, @StringRes res: Int? = null): String = also { Timber.e(this) }
        .run { resources.getString(res ?: R.string.error_other) }
