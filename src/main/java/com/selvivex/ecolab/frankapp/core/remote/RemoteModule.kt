/*
 * Koin module binding FrankApi and the FirebaseUser session service to their Firebase
 * implementations, one instance of each.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.auth.FirebaseUser
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val remoteModule = module {
    single<FrankApi> { FirebaseFrankApi(androidContext().resources) }
    single<SessionService<FirebaseUser>> { FirebaseSessionService() }
}
