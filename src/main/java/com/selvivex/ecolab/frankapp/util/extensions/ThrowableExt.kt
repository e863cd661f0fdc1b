package com.selvivex.ecolab.frankapp.util.extensions

import android.content.res.Resources
import androidx.annotation.StringRes
import b.a.a_2
import com.selvivex.ecolab.frankapp.R

/**
 * Logs the throwable first, then returns the message. A null res falls back to
 * R.string.error_other.
 */
fun Throwable.translate(resources: Resources, @StringRes res: Int? = null): String = also { a_2.b(this) }
        .run { resources.getString(res ?: R.string.error_other) }
