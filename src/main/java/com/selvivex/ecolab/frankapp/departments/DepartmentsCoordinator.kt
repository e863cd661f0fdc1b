/*
 * Turns departments-screen routes into NavController navigation: selecting a department opens the
 * products destination, passing the route's argument through the generated directions.
 */
package com.selvivex.ecolab.frankapp.departments

import androidx.navigation.NavController
import com.selvivex.ecolab.frankapp.base.BaseCoordinator

class DepartmentsCoordinator : BaseCoordinator<DepartmentsRoute, NavController>() {
    override fun navigate(route: DepartmentsRoute, handler: NavController) {
        when (route) {
            is DepartmentsRoute.OnDepartmentSelected -> handler.navigate(
                DepartmentsFragmentDirections.actionDepartmentsToProducts(route.arg)
            )
        }
    }
}
