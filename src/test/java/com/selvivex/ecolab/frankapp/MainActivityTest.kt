/*
 * Robolectric tests of MainActivity's app bar over the start data. The title and the back and
 * settings buttons follow the navigation destination, the back button returns to the tab, the
 * settings button opens SettingsActivity, and a recreated activity stays on its chosen tab. Each
 * test stores a client code first, so the activity opens on home.
 */
package com.selvivex.ecolab.frankapp

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selvivex.ecolab.frankapp.categories.CategoryArg
import com.selvivex.ecolab.frankapp.core.local.PrefRepo
import com.selvivex.ecolab.frankapp.product.settle
import com.selvivex.ecolab.frankapp.products.ProductArg
import com.selvivex.ecolab.frankapp.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class MainActivityTest : AppTest("start") {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Stores the client code before the activity is built, then waits for the home title, so each
     * test starts from the home screen.
     */
    private fun mainOnHome(): ActivityController<MainActivity> {
        GlobalContext.get().koin.get<PrefRepo>().code = "1234"
        return Robolectric.buildActivity(MainActivity::class.java).setup().apply {
            idleUntil { get().title() == get().getString(R.string.fragment_home) }
        }
    }

    private fun MainActivity.title() = findViewById<TextView>(R.id.tvTitle).text.toString()

    /** Back button and settings button shown, as "back settings", "back", "settings" or "". */
    private fun MainActivity.buttons() = listOf(R.id.btnStart to "back", R.id.btnSettings to "settings")
        .filter { (id, _) -> findViewById<View>(id).visibility == View.VISIBLE }
        .joinToString(" ") { it.second }

    @Test
    fun `the app bar follows the destination, goes back up and opens settings`() {
        val main = mainOnHome().get()
        // Home is a top-level destination, so settings is shown and back is hidden.
        assertEquals("settings", main.buttons())

        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.departments
        idleUntil { main.title() == main.getString(R.string.fragment_departments) }
        // A department's products screen takes the name carried in its ProductArg as the title,
        // here Kitchen, and shows back instead of settings.
        main.navController.navigate(R.id.action_departments_to_products, bundleOf("productArg" to ProductArg.Department("kitchen", "Kitchen")))
        idleUntil { main.title() == "Kitchen" }
        assertEquals("back", main.buttons())

        // btnStart is the back button; pressing it pops the products screen.
        main.findViewById<View>(R.id.btnStart).performClick()
        idleUntil { main.title() == main.getString(R.string.fragment_departments) }
        assertEquals(R.id.departments, main.navController.currentDestination?.id)
        assertEquals("settings", main.buttons())

        main.findViewById<View>(R.id.btnSettings).performClick()
        // Settings opens as a separate activity, not as a destination of navController.
        assertEquals(SettingsActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun `categories take their label and stay the tab when recreated, and a category argument its own label with the back button`() {
        val controller = mainOnHome()
        controller.get().findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.categories
        idleUntil { controller.get().title() == controller.get().getString(R.string.fragment_categories) }

        // recreated, as after a rotation or a language change, the activity stays on the chosen tab
        val main = controller.recreate().get()
        idleUntil { main.title().isNotEmpty() }
        settle()
        // Both the nav controller and the bottom bar must point at categories and not fall back to
        // home.
        assertEquals(R.id.categories, main.navController.currentDestination?.id)
        assertEquals(R.id.categories, main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId)
        assertEquals("settings", main.buttons())

        // A category argument opens the categories screen again one level down, titled with the
        // argument's name.
        main.navController.navigate(R.id.action_categories_to_categories, bundleOf("categoryArg" to CategoryArg.Category("cleaning", "Cleaning")))
        idleUntil { main.title() == "Cleaning" }
        assertEquals("back", main.buttons())
    }
}
