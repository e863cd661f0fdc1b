/*
 * Turns a scanned barcode string into a product id lookup and tracks its progress as one Async
 * value. mutate turns actions into SetBarcode mutations and reduce copies each one into State, so
 * the barcode field holds the found product's id or the lookup error, not the scanned text.
 */
package com.selvivex.ecolab.frankapp.scan

import com.selvivex.androidutil.async.Async
import com.selvivex.ecolab.frankapp.base.BaseReactor
import com.selvivex.ecolab.frankapp.core.DataManager
import io.reactivex.Observable

class ScanReactor(
    private val dataManager: DataManager
) : BaseReactor<ScanReactor.Action, ScanReactor.Mutation, ScanReactor.State>(ScanReactor.State()) {

    sealed class Action {
        object ResetDecoded : Action()
        data class DecodeResult(val result: String) : Action()
    }

    sealed class Mutation {
        data class SetBarcode(val id: Async<String>) : Mutation()
    }

    data class State(val barcode: Async<String> = Async.Uninitialized)

    /**
     * Emits Loading first, then Success with the product's id; onErrorReturn turns a failed lookup
     * into Fail, so the error does not end the mutation stream.
     */
    private fun decodeProductMutation(result: String): Observable<out Mutation> {
        val loadingMutation = Observable.just<Mutation>(ScanReactor.Mutation.SetBarcode(
            Async.Loading))
        val product = dataManager.productByBarcode(result)
            .map<Mutation> { ScanReactor.Mutation.SetBarcode(Async.Success(it.id)) }
            .onErrorReturn { ScanReactor.Mutation.SetBarcode(Async.Fail(it)) }
            .toObservable()
        return Observable.concat(loadingMutation, product)
    }

    override fun mutate(action: ScanReactor.Action): Observable<out ScanReactor.Mutation> =
        when (action) {
            is ScanReactor.Action.DecodeResult ->
                if (currentState.barcode is Async.Loading) Observable.empty()
                else decodeProductMutation(action.result)
            else -> Observable.just(ScanReactor.Mutation.SetBarcode(Async.Uninitialized))
        }

    override fun reduce(
        previousState: ScanReactor.State,
        mutation: ScanReactor.Mutation
    ): ScanReactor.State =
        when (mutation) {
            is ScanReactor.Mutation.SetBarcode ->
                previousState.copy(barcode = mutation.id)
        }
}
