package com.selvivex.ecolab.frankapp.core.remote

import com.google.android.gms.tasks.Task
import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.CancellationException

/**
 * Play services tasks as Rx types. The task is started on subscription; its failure (or
 * cancellation) is passed on as the error.
 */
object RxTasks {

    /**
     * The task is built inside the lambda, so each subscription starts a new one.
     */
    fun completable(task: () -> Task<*>): Completable = Completable.create { emitter ->
        task().addOnCompleteListener {
            if (it.isSuccessful) emitter.onComplete()
            else emitter.onError(it.exception ?: CancellationException())
        }
    }

    fun <T> single(task: () -> Task<T>): Single<T> = Single.create { emitter ->
        task().addOnCompleteListener {
            if (it.isSuccessful) emitter.onSuccess(it.result!!)
            else emitter.onError(it.exception ?: CancellationException())
        }
    }
}
