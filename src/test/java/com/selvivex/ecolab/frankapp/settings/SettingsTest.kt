/*
 * Checks the settings screen. Choosing a language stores it, shows it as the row's summary and
 * recreates every open activity in that language. Each legal row opens its URL in a custom tab,
 * the version row shows its text, and logout clears the stored code and starts login. A last test
 * checks that an activity is recreated only when the stored language really changes. Preferences
 * are read through whatever PrefRepo Koin resolves at that moment, and asynchronous work is
 * awaited with idleUntil.
 */
package com.selvivex.ecolab.frankapp.settings

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.fragment.app.FragmentActivity
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.selvivex.ecolab.frankapp.AppTest
import com.selvivex.ecolab.frankapp.MainActivity
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.core.local.PrefRepo
import com.selvivex.ecolab.frankapp.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

class SettingsTest : AppTest("start") {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, not a stored value, so every use resolves PrefRepo from the Koin container
     * afresh.
     */
    private val prefs get() = GlobalContext.get().koin.get<PrefRepo>()

    /** Opens settings on a device whose browser offers no custom tabs service to bind. */
    private fun settings(): ActivityController<SettingsActivity> {
        shadowOf(app).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        return Robolectric.buildActivity(SettingsActivity::class.java).setup()
    }

    /**
     * Finds the row in the PreferenceFragmentCompat hosted at R.id.settingsFragment, using the
     * string the resource key resolves to. The !! fails the test at once if no such row exists.
     */
    private fun <P : Preference> Activity.preference(key: Int): P =
        ((this as FragmentActivity).supportFragmentManager.findFragmentById(R.id.settingsFragment) as PreferenceFragmentCompat)
            .findPreference<P>(getString(key))!!

    /**
     * nextStartedActivity removes the intent it returns from the shadow's queue, so each call
     * consumes exactly one recorded start.
     */
    private fun nextStarted(): Intent {
        var started: Intent? = null
        idleUntil { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    /**
     * The first locale of this activity's own configuration, such as "de" once German has been
     * chosen.
     */
    private fun Activity.language() = resources.configuration.locales[0].language

    @Test
    fun `a chosen language is stored, shown and recreates the open screens in it`() {
        prefs.code = "1234"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val settings = settings()
        // Keeps the current instances, because recreation shows up as the controllers returning
        // different objects.
        val before = listOf(main.get(), settings.get())
        val language = settings.get().preference<ListPreference>(R.string.settings_id_btn_language)
        // Nothing has been chosen yet, so the summary is the system-default text.
        assertEquals(app.getString(R.string.settings_system_default), language.summary)

        language.performClick()
        // The list preference shows its choices in an AlertDialog. Item 0 is the entry the
        // assertions below expect to be German.
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // Waits for both activities to be replaced, so neither is read before it restarts.
        idleUntil { main.get() !== before[0] && settings.get() !== before[1] }

        assertEquals("de", prefs.liveLanguage.blockingFirst())
        assertEquals(listOf("de", "de"), listOf(main.get().language(), settings.get().language()))
        // The row is looked up again on the new settings instance, because the old row belongs to
        // the replaced activity.
        assertEquals("Deutsch", settings.get().preference<ListPreference>(R.string.settings_id_btn_language).summary)
    }

    @Test
    fun `legal pages open in a custom tab and the version row shows its summary`() {
        val settings = settings().get()
        // Each legal row is paired with the URL string it must open.
        mapOf(
            R.string.settings_id_terms_of_use to R.string.url_terms_of_use,
            R.string.settings_id_terms_of_service to R.string.url_terms_of_service,
            R.string.settings_id_privacy_policy to R.string.url_privacy_policy,
            R.string.settings_id_imprint to R.string.url_imprint
        ).forEach { (row, url) ->
            settings.preference<Preference>(row).performClick()
            // One start is consumed per row, so a row that opened nothing stalls here instead of
            // reusing the previous page.
            val page = nextStarted()
            assertEquals(app.getString(url), page.dataString)
            // CustomTabsIntent puts EXTRA_SESSION on its intent even without a bound session. Its
            // presence shows the page went through a custom tab and not through a plain view
            // intent.
            assertTrue(page.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        }
        assertEquals("v1.0.0 - b32", settings.preference<Preference>(R.string.settings_id_version).summary)
    }

    @Test
    fun `logout clears the stored code and opens login, closing the screens behind`() {
        prefs.code = "1234"
        val settings = settings().get()
        settings.preference<Preference>(R.string.settings_id_logout).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component?.className)
        // The code is left as an empty string.
        assertEquals("", prefs.code)
        // The settings screen itself called finish.
        assertTrue(settings.isFinishing)
    }

    @Test
    fun `a screen recreates only when the language really changes`() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val first = login.get()
        // Setting "en" while the screen is already in English must keep the same instance.
        prefs.setLanguage("en")
        // The condition holds at once, so no recreation is awaited; the identity check below
        // catches any that did happen.
        idleUntil { true }
        assertSame(first, login.get())

        prefs.setLanguage("de")
        idleUntil { login.get() !== first }
        val second = login.get()
        // Storing "de" again is no change, so the second instance must survive.
        prefs.setLanguage("de")
        idleUntil { true }
        assertSame(second, login.get())

        // An empty language means the default, which here comes out as English.
        prefs.setLanguage("")
        idleUntil { login.get() !== second }
        assertEquals("en", login.get().language())
    }
}
