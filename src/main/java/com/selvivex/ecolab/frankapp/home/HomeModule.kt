/*
 * Koin module that creates a new HomeAdapter per injection and HomeReactor as a view model.
 */
package com.selvivex.ecolab.frankapp.home

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val homeModule = module {
    factory { HomeAdapter() }
    viewModel { HomeReactor(get()) }
}
