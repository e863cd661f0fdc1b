/*
 * Keeps a state holding the current list of SOPs and hints in sync with the data manager's live
 * list. Each emitted list becomes a SetSopAndHints mutation, which is merged into the mutation
 * stream and reduced by replacing the stored list wholesale.
 */
package com.selvivex.ecolab.frankapp.sopandhints

import com.selvivex.ecolab.frankapp.base.BaseReactor
import com.selvivex.ecolab.frankapp.core.DataManager
import com.selvivex.ecolab.frankapp.core.model.SopOrHint
import io.reactivex.Observable

class SopAndHintsReactor(
    private val dataManager: DataManager
) : BaseReactor<SopAndHintsReactor.Action, SopAndHintsReactor.Mutation, SopAndHintsReactor.State>(
    State()
) {
    object Action

    sealed class Mutation {
        data class SetSopAndHints(val sopAndHints: List<SopOrHint>) : Mutation()
    }

    /**
     * The list is empty until the live source first emits.
     */
    data class State(
        val sopAndHints: List<SopOrHint> = listOf()
    )

    private fun getSopAndHintsMutation() = dataManager.liveSopAndHints
        .toObservable()
        .map { sopAndHints -> Mutation.SetSopAndHints(sopAndHints) }

    /**
     * The live stream is merged alongside the incoming mutations rather than replacing them, so
     * other mutations still reach reduce.
     */
    override fun transformMutation(mutation: Observable<Mutation>): Observable<out Mutation> =
        Observable.merge(mutation, getSopAndHintsMutation())

    override fun reduce(previousState: State, mutation: Mutation): State =
        when (mutation) {
            is Mutation.SetSopAndHints -> previousState.copy(sopAndHints = mutation.sopAndHints)
        }

}
