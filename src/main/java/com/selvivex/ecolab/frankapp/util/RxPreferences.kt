package com.selvivex.ecolab.frankapp.util

import androidx.annotation.StringRes
import androidx.preference.Preference
import androidx.preference.g
import io.reactivex.q

fun <P : Preference> P.changes(): q<Any> =
    PreferenceChangeObservable(this)

fun <P : Preference> P.clicks(): q<Unit> =
    PreferenceClickObservable(this)

/**
 * Lookup happens on first access, so the preference screen must already be created; a wrong P
 * fails with a cast error there.
 */
@Suppress("UNCHECKED_CAST")
fun <F:g,P:Preference> F.preference(@StringRes keyRes:Int): Lazy<P> = lazy { preferenceManager.a(getString(keyRes)) as P }
