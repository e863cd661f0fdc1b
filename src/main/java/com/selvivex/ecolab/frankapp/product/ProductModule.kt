/*
 * Registers product-screen dependencies with Koin, where callers pass the product id or Context as
 * parameters at resolution.
 */
package com.selvivex.ecolab.frankapp.product

import android.content.Context
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val productModule = module {
    viewModel { (productId: String) -> ProductReactor(productId, get()) }
    factory<PlayerService> { (context: Context) ->  FragmentPlayerService(context, get()) }
    factory { InstructionsAdapter() }
}
