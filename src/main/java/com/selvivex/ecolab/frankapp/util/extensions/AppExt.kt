package com.selvivex.ecolab.frankapp.util.extensions

import com.a.a.b_2
import com.selvivex.androidutil.c.a_2
import com.selvivex.androidutil.c.c
import io.reactivex.internal.observers.CallbackCompletableObserver
import io.reactivex.z
import java.util.concurrent.TimeUnit
import io.reactivex.a_2 as Completable
import io.reactivex.a.b.a_2 as AndroidSchedulers
import io.reactivex.b.a_2 as Action

// Runs the block on the main thread once the delay has passed.
fun main(millis: Long = 0, block: () -> Unit) {
    Completable.a(millis, TimeUnit.MILLISECONDS)
            .a(AndroidSchedulers.a())
            .a(CallbackCompletableObserver(Action { block() }))
}

/**
 * Only the first emission is mapped; if the source completes without one, the result falls back to
 * c.a_2(with).
 */
fun b_2.requestSingle(with: a_2): z<c> = a(*with.a)
        .flatMapSingle {
            z.a<c>(
                when {
                    // it.b is checked before it.c, so it takes precedence when both hold.
                    it.b -> c.b_2(with)
                    !it.c -> c.c_2(with)
                    else -> c.a_2(with)
                }
            )
        }
        .first(c.a_2(with))
