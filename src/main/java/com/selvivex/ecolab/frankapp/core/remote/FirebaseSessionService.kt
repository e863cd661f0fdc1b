/*
 * Adapts FirebaseAuth to SessionService: anonymous sign-in becomes a Completable via RxTasks, and
 * auth state changes become a Flowable of Authenticated or Unauthenticated sessions. Both, and the
 * authenticated check, read the one FirebaseAuth instance held in firebaseAuth.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable

class FirebaseSessionService : SessionService<FirebaseUser> {

    internal val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()

    override fun authenticateAnonymously(): Completable = RxTasks.completable { firebaseAuth.signInAnonymously() }

    override val authenticated: Boolean
        get() = firebaseAuth.currentUser != null

    // Emits the current session on every auth state change; the listener is removed on cancellation.
    override val liveSession: Flowable<Session<FirebaseUser>>
        get() = Flowable.create({ emitter ->
            val authListener = FirebaseAuth.AuthStateListener { auth ->
                auth.currentUser?.let { emitter.onNext(Session.Authenticated(it)) }
                    ?: run {
                        emitter.onNext(Session.Unauthenticated)
                    }
            }

            // Each subscription registers its own listener, and with LATEST backpressure a slow
            // subscriber only gets the newest session.
            firebaseAuth.addAuthStateListener(authListener)

            emitter.setCancellable { firebaseAuth.removeAuthStateListener(authListener) }
        }, BackpressureStrategy.LATEST)
}
