/*
 * Keeps the state of a product listing for one category or department: the group itself and its
 * products. transformMutation merges incoming mutations with two live DataManager streams, chosen
 * by the ProductArg subtype and keyed by arg.id. reduce folds each emission into State, replacing
 * only the field that emission targets.
 */
package com.selvivex.ecolab.frankapp.products

import com.selvivex.ecolab.frankapp.base.BaseReactor
import com.selvivex.ecolab.frankapp.core.DataManager
import com.selvivex.ecolab.frankapp.core.model.Product
import com.selvivex.ecolab.frankapp.core.model.ProductGroup
import io.reactivex.Observable

class ProductsReactor(
    private val arg: ProductArg,
    private val dataManager: DataManager
) : BaseReactor<ProductsReactor.Action, ProductsReactor.Mutation, ProductsReactor.State>(State()) {

    /**
     * Action carries no data; in the shown code, state comes only from the streams merged in
     * transformMutation.
     */
    object Action

    sealed class Mutation {
        data class SetProductGroup(val group: ProductGroup) : Mutation()
        data class SetProducts(val products: List<Product>) : Mutation()
    }

    data class State(
        val group: ProductGroup? = null,
        val products: List<Product> = listOf()
    )

    private fun getCategoryMutation(): Observable<out Mutation> {
        return dataManager.liveSubCategory(arg.id)
            .toObservable().map { Mutation.SetProductGroup(it) }
    }

    private fun getCategoryProductsMutation(): Observable<out Mutation> {
        return dataManager.liveProductsByCategoryId(arg.id)
            .toObservable().map { Mutation.SetProducts(it) }
    }

    private fun getDepartmentMutation(): Observable<out Mutation> {
        return dataManager.liveDepartment(arg.id)
            .toObservable().map { Mutation.SetProductGroup(it) }
    }

    private fun getDepartmentProductsMutation(): Observable<out Mutation> {
        return dataManager.liveProductsByDepartmentId(arg.id)
            .toObservable().map { Mutation.SetProducts(it) }
    }

    /**
     * The when has no else branch, so it compiles only while every ProductArg subtype is matched;
     * a new subtype must be handled here and in the products selector below.
     */
    private fun getProductGroupMutation(): Observable<out Mutation> = when (arg) {
        is ProductArg.Category -> getCategoryMutation()
        is ProductArg.Department -> getDepartmentMutation()
    }

    private fun getProductGroupProductsMutation(): Observable<out Mutation> = when (arg) {
        is ProductArg.Category -> getCategoryProductsMutation()
        is ProductArg.Department -> getDepartmentProductsMutation()
    }

    /**
     * Both data streams stay subscribed alongside the incoming mutations, so a group or product
     * list emitted later replaces the earlier value in State.
     */
    override fun transformMutation(mutation: Observable<Mutation>): Observable<out Mutation> {
        return Observable.merge(
            mutation,
            getProductGroupMutation(),
            getProductGroupProductsMutation()
        )
    }

    /**
     * Each mutation copies the previous state and sets one field; for example, SetProducts with
     * three items keeps the current group and swaps only the list.
     */
    override fun reduce(previousState: State, mutation: Mutation): State = when (mutation) {
        is Mutation.SetProductGroup -> previousState.copy(group = mutation.group)
        is Mutation.SetProducts -> previousState.copy(products = mutation.products)
    }
}
