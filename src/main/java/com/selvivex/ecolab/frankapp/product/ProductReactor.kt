/*
 * Keeps a State with one product's display fields and its instructions, fed by two live
 * DataManager streams for the given id. transformMutation merges those streams with the incoming
 * mutation stream, and reduce folds each SetProduct or SetInstructions into a copy of the previous
 * State. Product fields and instructions arrive on separate streams and in any order.
 */
package com.selvivex.ecolab.frankapp.product

import com.selvivex.ecolab.frankapp.base.BaseReactor
import com.selvivex.ecolab.frankapp.core.DataManager
import com.selvivex.ecolab.frankapp.core.model.Instruction
import com.selvivex.ecolab.frankapp.core.model.Product

import io.reactivex.Observable

class ProductReactor(
    private val id: String,
    private val dataManager: DataManager
) : BaseReactor<ProductReactor.Action, ProductReactor.Mutation, ProductReactor.State>(State()) {

    // Emits a mutation whenever the stored product changes
    private val productMutation: Observable<out Mutation>
        get() = dataManager.liveProduct(id).toObservable().map { Mutation.SetProduct(it) }

    // Emits a mutation whenever the stored instructions for the product change
    private val instructionsMutation: Observable<out Mutation>
        get() = dataManager.liveInstructions(id).toObservable().map { Mutation.SetInstructions(it) }

    /**
     * Action has no fields, so every action is the same single value.
     */
    object Action

    /**
     * Product fields stay null until the first SetProduct arrives, while description and
     * instructions start as empty lists.
     */
    data class State(
        val name: Map<String, String>? = null,
        val video: Map<String, String>? = null,
        val usage: Map<String, String>? = null,
        val description: List<Map<String, String>> = emptyList(),
        val dangerousGoodImage: Map<String, String>? = null,
        val instructions: List<Instruction>? = emptyList(),
        val safetyInformation: Map<String, String>? = null,
        val storageInformation: Map<String, String>? = null
    )

    sealed class Mutation {
        data class SetProduct(val product: Product) : Mutation()
        data class SetInstructions(val instructions : List<Instruction>) : Mutation()
    }

    /**
     * Each branch copies only its own fields, so an instructions update never clears product data
     * and a product update leaves instructions unchanged.
     */
    override fun reduce(previousState: State, mutation: Mutation): State =
        when(mutation) {
            is Mutation.SetProduct -> previousState.copy(
                name = mutation.product.name,
                video = mutation.product.video,
                usage = mutation.product.usage,
                description = mutation.product.description,
                dangerousGoodImage = mutation.product.dangerousGoodImage,
                safetyInformation = mutation.product.safetyInformation,
                storageInformation = mutation.product.storageInformation
            )
            is Mutation.SetInstructions -> previousState.copy(
                    instructions = mutation.instructions
            )
        }

    /**
     * Merge relays items from all three sources as they arrive. The two getters build new
     * observables each time they are read.
     */
    override fun transformMutation(mutation: Observable<Mutation>): Observable<out Mutation> = Observable.merge(
        mutation,
        productMutation,
        instructionsMutation
    )
}
