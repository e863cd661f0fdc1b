/*
 * Registers PDFReactor as a Koin view model built from one injected dependency and androidContext.
 */
package com.selvivex.ecolab.frankapp.pdfdownload

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val pdfDownloadModule = module {
    viewModel { PDFReactor(get(), androidContext()) }
}
