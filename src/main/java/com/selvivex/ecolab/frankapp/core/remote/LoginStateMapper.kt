/*
 * Maps a client list to a login state: success holding the first client, or, when the list is
 * empty, an error state rather than a thrown exception.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.selvivex.ecolab.frankapp.core.model.Client
import com.selvivex.ecolab.frankapp.core.model.LoginState
import io.reactivex.functions.Function

internal object LoginStateMapper : Function<List<Client>, LoginState> {
    override fun apply(it: List<Client>): LoginState =
        when {
            it.isNotEmpty() -> LoginState.Success(it.first())
            else -> LoginState.Error(Throwable("No User found!"))
        }
}
