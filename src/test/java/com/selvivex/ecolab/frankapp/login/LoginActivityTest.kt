/*
 * Tests the login screen and LoginReactor. Typed text reaches the reactor state after a debounce,
 * and either the Login button or the keyboard's Done action submits it. A known code is stored and
 * the main activity is started; an unknown one shows a toast, restores the button and leaves the
 * stored code alone. The last test drives the reactor directly and records the sequence of its
 * login results.
 */
package com.selvivex.ecolab.frankapp.login

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.selvivex.androidutil.async.Async
import com.selvivex.ecolab.frankapp.AppTest
import com.selvivex.ecolab.frankapp.MainActivity
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.core.local.PrefRepo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginActivityTest : AppTest("start") {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each read fetches the PrefRepo from the Koin container of the running
     * test.
     */
    private val prefs get() = GlobalContext.get().koin.get<PrefRepo>()

    /**
     * Opens the login screen and types [code], waiting for the reactor to take it after the debounce
     * (and a moment more, as a user would, so the input has passed through before a button is pressed).
     */
    private fun loginWithTyped(code: String): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().apply {
            findViewById<EditText>(R.id.etClientCode).setText(code)
            idleUntil { reactor.currentState.code == code }
            Thread.sleep(100)
        }

    @Test
    fun `a known code sent with Login shows loading, is stored and opens the main screen`() {
        val login = loginWithTyped("1234")
        val button = login.findViewById<TextView>(R.id.btnLogin)
        val loading = login.findViewById<View>(R.id.loading)
        button.performClick()
        val looper = shadowOf(Looper.getMainLooper())
        // The looper runs one task at a time and stops as soon as the loading view appears, so the
        // short-lived loading state can be checked before the login completes; idling the looper
        // fully would run past it.
        while (loading.visibility != View.VISIBLE && !looper.isIdle) looper.runOneTask()
        assertEquals(View.VISIBLE, loading.visibility)
        assertEquals(View.INVISIBLE, button.visibility)

        // A successful login finishes the activity, so the stored code and the started intent are
        // checked only after that.
        idleUntil { login.isFinishing }
        assertEquals("1234", prefs.code)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun `an unknown code sent with Done shows the error, keeps the stored code and stays`() {
        // Storing a code first shows that a failed login does not overwrite it.
        prefs.code = "5678"
        val login = loginWithTyped("9999")
        // The keyboard's Done action submits the code just as the button does.
        login.findViewById<EditText>(R.id.etClientCode).onEditorAction(EditorInfo.IME_ACTION_DONE)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("No User found!", ShadowToast.getTextOfLatestToast())
        val button = login.findViewById<TextView>(R.id.btnLogin)
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(app.getString(R.string.login), button.text)
        assertEquals(View.INVISIBLE, login.findViewById<View>(R.id.loading).visibility)
        assertFalse(login.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("5678", prefs.code)
    }

    @Test
    fun `a login reports Loading then its result, and new input resets the result`() {
        val reactor = LoginReactor(GlobalContext.get().koin.get())
        // The TestObserver records every logInResult the state emits, starting with the current
        // one.
        val results = reactor.state.map { it.logInResult }.test()
        reactor.action.accept(LoginReactor.Action.InputCode("9999"))
        reactor.action.accept(LoginReactor.Action.Login)
        idleUntil { results.values().last() is Async.Fail }
        reactor.action.accept(LoginReactor.Action.InputCode("1234"))
        reactor.action.accept(LoginReactor.Action.Login)
        idleUntil { results.values().last() is Async.Success }
        reactor.action.accept(LoginReactor.Action.InputCode("12345"))

        // The state emits on every change, so the same result class can follow itself; the fold
        // keeps only changes, turning for example Uninitialized, Uninitialized, Loading into
        // Uninitialized, Loading.
        val steps = results.values().map { it.javaClass.simpleName }.fold(listOf<String>()) { list, step ->
            if (list.lastOrNull() == step) list else list + step
        }
        // Every InputCode resets the result to Uninitialized, including after a Fail and after a
        // Success.
        assertEquals(listOf("Uninitialized", "Loading", "Fail", "Uninitialized", "Loading", "Success", "Uninitialized"), steps)
    }
}
