package com.selvivex.ecolab.frankapp.util.extensions

import at.florianschuster.koordinator.Route
import at.florianschuster.koordinator.Router
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Each item is mapped and passed to Router.follow on the main thread. The returned subscription must be
 * disposed by the caller.
 */
fun <T> Observable<T>.follow(mapToRoute: (T) -> Route) = observeOn(AndroidSchedulers.mainThread())
        .subscribe { Router.follow(mapToRoute(it)) }
