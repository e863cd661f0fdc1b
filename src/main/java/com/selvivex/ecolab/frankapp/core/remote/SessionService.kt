package com.selvivex.ecolab.frankapp.core.remote

import io.reactivex.Completable
import io.reactivex.Flowable

/**
 * Sign-in of the app's user, of type T.
 */
interface SessionService<T> {
    fun authenticateAnonymously(): Completable
    val authenticated: Boolean
    /**
     * Emits Unauthenticated or Authenticated, holding the user of type T.
     */
    val liveSession: Flowable<Session<T>>
}
