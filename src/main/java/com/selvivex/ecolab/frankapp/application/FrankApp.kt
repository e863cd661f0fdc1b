/*
 * Application subclass that sets up process-wide services once, in onCreate. It plants Timber
 * logging and loads time-zone data. It sends Rx and Reaktor errors to the log, starts Firebase,
 * and starts the Koin container with the listed feature modules. The static instance is published
 * before Koin starts, so code run later can reach the Application object.
 */
package com.selvivex.ecolab.frankapp.application

import android.app.Application
import at.florianschuster.reaktor.Reaktor
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.threetenabp.AndroidThreeTen
import com.squareup.leakcanary.LeakCanary
import com.selvivex.ecolab.frankapp.categories.categoryModule
import com.selvivex.ecolab.frankapp.core.coreModule
import com.selvivex.ecolab.frankapp.core.local.localModule
import com.selvivex.ecolab.frankapp.core.remote.remoteModule
import com.selvivex.ecolab.frankapp.departments.departmentsModule
import com.selvivex.ecolab.frankapp.home.homeModule
import com.selvivex.ecolab.frankapp.login.loginModule
import com.selvivex.ecolab.frankapp.pdfdownload.pdfDownloadModule
import com.selvivex.ecolab.frankapp.product.productModule
import com.selvivex.ecolab.frankapp.products.productsModule
import com.selvivex.ecolab.frankapp.scan.scanModule
import com.selvivex.ecolab.frankapp.service.exoVideoDownloadServiceModule
import com.selvivex.ecolab.frankapp.settings.settingsModule
import com.selvivex.ecolab.frankapp.sopandhints.sopAndHintsModule
import io.reactivex.plugins.RxJavaPlugins
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import timber.log.Timber

class FrankApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // In LeakCanary's separate analyzer process all further setup is skipped, so instance
        // stays unset there and reading it would throw.
        if (LeakCanary.isInAnalyzerProcess(this)) return
        instance = this
        Timber.plant(Timber.DebugTree())
        AndroidThreeTen.init(this)

        // Unhandled Rx errors and Reaktor errors go to Timber, which already has a debug tree
        // planted above.
        RxJavaPlugins.setErrorHandler { Timber.e(it) }
        Reaktor.errorConsumer = { Timber.e(it) }
        FirebaseApp.initializeApp(this)
        FirebaseAnalytics.getInstance(this)

        startKoin {
            // This context backs the androidContext() and androidApplication() calls in
            // appModule's definitions.
            androidContext(this@FrankApp)
            androidLogger(Level.INFO)
            modules(listOf(
                localModule,
                remoteModule,
                coreModule,
                appModule,
                loginModule,
                scanModule,
                categoryModule,
                productsModule,
                productModule,
                settingsModule,
                departmentsModule,
                homeModule,
                sopAndHintsModule,
                exoVideoDownloadServiceModule,
                pdfDownloadModule
            ))
        }
    }

    companion object {
        /**
         * Set once per process in onCreate. Any code can read it, but only this class can write
         * it.
         */
        lateinit var instance: FrankApp
            private set
    }
}
