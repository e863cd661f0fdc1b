/*
 * Declares a Koin module with two app-wide singletons: a RefWatcher, and a WebIntentService
 * implemented by CustomTabsWebIntentService.
 */
package com.selvivex.ecolab.frankapp.application

import com.squareup.leakcanary.LeakCanary
import com.squareup.leakcanary.RefWatcher
import com.selvivex.ecolab.frankapp.util.CustomTabsWebIntentService
import com.selvivex.ecolab.frankapp.util.WebIntentService
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val appModule = module {

    // Koin creates singles lazily, so LeakCanary is installed only when something first asks for a
    // RefWatcher.
    single<RefWatcher> {
        LeakCanary.install(androidApplication())
    }

    single<WebIntentService> {
        CustomTabsWebIntentService(androidContext())
    }

}
