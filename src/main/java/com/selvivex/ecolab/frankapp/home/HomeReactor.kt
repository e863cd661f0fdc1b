/*
 * Keeps the current client in home state: a client stream from the data manager is merged into the
 * mutation flow, and each SetClient mutation replaces the stored client.
 */
package com.selvivex.ecolab.frankapp.home

import com.selvivex.ecolab.frankapp.base.BaseReactor
import com.selvivex.ecolab.frankapp.core.DataManager
import com.selvivex.ecolab.frankapp.core.model.Client

import io.reactivex.Observable

class HomeReactor(private val dataManager: DataManager) :
    BaseReactor<HomeReactor.Action, HomeReactor.Mutation, HomeReactor.State>(
        initialState = State()
    ) {

    sealed class Mutation {
        data class SetClient(val client: Client) : Mutation()
    }

    object Action

    data class State(
        val client: Client = Client()
    )

    override fun transformMutation(mutation: Observable<Mutation>): Observable<out Mutation> {
        /**
         * Merging adds client updates alongside any mutations from actions, so state follows
         * liveClient for as long as the reactor's mutation stream is subscribed.
         */
        return Observable.merge(mutation, getClientMutation())
    }

    private fun getClientMutation(): Observable<out Mutation> =
        dataManager.liveClient.toObservable()
            .map { Mutation.SetClient(it) }

    /**
     * The when is exhaustive over the sealed Mutation, so a new mutation type must add a branch
     * here.
     */
    override fun reduce(previousState: State, mutation: Mutation): State {
        return when (mutation) {
            is Mutation.SetClient -> previousState.copy(client = mutation.client)
        }
    }
}
