/*
 * A Koin module that registers one shared Gson and a DataManager singleton, FrankDataManager,
 * whose FrankApi and PrefRepo come from the Koin graph.
 */
package com.selvivex.ecolab.frankapp.core

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import org.koin.dsl.module

val coreModule = module {
    single { provideGson() }

    single<DataManager> { FrankDataManager(get(), get()) }
}

internal fun provideGson(): Gson {
    return GsonBuilder().create()
}
