/*
 * Tests the product list for a category: opened with a Category argument, it shows the product
 * names in the asserted order, takes its title from the group, and a tap navigates to that product
 * with its id.
 */
package com.selvivex.ecolab.frankapp.products

import com.selvivex.ecolab.frankapp.BrowseTest
import com.selvivex.ecolab.frankapp.R
import org.junit.Assert.assertEquals
import org.junit.Test

class ProductsTest : BrowseTest() {

    @Test
    fun `a group's products by localized name under its name, a tap opens the product`() {
        startHome("1234")
        activity.navController.navigate(R.id.products, ProductsFragmentArgs(ProductArg.Category("dishes", "Dishes")).toBundle())
        assertEquals(listOf("Bleach", "Degreaser", "Rinse aid"), texts(R.id.rvProducts, R.id.tvProduct))
        // The title awaited, "Dish-washing", differs from the "Dishes" passed in the argument, so
        // it comes from the loaded group rather than from the argument.
        idleUntil { title == "Dish-washing" }

        tap(R.id.rvProducts, 1)
        idleUntil { activity.navController.currentDestination?.id == R.id.product }
        // Row 1 is Degreaser, which is passed on with the id "degreaser".
        assertEquals("degreaser", arguments.getString("productId"))
    }
}
