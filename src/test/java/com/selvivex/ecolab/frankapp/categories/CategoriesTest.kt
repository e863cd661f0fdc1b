/*
 * Browses the categories tab over the browse data: first the top level, then a top category's sub
 * categories, then a sub category's products.
 */
package com.selvivex.ecolab.frankapp.categories

import com.selvivex.ecolab.frankapp.BrowseTest
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.products.ProductArg
import org.junit.Assert.assertEquals
import org.junit.Test

class CategoriesTest : BrowseTest() {

    @Test
    fun `referenced top categories then lone sub categories, each opening its own level`() {
        startHome("1234")
        // Position 2 of the home grid opens categories for client 1234.
        tap(R.id.rvHome, 2)
        assertEquals(listOf("Hygiene", "Cleaning", "Dish- \nwashing"), texts(R.id.rvCategories, R.id.tvCategory))

        // Position 1 is the top category Cleaning; tapping it opens the same screen with its own
        // CategoryArg.
        tap(R.id.rvCategories, 1)
        idleUntil { arguments.get("categoryArg") == CategoryArg.Category("cleaning", "Cleaning") }
        assertEquals(listOf("Surfaces", "Floors"), texts(R.id.rvCategories, R.id.tvCategory))
        idleUntil { title == "Cleaning" }

        tap(R.id.rvCategories, 0)
        assertEquals(listOf("Degreaser"), texts(R.id.rvProducts, R.id.tvProduct))
        assertEquals(ProductArg.Category("surfaces", "Surfaces"), arguments.get("productArg"))
    }
}
