/*
 * Koin module that provides one shared PrefRepo built on the application context.
 */
package com.selvivex.ecolab.frankapp.core.local

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val localModule = module {
    single { PrefRepo(androidContext()) }
}
