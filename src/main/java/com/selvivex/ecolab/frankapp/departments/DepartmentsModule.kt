/*
 * Koin wiring: adapter and coordinator are created anew per injection, and the reactor is a view
 * model given the injected DataManager.
 */
package com.selvivex.ecolab.frankapp.departments

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val departmentsModule = module {
    factory { DepartmentsAdapter() }
    viewModel { DepartmentsReactor(get()) }
    factory { DepartmentsCoordinator() }
}
