/*
 * Holds the department list for the screen by turning each list from the data manager's live
 * department stream into a SetDepartments mutation and reducing it into State.
 */
package com.selvivex.ecolab.frankapp.departments

import com.selvivex.ecolab.frankapp.base.BaseReactor
import com.selvivex.ecolab.frankapp.core.DataManager
import com.selvivex.ecolab.frankapp.core.model.Department
import io.reactivex.Observable

class DepartmentsReactor(
    private val dataManager: DataManager
) : BaseReactor<DepartmentsReactor.Action, DepartmentsReactor.Mutation, DepartmentsReactor.State>(State()) {

    sealed class Mutation {
        data class SetDepartments(val departments: List<Department>) : Mutation()
    }

    object Action
    data class State(
        val departments: List<Department> = emptyList()
    )

    /**
     * A getter, so each access builds a fresh chain on liveDepartments; every emitted list becomes
     * one SetDepartments.
     */
    private val departmentsMutation: Observable<out Mutation>
        get() = dataManager.liveDepartments
            .toObservable()
            .map { Mutation.SetDepartments(it) }

    /**
     * Merging keeps the action-derived mutations flowing while adding the external stream, so each
     * new department list reaches reduce.
     */
    override fun transformMutation(mutation: Observable<Mutation>): Observable<out Mutation> =
        Observable.merge(mutation, departmentsMutation)

    override fun reduce(previousState: State, mutation: Mutation): State =
        when (mutation) {
            is Mutation.SetDepartments -> previousState.copy(departments = mutation.departments)
        }
}
