package com.selvivex.ecolab.frankapp.util

import androidx.preference.Preference
import io.reactivex.a.a_2
import io.reactivex.q
import io.reactivex.x

internal class PreferenceClickObservable(
    private val preference: Preference
) : q<Unit>() {

    override fun subscribeActual(observer: x<in Unit>) {
        val listener = Listener(preference, observer)
        // Disposable is handed over before the listener is attached, so disposing right away
        // detaches it.
        observer.a(listener)
        preference.setOnPreferenceClickListener(listener)
    }

    internal class Listener(
        private val preference: Preference,
        private val observer: x<in Unit>
    ) : a_2(), Preference.d {

        override fun onDispose() {
            // Clears the listener, which also removes any other click listener set on this
            // preference.
            preference.setOnPreferenceClickListener(null)
        }

        override fun onPreferenceClick(preference: Preference): Boolean {
            // Returning true marks the click handled; after disposal false lets default handling
            // run.
            if (!isDisposed) {
                observer.b(Unit)
                return true
            }
            return false
        }
    }
}
