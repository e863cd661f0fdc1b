/*
 * Registers one ExoDatabaseProvider and one SimpleCache for the app. SimpleCache allows only one
 * instance per directory, so single keeps it shared, and NoOpCacheEvictor never removes cached
 * downloads.
 */
package com.selvivex.ecolab.frankapp.service

import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val exoVideoDownloadServiceModule = module {
    single {
        ExoDatabaseProvider(androidContext())
    }
    single {
        SimpleCache(androidContext().externalCacheDir,
            NoOpCacheEvictor(), get<ExoDatabaseProvider>())
    }
}
