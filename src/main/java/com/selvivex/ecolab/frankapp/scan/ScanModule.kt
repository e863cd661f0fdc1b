/*
 * Registers the scan screen's reactor, built with an injected data manager, and a factory that
 * makes a new RxPermissions for each activity passed in.
 */
package com.selvivex.ecolab.frankapp.scan

import androidx.appcompat.app.AppCompatActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val scanModule: Module = module {
    viewModel { ScanReactor(dataManager = get()) }
    factory { (activity: AppCompatActivity) -> RxPermissions(activity) }
}
