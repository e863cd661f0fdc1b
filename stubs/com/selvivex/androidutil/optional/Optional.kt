// Stand-in for the maker's utility library (com.selvivex.androidutil.optional): Optional, its Rx filters and observeOnMain.
package com.selvivex.androidutil.optional

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * A value that may be absent, so that it can travel through Rx streams, which take no null.
 */
sealed class Optional<out T> {
    data class Some<out T>(val value: T) : Optional<T>()
    object None : Optional<Nothing>()
}

val <T : Any> T?.asOptional: Optional<T>
    get() = if (this == null) Optional.None else Optional.Some(this)

private fun <T> Optional<T>.toMaybe(): Maybe<T> = when (this) {
    is Optional.Some -> Maybe.just(value)
    Optional.None -> Maybe.empty()
}

/**
 * Drops the absent values and unwraps the present ones.
 */
fun <T> Observable<Optional<T>>.filterSome(): Observable<T> = flatMapMaybe { it.toMaybe() }

fun <T> Single<Optional<T>>.filterSome(): Maybe<T> = flatMapMaybe { it.toMaybe() }

fun <T> Maybe<T>.observeOnMain(): Maybe<T> = observeOn(AndroidSchedulers.mainThread())

fun Completable.observeOnMain(): Completable = observeOn(AndroidSchedulers.mainThread())
