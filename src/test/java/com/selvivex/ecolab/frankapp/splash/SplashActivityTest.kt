/*
 * Checks where SplashActivity leads from a stored code. A code that matches a client opens
 * MainActivity, an unknown one opens LoginActivity, and the splash finishes in both cases. When
 * the client lookup fails, it must show the authentication error toast, finish, and start nothing.
 */
package com.selvivex.ecolab.frankapp.splash

import android.app.Activity
import com.selvivex.ecolab.frankapp.AppTest
import com.selvivex.ecolab.frankapp.MainActivity
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.core.local.PrefRepo
import com.selvivex.ecolab.frankapp.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class SplashActivityTest : AppTest("start") {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The code is stored before the activity is built, so the splash reads it during setup.
     */
    private fun splashWithStoredCode(code: String): Activity {
        GlobalContext.get().koin.get<PrefRepo>().code = code
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    /**
     * Waits for the next recorded activity start and returns its class name, or null when that
     * intent has no component.
     */
    private fun nextScreen(): String? {
        var started: android.content.Intent? = null
        idleUntil { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        return started!!.component?.className
    }

    @Test
    fun `a stored code of a client opens the main screen`() {
        val splash = splashWithStoredCode("1234")
        assertEquals(MainActivity::class.java.name, nextScreen())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun `an unknown stored code opens the login screen`() {
        val splash = splashWithStoredCode("9999")
        assertEquals(LoginActivity::class.java.name, nextScreen())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun `a failing client lookup shows the authentication error and closes`() {
        // The Firestore store reads again whenever this property names another file, so the lookup
        // below runs against missing.json. The old value is kept so it can be put back.
        val data = System.getProperty("firestore.data")
        System.setProperty("firestore.data", File("src/test/resources/data/missing.json").absolutePath)
        try {
            val splash = splashWithStoredCode("1234")
            idleUntil { splash.isFinishing }
            assertEquals(app.getString(R.string.error_authentication), ShadowToast.getTextOfLatestToast())
            // Null means the failing lookup started no other screen.
            assertNull(shadowOf(app).nextStartedActivity)
        } finally {
            // Restores the previous file so later tests read their usual data.
            System.setProperty("firestore.data", data)
        }
    }
}
