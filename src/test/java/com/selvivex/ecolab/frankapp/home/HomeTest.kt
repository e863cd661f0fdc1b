/*
 * Robolectric tests of the home screen: each test starts home for a client code, reads the names
 * shown in the home list, then taps rows and checks either the intent the tap started or the
 * navigation destination it reached. The two codes give different entry lists, so the entries and
 * where they lead depend on the client's data.
 */
package com.selvivex.ecolab.frankapp.home

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.selvivex.ecolab.frankapp.BrowseTest
import com.selvivex.ecolab.frankapp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class HomeTest : BrowseTest() {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each call reads the next
     * launch in order.
     */
    private fun started() = shadowOf(app).nextStartedActivity

    @Test
    fun `home offers the client's entries and each leads on`() {
        startHome("1234")
        assertEquals(
            listOf("", "Departments", "Categories", "Scan", "SOPs & Hints", "PDF Downloads", "E-Learning", "MarketGuard365"),
            texts(R.id.rvHome, R.id.tvName)
        )

        // Row 6 is E-Learning in the list above, and this client's own learning address ends up in
        // the view intent.
        tap(R.id.rvHome, 6)
        assertEquals("https://learn.example/hotel", started().dataString)

        val marketGuard = "com.ecolab.apps.marketguard365"
        // With no app of that package installed, the tap opens the store's details page for it.
        tap(R.id.rvHome, 7)
        assertEquals("market://details?id=$marketGuard", started().dataString)
        // Registering a launcher activity for the package makes it count as installed, so the same
        // tap now starts the app itself.
        shadowOf(app.packageManager).run {
            val launcher = ComponentName(marketGuard, "$marketGuard.Main")
            addActivityIfNotPresent(launcher)
            addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        tap(R.id.rvHome, 7)
        assertEquals(marketGuard, started().component?.packageName)

        tap(R.id.rvHome, 1)
        // The navigation happens through the main looper, so the test waits for the destination
        // instead of checking it at once.
        idleUntil { activity.navController.currentDestination?.id == R.id.departments }
    }

    @Test
    fun `entries follow the client's flags and e-learning falls back to the portal`() {
        startHome("5678")
        assertEquals(listOf("Categories", "SOPs & Hints", "E-Learning"), texts(R.id.rvHome, R.id.tvName))

        // Here E-Learning is row 2 of a three-entry list, and the portal address is opened in its
        // place.
        tap(R.id.rvHome, 2)
        assertEquals("https://learning-portal.example", started().dataString)
    }
}
