/*
 * Defines the navigation route raised when a department is picked, carrying the product argument
 * to open.
 */
package com.selvivex.ecolab.frankapp.departments

import at.florianschuster.koordinator.Route
import com.selvivex.ecolab.frankapp.products.ProductArg

sealed class DepartmentsRoute : Route {
    data class OnDepartmentSelected(val arg: ProductArg) : DepartmentsRoute()
}
