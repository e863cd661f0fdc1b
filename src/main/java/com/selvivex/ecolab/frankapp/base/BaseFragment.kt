/*
 * Base of the app's fragments: the view is inflated from the layout passed to the constructor, Rx
 * subscriptions made with the view are cleared when the view is destroyed, and the fragment is
 * handed to the LeakCanary watcher once it is destroyed.
 */
package com.selvivex.ecolab.frankapp.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.squareup.leakcanary.RefWatcher
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject

abstract class BaseFragment(@LayoutRes @get:LayoutRes protected val layout: Int) : Fragment() {

    private val refWatcher: RefWatcher by inject()

    /**
     * Subscriptions are tied to the view, so they are cleared on every onDestroyView.
     */
    val disposables = CompositeDisposable()

    val navController: NavController
        get() = findNavController()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(layout, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // The disposables are cleared rather than disposed, so the same CompositeDisposable can
        // take new subscriptions when the view is created again.
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        refWatcher.watch(this)
    }
}
