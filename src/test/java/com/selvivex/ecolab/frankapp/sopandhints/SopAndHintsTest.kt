/*
 * Opens the SOP and hints screen in MainActivity with a client code stored. It checks that the
 * list shows one row per hint, each with its name and an icon loaded from the two stored images.
 * Tapping the "Hand hygiene" row must start FullscreenVideoScreen with that hint's English video
 * path.
 */
package com.selvivex.ecolab.frankapp.sopandhints

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvivex.ecolab.frankapp.AppTest
import com.selvivex.ecolab.frankapp.MainActivity
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.core.local.PrefRepo
import com.selvivex.ecolab.frankapp.fullscreenvideo.FullscreenVideoScreen
import com.selvivex.ecolab.frankapp.product.koin
import com.selvivex.ecolab.frankapp.product.settle
import com.selvivex.ecolab.frankapp.product.storage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SopAndHintsTest : AppTest("video") {

    @Test
    fun listShowsEveryHintAndATapPlaysItsVideoFullScreen() {
        storage("hints/h1.png", "hints/h2.png")
        koin.get<PrefRepo>().code = "42"
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.navController.navigate(R.id.sopAndHints)
        // A lambda, so each read finds the current RecyclerView, which may not exist yet right
        // after navigating.
        val list = { activity.findViewById<RecyclerView>(R.id.rvDepartments) }
        idleUntil { settle(20); list()?.childCount == 2 }
        // Rows are keyed by their shown name, so the checks below do not depend on list order.
        val rows = (0 until 2).map { list().getChildAt(it) }.associateBy { it.findViewById<TextView>(R.id.tvName).text.toString() }
        assertEquals(setOf("Hand hygiene", "Surfaces"), rows.keys)
        // Icons load after the rows appear, so this waits separately until every row has a
        // drawable.
        idleUntil { settle(20); rows.values.all { it.findViewById<ImageView>(R.id.ivIcon).drawable != null } }

        rows.getValue("Hand hygiene").performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(FullscreenVideoScreen::class.java.name, started.component!!.className)
        assertEquals("videos/h1-en.mp4", started.getStringExtra("fullscreen_video_url"))
    }
}
