package com.selvivex.ecolab.frankapp.util.extensions

import com.selvivex.androidutil.permissions.Permission
import com.selvivex.androidutil.permissions.PermissionState
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

// Runs the block on the main thread once the delay has passed.
fun main(millis: Long = 0, block: () -> Unit) {
    Completable.timer(millis, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { block() }
}

/**
 * Only the first emission is mapped; if the source completes without one, the result falls back to
 * PermissionState.Denied(with).
 */
fun RxPermissions.requestSingle(with: Permission): Single<PermissionState> = requestEach(*with.permissions)
        .flatMapSingle {
            Single.just<PermissionState>(
                when {
                    // it.granted is checked before it.shouldShowRequestPermissionRationale, so it
                    // takes precedence when both hold.
                    it.granted -> PermissionState.Granted(with)
                    !it.shouldShowRequestPermissionRationale -> PermissionState.DeniedForever(with)
                    else -> PermissionState.Denied(with)
                }
            )
        }
        .first(PermissionState.Denied(with))
