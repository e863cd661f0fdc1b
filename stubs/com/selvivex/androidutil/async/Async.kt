// Stand-in for the maker's utility library (com.selvivex.androidutil.async): the Async load state.
package com.selvivex.androidutil.async

/**
 * The state of a value that is loaded asynchronously. Not sealed: callers branch on only some of
 * the states in `when` statements.
 */
abstract class Async<out T> {
    object Uninitialized : Async<Nothing>()
    object Loading : Async<Nothing>()
    data class Success<out T>(val element: T) : Async<T>()
    data class Fail(val error: Throwable) : Async<Nothing>()
}
