/*
 * Turns a Preference's change events into an Observable of the proposed new values. Each
 * subscription installs a Listener as the preference's change listener, and disposal clears it on
 * the main thread.
 */
package com.selvivex.ecolab.frankapp.util

import androidx.preference.Preference
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

internal class PreferenceChangeObservable(
    private val preference: Preference
) : Observable<Any>() {

    override fun subscribeActual(observer: Observer<in Any>) {
        val listener = Listener(preference, observer)
        observer.onSubscribe(listener)
        // A preference holds a single change listener, so a newer subscription replaces an older
        // one's.
        preference.setOnPreferenceChangeListener(listener)
    }

    internal class Listener(
        private val preference: Preference,
        private val observer: Observer<in Any>
    ) : MainThreadDisposable(), Preference.OnPreferenceChangeListener {

        override fun onDispose() {
            preference.setOnPreferenceChangeListener(null)
        }

        override fun onPreferenceChange(preference: Preference, o: Any?): Boolean {
            // Returning false rejects the change, so after disposal or for a null value the
            // preference keeps its old value.
            if (!isDisposed && o != null) {
                observer.onNext(o)
                return true
            }
            return false
        }
    }
}
