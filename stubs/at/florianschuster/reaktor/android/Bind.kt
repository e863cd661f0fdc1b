// Stand-in for the Reaktor library's Android bindings (at.florianschuster.reaktor.android): bind and bindTo.
package at.florianschuster.reaktor.android

import at.florianschuster.reaktor.Reaktor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Delivers each item to [to] on the main thread; errors go to [Reaktor.errorConsumer].
 */
fun <T> Observable<T>.bind(to: Consumer<in T>): Disposable =
    observeOn(AndroidSchedulers.mainThread())
        .subscribe(to, Consumer { Reaktor.errorConsumer(it) })

fun <T> Observable<T>.bind(to: (T) -> Unit): Disposable = bind(Consumer<T> { to(it) })

fun <T> Observable<T>.bindTo(to: Consumer<in T>): Disposable = bind(to)

fun <T> Observable<T>.bindTo(to: (T) -> Unit): Disposable = bind(to)
