/*
 * Base screen that inflates the given layout, restores and saves view state through a shared
 * delegate, and follows the stored language preference. onCreate restores state before
 * setContentView, then subscribes to the language stream. The subscription lives in disposables,
 * which onDestroy clears before handing the activity to the leak watcher.
 */
package com.selvivex.ecolab.frankapp.base

import android.content.res.Configuration
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.squareup.leakcanary.RefWatcher
import com.selvivex.androidutil.viewstate.ViewStateDelegate
import com.selvivex.androidutil.viewstate.ViewStateHolder
import com.selvivex.androidutil.viewstate.ViewStateProperty
import com.selvivex.ecolab.frankapp.core.local.PrefRepo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject
import java.util.Locale

abstract class BaseActivity(@LayoutRes @get:LayoutRes protected val layout: Int) : AppCompatActivity(), ViewStateHolder {

    private val viewStateDelegate = ViewStateDelegate()
    private val refWatcher: RefWatcher by inject()
    protected val prefs: PrefRepo by inject()

    /**
     * Cached language, starting from the process default. After recreate() the new instance starts
     * from the updated default, so the same value does not trigger another switch.
     */
    private var language: String = Locale.getDefault().language
    private fun setLanguage(languageStr: String) {
        val languageLocal = Locale(languageStr)
        // Example: cached "en", preference emits "de": the locale is switched and the activity
        // recreated. A second "de" does nothing.
        if (languageLocal.language != language) {
            // If the default already matches, only the cache is updated, but the activity is still
            // recreated.
            if (Locale.getDefault() != languageLocal) {
                Locale.setDefault(languageLocal)
                val config = resources.configuration
                config.setLocale(languageLocal)
                @Suppress("DEPRECATION")
                resources.updateConfiguration(config, resources.displayMetrics)
            }
            language = languageLocal.language
            recreate()
        }
    }

    open val disposables = CompositeDisposable()

    override fun <T> viewStateProperty(thisRef: T, property: String): ViewStateProperty<T> {
        return viewStateDelegate.viewStateProperty(thisRef, property)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses overriding restoreStateFrom or storeStateIn should call super, or the
        // delegate's properties are not restored or saved.
        restoreStateFrom(savedInstanceState)
        setContentView(layout)
        prefs.liveLanguage.subscribe(::setLanguage).addTo(disposables)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes current subscriptions but leaves the container usable.
        disposables.clear()
        refWatcher.watch(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        storeStateIn(outState)
    }

    open fun restoreStateFrom(state: Bundle?) {
        viewStateDelegate.restore(state)
    }

    open fun storeStateIn(state: Bundle) {
        viewStateDelegate.store(state)
    }
}
