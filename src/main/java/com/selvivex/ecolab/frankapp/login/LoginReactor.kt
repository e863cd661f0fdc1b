/*
 * Drives the login screen: mutate turns each Action into Mutations, and reduce copies them into an
 * immutable State holding the entered code and the login result. Login sends whatever code the
 * state holds when the action is handled, so it uses the code from the last InputCode.
 */
package com.selvivex.ecolab.frankapp.login

import com.selvivex.androidutil.async.Async
import com.selvivex.ecolab.frankapp.base.BaseReactor
import com.selvivex.ecolab.frankapp.core.DataManager
import com.selvivex.ecolab.frankapp.core.model.LoginState
import com.selvivex.ecolab.frankapp.login.LoginReactor.Mutation.SetCode
import com.selvivex.ecolab.frankapp.login.LoginReactor.Mutation.SetLoggedIn
import io.reactivex.Observable

class LoginReactor(
    private val dataManager: DataManager
) : BaseReactor<LoginReactor.Action, LoginReactor.Mutation, LoginReactor.State>(State()) {

    sealed class Action {
        data class InputCode(val code: String) : Action()
        object Login : Action()
    }

    sealed class Mutation {
        data class SetCode(val code: String) : Mutation()
        data class SetLoggedIn(val loggedIn: Async<Boolean>) : Mutation()
    }

    data class State(
        val code: String = "",
        val logInResult: Async<Boolean> = Async.Uninitialized
    )

    /**
     * Emits Loading first, then one result. LoginState.Success becomes Success(true), while
     * LoginState.Error and any error thrown by the stream both become Fail, so a finished or
     * failed request always replaces Loading.
     */
    private fun loginMutation(): Observable<Mutation> = Observable.concat(
        Observable.just(SetLoggedIn(Async.Loading)),
        dataManager.loginWithCode(currentState.code)
            .map { login ->
                when (login) {
                    is LoginState.Success -> SetLoggedIn(Async.Success(true))
                    is LoginState.Error -> SetLoggedIn(Async.Fail(login.error))
                }
            }
            .onErrorReturn { SetLoggedIn(Async.Fail(it)) }
            .toObservable()
    )

    /**
     * InputCode also resets the result to Uninitialized, so changing the code clears any earlier
     * success or error.
     */
    override fun mutate(action: Action): Observable<out Mutation> = when (action) {
        is Action.InputCode -> Observable.just(SetCode(action.code), SetLoggedIn(Async.Uninitialized))
        is Action.Login -> loginMutation()
    }

    override fun reduce(previousState: State, mutation: Mutation): State = when (mutation) {
        is SetCode -> previousState.copy(code = mutation.code)
        is SetLoggedIn -> previousState.copy(logInResult = mutation.loggedIn)
    }
}
