package com.selvivex.ecolab.frankapp

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvivex.ecolab.frankapp.core.local.PrefRepo
import org.junit.After
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * Base of the browsing tests (data: browse.json): a client logged in, MainActivity opened on home, and
 * lists read and tapped as a user sees them.
 */
abstract class BrowseTest : AppTest("browse") {

    private lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    /** Stores [code] as a login does and opens MainActivity, once home shows its entries. */
    fun startHome(code: String = "1234") {
        // Stored before the activity is built, so it finds a code on start.
        GlobalContext.get().koin.get<PrefRepo>().code = code
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // setup() returns before the home list is filled, so this waits for its rows.
        idleUntil { rows(R.id.rvHome) > 0 }
    }

    @After
    fun closeActivity() {
        // Only when the test called startHome; otherwise there is no controller to close.
        if (::controller.isInitialized) controller.pause().stop().destroy()
    }

    /** [list] of the screen now shown (not of the one it replaces), if it is there yet. */
    fun list(list: Int): RecyclerView? = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        .childFragmentManager.primaryNavigationFragment
        ?.takeIf { shown -> entry.arguments?.run { keySet().all { get(it) == shown.arguments?.get(it) } } ?: true }
        ?.view?.findViewById(list)

    /**
     * 0 while the list or its adapter is not there yet.
     */
    fun rows(list: Int) = list(list)?.adapter?.itemCount ?: 0

    /** Waits for rows in [list] of the screen shown, then gives the [text] view's text of each row. */
    fun texts(list: Int, text: Int): List<String> {
        idleUntil { rows(list) > 0 }
        // A row without the text view gives an empty string, keeping positions aligned.
        return (0 until rows(list)).map { row(list, it).findViewById<TextView?>(text)?.text?.toString() ?: "" }
    }

    fun tap(list: Int, position: Int) = row(list, position).performClick()

    val title: String get() = activity.findViewById<TextView>(R.id.tvTitle).text.toString()
    val arguments: Bundle get() = entry.arguments!!
    /**
     * The entry of the current destination, holding the arguments the screen was opened with.
     */
    private val entry get() = activity.navController.run { getBackStackEntry(currentDestination!!.id) }

    /**
     * Laid out 20000 px tall, so every row has a bound view holder to find by position.
     */
    private fun row(list: Int, position: Int): View {
        activity.window.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 20000)
        }
        return list(list)!!.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
