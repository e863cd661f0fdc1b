/*
 * Settings screen base that loads preferences from an XML resource, can apply an optional
 * background, and ties subscriptions to the view lifetime while leak-watching the fragment itself.
 */
package com.selvivex.ecolab.frankapp.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.XmlRes
import androidx.preference.PreferenceFragmentCompat
import com.squareup.leakcanary.RefWatcher
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject

abstract class BasePreferenceFragment(
        @XmlRes private val preferenceRes: Int,
        @DrawableRes private val backgroundRes: Int? = null
) : PreferenceFragmentCompat() {

    private val refWatcher: RefWatcher by inject()
    protected val disposables = CompositeDisposable()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(preferenceRes, rootKey)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Applied only when a background was given and the superclass returned a view.
        backgroundRes?.let { view?.setBackgroundResource(it) }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        refWatcher.watch(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here ends subscriptions with each view, so the same container serves a
        // recreated view; the leak watch waits for onDestroy.
        disposables.clear()
    }
}
