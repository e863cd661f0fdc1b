/*
 * Opens departments from home for client 1234, checks that they are listed by index, and checks
 * that a tap opens the department's products.
 */
package com.selvivex.ecolab.frankapp.departments

import com.selvivex.ecolab.frankapp.BrowseTest
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.products.ProductArg
import org.junit.Assert.assertEquals
import org.junit.Test

class DepartmentsTest : BrowseTest() {

    @Test
    fun `the client's departments by index, a tap opens its products`() {
        startHome("1234")
        tap(R.id.rvHome, 1)
        assertEquals(listOf("Laundry", "Kitchen"), texts(R.id.rvDepartments, R.id.tvDepartment))

        // Position 1 is Kitchen; its products screen gets a ProductArg.Department carrying the id
        // and the name.
        tap(R.id.rvDepartments, 1)
        assertEquals(listOf("Degreaser", "Rinse aid"), texts(R.id.rvProducts, R.id.tvProduct))
        assertEquals(ProductArg.Department("kitchen", "Kitchen"), arguments.get("productArg"))
        idleUntil { title == "Kitchen" }
    }
}
