package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.g
import io.reactivex.BackpressureStrategy
import io.reactivex.a_2
import io.reactivex.b.f

class FirebaseSessionService : SessionService<g> {

    internal val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()

    override fun authenticateAnonymously(): a_2 = RxTasks.completable { firebaseAuth.c() }

    /**
     * A snapshot read on each access; use liveSession to follow later changes.
     */
    override val authenticated: Boolean
        get() = firebaseAuth.a() != null

    // Emits the current session on every auth state change; the listener is removed on cancellation.
    override val liveSession: io.reactivex.g<Session<g>>
        get() = io.reactivex.g.a({ emitter ->
            val authListener = FirebaseAuth.a_2 { auth ->
                auth.a()?.let { emitter.a(Session.Authenticated(it)) }
                    ?: run {
                        emitter.a(Session.Unauthenticated)
                    }
            }

            // With LATEST backpressure, a slow subscriber sees only the newest session and skips
            // older states.
            firebaseAuth.a(authListener)

            // Registered after adding the listener so a cancelled subscription always detaches it.
            emitter.a(f { firebaseAuth.b(authListener) })
        }, BackpressureStrategy.LATEST)
}
