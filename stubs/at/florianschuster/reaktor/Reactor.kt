// Stand-in for the Reaktor library (at.florianschuster.reaktor): the Reactor contract, ReactorView, Reaktor settings and changesFrom.
package at.florianschuster.reaktor

import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins

/**
 * Actions go in through [action], become mutations in [mutate] and are folded into the [state] by
 * [reduce]; each transform step may reshape its stream.
 */
interface Reactor<Action : Any, Mutation : Any, State : Any> {
    val action: Relay<Action>
    val initialState: State
    val currentState: State
    val state: Observable<State>

    fun transformAction(action: Observable<Action>): Observable<out Action> = action
    fun mutate(action: Action): Observable<out Mutation> = Observable.empty()
    fun transformMutation(mutation: Observable<Mutation>): Observable<out Mutation> = mutation
    fun reduce(previousState: State, mutation: Mutation): State = previousState
    fun transformState(state: Observable<State>): Observable<out State> = state
}

/**
 * A view that renders the state of [reactor] and sends it actions.
 */
interface ReactorView<R : Reactor<*, *, *>> {
    val reactor: R
    fun bind(reactor: R)
}

object Reaktor {
    /**
     * Receives the errors of every binding. Until the app sets it, errors go to RxJavaPlugins.
     */
    var errorConsumer: (Throwable) -> Unit = { RxJavaPlugins.onError(it) }
}

/**
 * Emits the mapped value only when it differs from the previous one.
 */
fun <S, T> Observable<S>.changesFrom(mapper: (S) -> T): Observable<T> =
    map { mapper(it) }.distinctUntilChanged()
