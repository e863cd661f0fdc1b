/*
 * A Koin module that provides one shared SimpleSummaryProvider as the Preference.SummaryProvider.
 */
package com.selvivex.ecolab.frankapp.settings

import androidx.preference.Preference

import org.koin.dsl.module

val settingsModule = module {
    single<Preference.SummaryProvider<*>> { SimpleSummaryProvider() }
}
