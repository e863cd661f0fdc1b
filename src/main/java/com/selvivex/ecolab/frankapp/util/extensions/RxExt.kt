package com.selvivex.ecolab.frankapp.util.extensions

import at.florianschuster.koordinator.c
import at.florianschuster.koordinator.b_2
import io.reactivex.q
import io.reactivex.a.b.a_2 as AndroidSchedulers

/**
 * Each item is mapped and passed to c.a on the main thread. The returned subscription must be
 * disposed by the caller.
 */
fun <T> q<T>.follow(mapToRoute: (T) -> b_2) = observeOn(AndroidSchedulers.a())
        .subscribe { c.a(mapToRoute(it)) }
