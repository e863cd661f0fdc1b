/*
 * Tests the product screen, PlayerService, ProductReactor and the instruction view holder. The
 * top-level helpers fill a fresh folder that the storage.dir property points at, and run the main
 * looper's clock forward. The screen test follows one product's texts, instructions and video from
 * that folder into the views, the download service request and the attached player, then through
 * the fullscreen screen and back. The remaining tests check that a video arriving while the screen
 * is paused is prepared on resume, that PlayerService remembers the video across initialize and
 * finalize, that the reducer keeps fields separate, and that instruction images and texts are
 * paired by position.
 */
package com.selvivex.ecolab.frankapp.product

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.BulletSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.ui.PlayerView
import com.selvivex.ecolab.frankapp.AppTest
import com.selvivex.ecolab.frankapp.MainActivity
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.core.local.PrefRepo
import com.selvivex.ecolab.frankapp.core.model.Instruction
import com.selvivex.ecolab.frankapp.core.model.Product
import com.selvivex.ecolab.frankapp.fullscreenvideo.FullscreenVideoScreen
import com.selvivex.ecolab.frankapp.service.ExoVideoDownloadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.time.Duration
import javax.imageio.ImageIO

/** A fresh Storage folder holding [objects]: a PNG for each .png path, a few bytes (no real video) for the others. */
internal fun storage(vararg objects: String): File = Files.createTempDirectory("storage").toFile().also { dir ->
    objects.map { File(dir, it).apply { parentFile.mkdirs() } }.forEach {
        // PNG paths get a real 4x4 RGB image so image loading can decode them; every other path
        // gets a few text bytes, which the player later fails to play.
        if (it.name.endsWith(".png")) ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) else it.writeText("no video")
    }
    // The property is set after the files are written, and each call points it at the new folder,
    // replacing the previous one.
    System.setProperty("storage.dir", dir.path)
}

/** Runs the main looper for [millis] of its clock, so layout passes and delayed messages run. */
internal fun settle(millis: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/**
 * This is a getter, so each use reaches the Koin container started for the current test.
 */
internal val koin get() = GlobalContext.get().koin

class ProductTest : AppTest("video") {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun productScreenShowsTextsInstructionsAndVideo() {
        val dir = storage("videos/p1-en.mp4", "ghs/ghs07.png", "instructions/dose.png")
        koin.get<PrefRepo>().code = "42"
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        activity.navController.navigate(R.id.product, bundleOf("productId" to "p1"))
        // The test waits until the product's data has reached the views, then settles so layout
        // and pending messages run.
        idleUntil { activity.findViewById<TextView>(R.id.tvSafety)?.text?.isNotEmpty() == true }
        settle()

        assertEquals("Glass cleaner", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("For windows.", activity.findViewById<TextView>(R.id.tvUsage).text.toString())
        val description = activity.findViewById<TextView>(R.id.tvDescription).text as Spanned
        assertEquals("Streak-free\nFresh scent", description.toString())
        // The two description entries are joined by a newline and each carries its own BulletSpan,
        // which gives two spans.
        assertEquals(2, description.getSpans(0, description.length, BulletSpan::class.java).size)
        assertEquals("Store below 30 °C.", activity.findViewById<TextView>(R.id.tvStorage).text.toString())
        assertEquals("Causes eye irritation.", activity.findViewById<TextView>(R.id.tvSafety).text.toString())
        // The image loads asynchronously, so the test polls with short settles until the view has
        // a drawable.
        idleUntil { settle(20); activity.findViewById<ImageView>(R.id.ivDangerousGood).drawable != null }

        val instruction = activity.findViewById<RecyclerView>(R.id.rvPreparation).getChildAt(0)
        assertEquals("Dosing", instruction.findViewById<TextView>(R.id.tvInstructionTitle).text.toString())
        val items = instruction.findViewById<RecyclerView>(R.id.rvInstructionItems)
        // Item texts are numbered from 1 according to their position.
        assertEquals(listOf("1. Add 20 ml.", "2. Mix well."), (0 until items.childCount).map {
            items.getChildAt(it).findViewById<TextView>(R.id.tvInstructionItem).text.toString()
        })
        // Only the first item has an image, so the second item's ImageView is gone.
        assertEquals(listOf(View.VISIBLE, View.GONE), (0 until items.childCount).map {
            items.getChildAt(it).findViewById<ImageView>(R.id.ivInstructionItem).visibility
        })

        // the video's download URL comes from Storage: queued for download and prepared in the attached player
        val url = Uri.fromFile(File(dir, "videos/p1-en.mp4"))
        // nextStartedService removes and returns the service intent the screen started.
        val download = shadowOf(app).nextStartedService
        assertEquals(ExoVideoDownloadService::class.java.name, download.component!!.className)
        assertEquals(DownloadService.ACTION_ADD_DOWNLOAD, download.action)
        assertEquals(url, download.getParcelableExtra<DownloadRequest>(DownloadService.KEY_DOWNLOAD_REQUEST)!!.uri)
        val playerView = activity.findViewById<PlayerView>(R.id.playerView)
        val media = playerView.player!!.currentMediaItem!!.playbackProperties!!
        assertEquals(url, media.uri)
        // The cache key is the storage path rather than the file URL, and it is the same path the
        // fullscreen intent carries.
        assertEquals("videos/p1-en.mp4", media.customCacheKey)

        // the fullscreen icon hands over the video path and the current position; the position returned arrives
        // while the screen is stopped, as on a device, and the player built on resume starts there
        playerView.player!!.seekTo(1500)
        playerView.findViewById<ImageView>(R.id.exo_fullscreen_icon).performClick()
        val fullscreen = shadowOf(activity).nextStartedActivity
        assertEquals(FullscreenVideoScreen::class.java.name, fullscreen.component!!.className)
        assertEquals("videos/p1-en.mp4", fullscreen.getStringExtra("fullscreen_video_url"))
        assertEquals(1500L, fullscreen.getLongExtra("fullscreen_video_position", -1))
        controller.pause().stop()
        shadowOf(activity).receiveResult(fullscreen, Activity.RESULT_OK, Intent().putExtra("result_fullscreen_video_position", 4000L))
        controller.restart().resume()
        // The player starts at the 4000 ms returned from fullscreen, not at the 1500 ms it had
        // before.
        assertEquals(4000L, playerView.player!!.currentPosition)

        // the bytes in Storage are no video: the player's error hides it and tells so
        idleUntil { settle(20); playerView.visibility == View.GONE }
        assertEquals(app.getString(R.string.product_error_video), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun videoArrivingWhileTheScreenIsPausedIsPreparedOnResume() {
        storage("videos/p1-en.mp4")
        koin.get<PrefRepo>().code = "42"
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        activity.navController.navigate(R.id.product, bundleOf("productId" to "p1"))
        // Running the pending transactions puts the product fragment in place, so it is paused
        // along with the activity.
        activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.executePendingTransactions()
        // paused, and so without a player, before the product's data arrives
        controller.pause()
        // The product's data arrives while the screen is paused.
        idleUntil { activity.findViewById<TextView>(R.id.tvSafety).text.isNotEmpty() }
        controller.resume()
        // Resuming builds a player and prepares the video that arrived in the meantime.
        idleUntil { activity.findViewById<PlayerView>(R.id.playerView).player?.currentMediaItem != null }
    }

    @Test
    fun playerServicePreparesTheRememberedVideoOnceInitialized() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the prepared item below carries Uri.EMPTY and only the cache
        // key.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // The application is passed to Koin as the service's parameter.
        val service = koin.get<PlayerService> { parametersOf(app) }
        val states = mutableListOf<PlayerState>()
        service.state.subscribe { states.add(it) }
        val playerView = PlayerView(app)

        // offline and before onInitialize: nothing is prepared, the video is remembered
        service.prepare("videos/p1-en.mp4", 300L)
        // Only the initial state has been emitted, and the video and position are kept for later.
        assertEquals(listOf(PlayerState.Uninitialized), states)
        assertFalse(service.currentState.initialized)

        service.onInitialize()
        service.attachPlayerView(playerView)
        // onInitialize emits Initialized, and attaching the view with a video remembered gives
        // Prepared.
        assertEquals(listOf(PlayerState.Uninitialized, PlayerState.Initialized, PlayerState.Prepared), states)
        assertTrue(service.currentState.initialized)
        val media = playerView.player!!.currentMediaItem!!.playbackProperties!!
        assertEquals(Uri.EMPTY, media.uri)
        assertEquals("videos/p1-en.mp4", media.customCacheKey)
        // The remembered 300 ms position is applied to the new player.
        assertEquals(300L, service.currentPosition)

        // a new player after onFinalize prepares the same video again; a prepare after onInitialize takes effect at once
        service.onFinalize()
        assertFalse(service.currentState.initialized)
        service.onInitialize()
        service.attachPlayerView(playerView)
        assertEquals("videos/p1-en.mp4", playerView.player!!.currentMediaItem!!.playbackProperties!!.customCacheKey)
        service.prepare("videos/h1-en.mp4")
        assertEquals(PlayerState.Prepared, service.currentState)
        // Once the service is initialized, prepare replaces the media item at once.
        assertEquals("videos/h1-en.mp4", playerView.player!!.currentMediaItem!!.playbackProperties!!.customCacheKey)

        // a second onInitialize releases the player it holds: its playback thread ends
        val held = (playerView.player as ExoPlayer).playbackLooper.thread
        service.onInitialize()
        // The join is capped at 5 s, so a release that never happens fails the assertion instead
        // of hanging the test.
        held.join(5000)
        assertFalse(held.isAlive)
        // initialized is also true for the Error and Playing states, not only for Initialized and
        // Prepared.
        assertTrue(PlayerState.Error(Exception()).initialized && PlayerState.Playing(false).initialized)
    }

    @Test
    fun reactorKeepsProductFieldsAndInstructionsApart() {
        // The reactor is resolved from Koin with the product id, and reduce is called directly,
        // with no action stream.
        val reactor = koin.get<ProductReactor> { parametersOf("p1") }
        val instructions = listOf(Instruction(1, mapOf("en" to "Dosing")))
        val product = Product(name = mapOf("en" to "Glass cleaner"), video = mapOf("en" to "v.mp4"), usage = mapOf("en" to "u"),
            description = listOf(mapOf("en" to "d")), dangerousGoodImage = mapOf("en" to "g.png"),
            safetyInformation = mapOf("en" to "s"), storageInformation = mapOf("en" to "t"))
        // Instructions are set first and the product second, so the result shows that SetProduct
        // keeps the instructions.
        val withBoth = reactor.reduce(reactor.reduce(ProductReactor.State(), ProductReactor.Mutation.SetInstructions(instructions)),
            ProductReactor.Mutation.SetProduct(product))
        // The State constructor takes its fields in this order: name, video, usage, description,
        // dangerous-good image, instructions, safety, storage.
        assertEquals(ProductReactor.State(product.name, product.video, product.usage, product.description, product.dangerousGoodImage,
            instructions, product.safetyInformation, product.storageInformation), withBoth)
        // An empty instruction list replaces only that field and leaves the product fields
        // unchanged.
        assertEquals(withBoth.copy(instructions = emptyList()), reactor.reduce(withBoth, ProductReactor.Mutation.SetInstructions(emptyList())))
    }

    @Test
    fun instructionPairsImagesAndTextsByPosition() {
        // Inflates the real item layout, binds an instruction with the given numbers of images and
        // texts, and returns the list its item adapter received.
        fun items(images: Int, texts: Int): List<InstructionItem> {
            val view = LayoutInflater.from(app).inflate(R.layout.item_instruction, FrameLayout(app), false)
            InstructionViewHolder(view).bind(Instruction(0, mapOf("en" to "T"),
                List(images) { mapOf("en" to "i$it.png") }, List(texts) { mapOf("en" to "t$it") }))
            @Suppress("UNCHECKED_CAST")
            return (view.findViewById<RecyclerView>(R.id.rvInstructionItems).adapter as InstructionItemAdapter).currentList
        }
        // Pairing is by index and runs to the longer list: 1 image and 2 texts give a second item
        // without an image, and 2 images and 1 text give a second item without text.
        assertEquals(listOf(InstructionItem(0, "i0.png", "t0"), InstructionItem(1, null, "t1")), items(1, 2))
        assertEquals(listOf(InstructionItem(0, "i0.png", "t0"), InstructionItem(1, "i1.png", null)), items(2, 1))
    }
}
