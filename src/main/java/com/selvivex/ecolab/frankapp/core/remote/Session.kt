/*
 * Sign-in state: either a user of type T or no user.
 */
package com.selvivex.ecolab.frankapp.core.remote

sealed class Session<out T> {
    data class Authenticated<T>(val user: T) : Session<T>()
    object Unauthenticated : Session<Nothing>()
}
