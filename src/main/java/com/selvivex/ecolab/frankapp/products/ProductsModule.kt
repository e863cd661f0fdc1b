/*
 * Koin bindings for the products screen; the reactor view model needs a ProductArg parameter.
 */
package com.selvivex.ecolab.frankapp.products

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val productsModule = module {
    factory { ProductsCoordinator() }

    viewModel { (arg: ProductArg) -> ProductsReactor(arg, get()) }

    factory { ProductsAdapter() }
}
