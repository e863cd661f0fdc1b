package com.selvivex.ecolab.frankapp.base

import androidx.lifecycle.ViewModel
import at.florianschuster.reaktor.Reaktor
import at.florianschuster.reaktor.Reactor
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * A reactor kept as a ViewModel: actions are mutated, the mutations reduced into the state, and
 * the loop lives until the ViewModel is cleared.
 */
abstract class BaseReactor<Action : Any, Mutation : Any, State : Any>(
    final override val initialState: State
) : ViewModel(), Reactor<Action, Mutation, State> {

    /**
     * Holds only the replay connection, so clearing it stops the whole loop.
     */
    private val disposables = CompositeDisposable()

    override val action: Relay<Action> = PublishRelay.create()

    final override var currentState: State = initialState
        private set

    /**
     * Built on first access, once the subclass is fully constructed; every subscriber shares the
     * one loop and gets the latest state first.
     */
    override val state: Observable<State> by lazy { createStateStream() }

    private fun createStateStream(): Observable<State> {
        // A failing mutate drops only that action's mutations, and the loop keeps taking later
        // actions.
        val mutation: Observable<Mutation> = transformAction(action)
            .flatMap<Mutation> { action ->
                mutate(action).onErrorResumeNext { error: Throwable ->
                    Reaktor.errorConsumer(error)
                    Observable.empty()
                }
            }
        val reducedState: Observable<State> = transformMutation(mutation)
            .scan(initialState) { previousState, next -> reduce(previousState, next) }
            .onErrorResumeNext { error: Throwable ->
                Reaktor.errorConsumer(error)
                // A failing reduce completes the state stream quietly, and no further states
                // follow.
                Observable.empty()
            }
        // Connected here instead of on first subscribe, so actions are reduced and currentState is
        // updated even while nobody observes. Actions sent before state is first read are lost.
        return transformState(reducedState)
            .map<State> { it }
            .doOnNext { currentState = it }
            .replay(1)
            .apply { connect().addTo(disposables) }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
