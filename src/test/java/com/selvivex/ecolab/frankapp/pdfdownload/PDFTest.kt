/*
 * Tests the PDF downloads screen and PDFReactor, using a temporary folder that the storage.dir
 * system property points at as the source and the app's pdf folder under filesDir as the device
 * copy. A row's button reads Download when the file is missing on the device and Open when it is
 * there. Download brings the file from the storage folder into the pdf folder. Open starts a
 * chooser around a view intent for a FileProvider content URI. The reactor test checks each item's
 * download state and that a request to open a file is emitted once and then cleared.
 */
package com.selvivex.ecolab.frankapp.pdfdownload

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.selvivex.androidutil.async.Async
import com.selvivex.ecolab.frankapp.AppTest
import com.selvivex.ecolab.frankapp.MainActivity
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.core.local.PrefRepo
import com.selvivex.ecolab.frankapp.core.model.DownloadState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.time.Duration

class PDFTest : AppTest("scan") {

    private val app = RuntimeEnvironment.getApplication()
    private val koin get() = GlobalContext.get().koin
    /**
     * This is a getter, so the folder is resolved against the application of the running test each
     * time it is used.
     */
    private val pdfDir get() = File(app.filesDir, "pdf")

    /** Runs the main looper's clock on, so list layouts happen. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Storage holds both PDFs; only the Guide is on the device yet. */
    @Before
    fun files() {
        val storage = Files.createTempDirectory("storage").toFile()
        File(storage, "pdf").mkdirs()
        File(storage, "pdf/plan.pdf").writeText("%PDF plan")
        // The storage copy of the guide differs from the device copy, so the final check that the
        // device file is unchanged shows that opening a file already present does not download it
        // again.
        File(storage, "pdf/guide.pdf").writeText("%PDF guide, newer")
        System.setProperty("storage.dir", storage.path)
        pdfDir.mkdirs()
        File(pdfDir, "Guide.pdf").writeText("%PDF guide")
        koin.get<PrefRepo>().code = "1234"
    }

    @Test
    fun listDownloadsAMissingPdfAndOffersAPresentOneToAViewer() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // The home list must be filled before navigating, so the client's data is loaded first.
        idleUntil { activity.findViewById<RecyclerView>(R.id.rvHome).adapter!!.itemCount > 0 }
        activity.navController.navigate(R.id.pdfDownload)
        val list = { activity.findViewById<RecyclerView>(R.id.rv_pdf) }
        // Each poll settles the looper so layout can run, and waits until both rows are laid out.
        idleUntil { settle(); list()?.childCount == 2 }
        // Rows are looked up by their name rather than by position, because this test does not fix
        // the list order.
        fun row(name: String) = (0 until 2).map { list().getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_name).text == name }
        fun button(name: String) = row(name).findViewById<TextView>(R.id.btn_open)
        assertEquals("Download", button("Plan").text)
        assertEquals("Open", button("Guide").text)

        val fragment = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as PDFFragment
        // Only Plan's downloadState is recorded, from every state that has items, so the whole
        // sequence can be checked after both attempts.
        val plan = fragment.reactor.state.filter { it.items.isNotEmpty() }
            .map { state -> state.items.first { it.name == "Plan" }.downloadState }.test()

        // with no object in Storage the download fails and leaves no file: reloaded, the row offers Download again
        val stored = File(System.getProperty("storage.dir"), "pdf/plan.pdf").apply { delete() }
        button("Plan").performClick()
        settle()
        assertFalse(File(pdfDir, "Plan.pdf").exists())
        controller.pause().stop().restart().resume()
        // The button is hidden during the attempt, so the test waits for it to show again before
        // reading its label.
        idleUntil { settle(); button("Plan").visibility == View.VISIBLE }
        assertEquals("Download", button("Plan").text)

        stored.writeText("%PDF plan")
        button("Plan").performClick()
        idleUntil { settle(); button("Plan").text == "Open" }
        assertEquals(View.VISIBLE, button("Plan").visibility)
        // distinct() keeps the first appearance of each state in order, so the return to
        // NotDownloaded after the failed attempt does not show up as a fourth entry.
        assertEquals(listOf(DownloadState.NotDownloaded, DownloadState.Running, DownloadState.Downlaoded), plan.values().distinct())
        assertEquals("%PDF plan", File(pdfDir, "Plan.pdf").readText())

        button("Guide").performClick()
        // Peeking leaves the chooser intent in place so the next line can take it.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        assertEquals("content://com.selvivex.ecolab.frankapp.fileprovider/pdf/Guide.pdf", view.data.toString())
        // Without the read-grant flag the chosen viewer could not open the content URI.
        assertNotEquals(0, view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        assertEquals("%PDF guide", File(pdfDir, "Guide.pdf").readText())
    }

    @Test
    fun reactorMarksFilesOnDiskAndOpensAPresentOneThenClearsTheRequest() {
        // The reactor is built directly from a Koin dependency and the application, with no screen
        // attached.
        val reactor = PDFReactor(koin.get(), app)
        val states = reactor.state.test()
        reactor.action.accept(PDFReactor.Action.LoadPdfItems)
        idleUntil { states.values().last().items.isNotEmpty() }
        val items = states.values().last().items
        assertEquals(mapOf("Plan" to DownloadState.NotDownloaded, "Guide" to DownloadState.Downlaoded),
            items.associate { it.name to it.downloadState })

        // Only the states emitted after this count are compared, which isolates the effect of the
        // click.
        val loaded = states.valueCount()
        reactor.action.accept(PDFReactor.Action.ClickPdf(items.first { it.name == "Guide" }))
        shadowOf(Looper.getMainLooper()).idle()
        // Clicking a file that is present emits Success with its File and then Uninitialized, so
        // the open request is delivered once and a later state does not open it again.
        assertEquals(listOf(Async.Success(File(pdfDir, "Guide.pdf")), Async.Uninitialized),
            states.values().drop(loaded).map { it.openPdfFile })

        // a second tap while the Plan is still downloading opens no half-written file; the download then completes
        val downloading = states.valueCount()
        repeat(2) { reactor.action.accept(PDFReactor.Action.ClickPdf(items.first { it.name == "Plan" })) }
        assertEquals(listOf(Async.Uninitialized), states.values().drop(downloading).map { it.openPdfFile }.distinct())
        // Running the looper lets the queued download finish.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DownloadState.Downlaoded, states.values().last().items.first { it.name == "Plan" }.downloadState)
        assertEquals("%PDF plan", File(pdfDir, "Plan.pdf").readText())
    }
}
