/*
 * Login screen that turns view events into LoginReactor actions and renders the login result from
 * its state. Debounced text of the code field becomes InputCode actions. A button click or the
 * keyboard Done action hides the keyboard and sends Login. Each emitted result updates the loading
 * UI, shows the error as a toast on failure, or opens MainActivity on success. Every subscription
 * is added to disposables.
 */
package com.selvivex.ecolab.frankapp.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import at.florianschuster.reaktor.ReactorView
import at.florianschuster.reaktor.android.bind

import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.editorActions
import com.selvivex.androidutil.async.Async
import com.selvivex.androidutil.ui.extensions.toast
import com.selvivex.ecolab.frankapp.MainActivity
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.base.BaseActivity
import com.selvivex.ecolab.frankapp.util.extensions.bindLoadingUI
import com.selvivex.ecolab.frankapp.util.extensions.debouncedTextChanges

import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo

import kotlinx.android.synthetic.main.activity_login.*

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Displays a form to enter the client code.
 * On success, it will redirect to [MainActivity].
 */
class LoginActivity : BaseActivity(R.layout.activity_login), ReactorView<LoginReactor> {

    /**
     * Resolved lazily through Koin's viewModel delegate, so the same reactor survives
     * configuration changes.
     */
    override val reactor: LoginReactor by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bind reads the layout's views, so it runs after super.onCreate.
        bind(reactor)
    }

    override fun bind(reactor: LoginReactor) {
        etClientCode.debouncedTextChanges()
            .map { LoginReactor.Action.InputCode(it.toString()) }
            .bind(to = reactor.action)
            .addTo(disposables)

        // editorActions emits action ids, so Done is mapped to Unit to share the click stream's
        // type.
        Observable.merge(
            btnLogin.clicks(),
            etClientCode.editorActions().filter { it == EditorInfo.IME_ACTION_DONE }.map { Unit }
        )
            .doOnNext {
                etClientCode.apply {
                    val mgr = (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    // The keyboard is hidden only when an input method is active, and focus is
                    // then cleared from the field.
                    if (mgr.isActive)
                        mgr.hideSoftInputFromWindow(windowToken, 0)
                    clearFocus()
                }
            }
            .map { LoginReactor.Action.Login }
            .bind(to = reactor.action)
            .addTo(disposables)

        reactor.state.map { it.logInResult }
            .bind {
                // Runs before the branch, so loading state is applied for every result, including
                // failures.
                it.bindLoadingUI(loading, btnLogin, getString(R.string.login))

                when (it) {
                    is Async.Fail -> toast(it.error.localizedMessage)
                    is Async.Success -> {
                        startActivity(Intent(this, MainActivity::class.java))
                        // finish removes the login screen, so Back from MainActivity does not
                        // return here.
                        finish()
                    }
                }
            }
            .addTo(disposables)
    }
}
