/*
 * Koin module that provides LoginReactor as a view model, resolving its dependency through get().
 */
package com.selvivex.ecolab.frankapp.login

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val loginModule = module {
    viewModel { LoginReactor(get()) }
}
