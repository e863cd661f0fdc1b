/*
 * Turns clicks on a Preference into an Observable of Unit. Each subscription installs a Listener
 * as the click listener after handing it to the observer's onSubscribe, and disposal removes the
 * listener on the main thread.
 */
package com.selvivex.ecolab.frankapp.util

import androidx.preference.Preference
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

internal class PreferenceClickObservable(
    private val preference: Preference
) : Observable<Unit>() {

    override fun subscribeActual(observer: Observer<in Unit>) {
        val listener = Listener(preference, observer)
        observer.onSubscribe(listener)
        preference.setOnPreferenceClickListener(listener)
    }

    internal class Listener(
        private val preference: Preference,
        private val observer: Observer<in Unit>
    ) : MainThreadDisposable(), Preference.OnPreferenceClickListener {

        override fun onDispose() {
            preference.setOnPreferenceClickListener(null)
        }

        override fun onPreferenceClick(preference: Preference): Boolean {
            // True marks the click as handled; once disposed, false leaves the click to the
            // preference's default handling.
            if (!isDisposed) {
                observer.onNext(Unit)
                return true
            }
            return false
        }
    }
}
