/*
 * Loads and holds the categories list. The load starts when the mutation stream is transformed,
 * and reduce replaces the state's list with each result it gets.
 */
package com.selvivex.ecolab.frankapp.categories

import com.selvivex.ecolab.frankapp.base.BaseReactor
import com.selvivex.ecolab.frankapp.core.DataManager
import com.selvivex.ecolab.frankapp.core.model.Category
import io.reactivex.Observable

class CategoriesReactor(
    private val arg: CategoryArg,
    private val dataManager: DataManager
) : BaseReactor<CategoriesReactor.Action, CategoriesReactor.Mutation, CategoriesReactor.State>(
    initialState = State()
) {
    object Action

    data class State(
        val categories: List<Category> = listOf()
    )

    sealed class Mutation {
        data class SetCategories(val categories: List<Category>) : Mutation()
    }

    override fun reduce(previousState: State, mutation: Mutation) = when (mutation) {
        is Mutation.SetCategories -> previousState.copy(categories = mutation.categories)
    }

    /**
     * Merging lets any incoming mutations through alongside the load started here.
     */
    override fun transformMutation(mutation: Observable<Mutation>): Observable<out Mutation> =
        Observable.merge(mutation, getCategoriesMutation())

    /**
     * An Empty argument loads the full category list, while a Category argument loads only the
     * subcategories under its id.
     */
    private fun getCategoriesMutation() = when (arg) {
        is CategoryArg.Empty -> dataManager.categories.toObservable()
            .map<Mutation> { Mutation.SetCategories(it) }
        is CategoryArg.Category -> dataManager.subCategoriesByTopCategoryId(arg.id).toObservable()
            .map<Mutation> { Mutation.SetCategories(it) }
    }
}
