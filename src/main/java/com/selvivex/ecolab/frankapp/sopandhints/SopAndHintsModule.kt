/*
 * Provides a new adapter on each request and the reactor as a view model.
 */
package com.selvivex.ecolab.frankapp.sopandhints

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val sopAndHintsModule = module {
    factory { SopAndHintsAdapter() }
    viewModel { SopAndHintsReactor(get()) }
}
