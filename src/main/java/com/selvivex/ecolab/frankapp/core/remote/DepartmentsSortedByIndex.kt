/*
 * RxJava mapping function that returns a new list of departments ordered ascending by index,
 * stable for equal indices.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.selvivex.ecolab.frankapp.core.model.Department
import io.reactivex.functions.Function

internal object DepartmentsSortedByIndex : Function<List<Department>, List<Department>> {
    override fun apply(list: List<Department>) = list.sortedBy { it.index }
}
