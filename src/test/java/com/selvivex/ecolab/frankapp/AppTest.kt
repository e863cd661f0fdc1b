package com.selvivex.ecolab.frankapp

import android.os.Looper
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Base of the app's tests: Robolectric runs the real FrankApp (which starts Koin) for each test, the
 * Firestore stand-in reads the test's data file (src/test/resources/data/NAME.json), and Koin is stopped
 * after each test so the next FrankApp can start it again.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest(data: String? = null) {

    init {
        // A relative path resolves against the working directory, so tests must run from the
        // module directory.
        data?.let { System.setProperty("firestore.data", File("src/test/resources/data/$it.json").absolutePath) }
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    /** Runs the main looper until [condition] holds; background schedulers run in real time meanwhile. */
    fun idleUntil(timeoutMillis: Long = 5000, condition: () -> Boolean) {
        // The sleep lets background threads progress; idle alone only runs queued main-looper
        // work.
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            // Checked before each round, so a condition already true returns at once.
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
