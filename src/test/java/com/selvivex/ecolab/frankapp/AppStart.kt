package com.selvivex.ecolab.frankapp

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app the way its host does (README: "Start"): the manifest's launcher activity under the real
 * FrankApp and Koin modules, then each activity it opens, and prints the screen it lands on.
 * Not a test: surefire runs it only when asked for with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The manifest's launcher activity; !! fails at once if the manifest declares none.
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            // setup() drives create, start, resume and visible, as a real launch does.
            activity = Robolectric.buildActivity(type, intent).setup().get()
            // Follows each activity the current one starts, until none starts within the wait;
            // only the last is printed.
            intent = waitForNextActivity() ?: break
        }
        println("Screen: ${activity.javaClass.name}")
        texts(activity.window.decorView).forEach { println("  $it") }
    }

    private fun waitForNextActivity(): android.content.Intent? {
        // Up to 100 rounds of 50 ms, about 5 s, for background work to start the next activity.
        repeat(100) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views and everything inside them are skipped, so only what is on screen is
        // printed.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        // Blank text falls back to the hint, as an empty input field shows it.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() } ?: view.hint?.toString())
        else -> emptyList()
    }
}
