package com.selvivex.ecolab.frankapp.util

import androidx.preference.Preference
import io.reactivex.a.a_2
import io.reactivex.q
import io.reactivex.x

internal class PreferenceChangeObservable(
    private val preference: Preference
) : q<Any>() {

    override fun subscribeActual(observer: x<in Any>) {
        val listener = Listener(preference, observer)
        // Disposable is handed over before the listener is attached, so disposing right away
        // detaches it.
        observer.a(listener)
        preference.setOnPreferenceChangeListener(listener)
    }

    internal class Listener(
        private val preference: Preference,
        private val observer: x<in Any>
    ) : a_2(), Preference.c {

        override fun onDispose() {
            // Clears the listener, which also removes any other change listener set on this
            // preference.
            preference.setOnPreferenceChangeListener(null)
        }

        override fun onPreferenceChange(preference: Preference, o: Any?): Boolean {
            // Null values and changes after disposal are rejected; returning false stops the
            // preference from storing the value.
            if (!isDisposed && o != null) {
                observer.b(o)
                return true
            }
            return false
        }
    }
}
