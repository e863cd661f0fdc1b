/*
 * Registers the categories screen's dependencies with Koin: the reactor is a view model built from
 * a CategoryArg passed in as a parameter plus the injected DataManager.
 */
package com.selvivex.ecolab.frankapp.categories

import com.selvivex.ecolab.frankapp.core.DataManager
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

@Suppress("RemoveExplicitTypeArguments")
val categoryModule = module {
    factory { CategoriesAdapter() }
    viewModel { (arg: CategoryArg) ->
        CategoriesReactor(
            arg,
            get<DataManager>()
        )
    }
    factory { CategoriesCoordinator() }
}
