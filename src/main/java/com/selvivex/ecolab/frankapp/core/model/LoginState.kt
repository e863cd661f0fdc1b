/*
 * Outcome of a login: either the client or the error.
 */
package com.selvivex.ecolab.frankapp.core.model

sealed class LoginState {
    data class Success(val client: Client) : LoginState()
    data class Error(val error: Throwable) : LoginState()
}
