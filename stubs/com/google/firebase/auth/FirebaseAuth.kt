// Stands in for Firebase Auth's FirebaseAuth, FirebaseUser and AuthResult: anonymous sign-in that succeeds on the device, kept in memory.
package com.google.firebase.auth

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor() {

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    var currentUser: FirebaseUser? = null
        private set

    private val listeners = mutableListOf<AuthStateListener>()

    private val mainThread = Handler(Looper.getMainLooper())

    /**
     * Keeps the user already signed in; otherwise makes a new anonymous one and tells every
     * listener.
     */
    fun signInAnonymously(): Task<AuthResult> {
        // Kept only in memory, unlike Firebase Auth, which keeps the user across app restarts.
        val user = currentUser ?: FirebaseUser(UUID.randomUUID().toString()).also {
            currentUser = it
            listeners.forEach(::post)
        }
        return Tasks.forResult(AuthResult(user))
    }

    /**
     * The listener is called once for the current state, then on every change, on the main thread.
     */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        post(listener)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    private fun post(listener: AuthStateListener) {
        mainThread.post { if (listener in listeners) listener.onAuthStateChanged(this) }
    }

    companion object {
        private val shared = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}

class FirebaseUser internal constructor(val uid: String)

class AuthResult internal constructor(val user: FirebaseUser)
