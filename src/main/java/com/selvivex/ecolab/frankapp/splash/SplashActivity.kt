/*
 * Decides where the app goes at launch. On each resume it makes sure a session exists, signing in
 * anonymously if none does or waiting half a second if one does, and then logs in with the stored
 * code. A successful login opens the main screen, and any other login state opens the login
 * screen. The chain is disposed on pause, so a paused splash never navigates, and resuming starts
 * it again. Errors are logged, shown as a toast and close the activity.
 */
package com.selvivex.ecolab.frankapp.splash

import android.content.Intent
import com.google.firebase.auth.FirebaseUser
import com.selvivex.androidutil.optional.observeOnMain
import com.selvivex.androidutil.ui.extensions.toast
import com.selvivex.ecolab.frankapp.MainActivity
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.base.BaseActivity
import com.selvivex.ecolab.frankapp.core.DataManager
import com.selvivex.ecolab.frankapp.core.model.LoginState
import com.selvivex.ecolab.frankapp.core.remote.SessionService
import com.selvivex.ecolab.frankapp.login.LoginActivity
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit
import timber.log.Timber

class SplashActivity : BaseActivity(R.layout.activity_splash) {

    private val sessionService: SessionService<FirebaseUser> by inject()
    private val dataManager: DataManager by inject()
    /**
     * Holds the running resume chain so onPause can cancel it, and each onResume replaces it.
     */
    private var pauseDisposable: Disposable? = null

    private fun isAuthenticatedAndHasEnteredCode() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish()
    }

    private fun isAuthenticatedButHasNotEnteredCode() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    private fun onError(e: Throwable) {
        Timber.e(e)
        toast(getString(R.string.error_authentication))
        finish()
    }

    override fun onPause() {
        super.onPause()
        pauseDisposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Authenticate first (or wait briefly if already authenticated), then log in with the stored code
        pauseDisposable = (
            sessionService
                .let {
                    if (!it.authenticated) {
                        it.authenticateAnonymously()
                    } else {
                        // The already-authenticated path still delays 500 ms before the
                        // stored-code login begins.
                        Completable.timer(500, TimeUnit.MILLISECONDS)
                    }
                }
        ).observeOnMain()
            .andThen(
                dataManager.loginWithStoredCode
            )
            .subscribe({ loginState ->
                when (loginState) {
                    is LoginState.Success -> isAuthenticatedAndHasEnteredCode()
                    else -> isAuthenticatedButHasNotEnteredCode()
                }
            }, {
                onError(it)
            })
    }
}
