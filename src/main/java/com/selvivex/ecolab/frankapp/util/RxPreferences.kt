/*
 * Extensions that give any Preference change and click streams, plus a lazy lookup that finds a
 * fragment's preference by a string-resource key on first access.
 */
package com.selvivex.ecolab.frankapp.util

import androidx.annotation.StringRes
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import io.reactivex.Observable

fun <P : Preference> P.changes(): Observable<Any> =
    PreferenceChangeObservable(this)

fun <P : Preference> P.clicks(): Observable<Unit> =
    PreferenceClickObservable(this)

@Suppress("UNCHECKED_CAST")
fun <F:PreferenceFragmentCompat,P:Preference> F.preference(@StringRes keyRes:Int): Lazy<P> = lazy { preferenceManager.findPreference<P>(getString(keyRes)) as P }
