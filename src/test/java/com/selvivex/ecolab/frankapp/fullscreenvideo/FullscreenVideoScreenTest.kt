/*
 * Robolectric tests of FullscreenVideoScreen over the video data. Given a Storage path and a start
 * position in its intent, the screen plays that file from that position and keeps the position
 * across an interruption. Whether it is left by the exit icon or by back, it finishes with
 * RESULT_OK and the current position. Without a path it prepares no media.
 */
package com.selvivex.ecolab.frankapp.fullscreenvideo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import com.google.android.exoplayer2.ui.PlayerView
import com.selvivex.ecolab.frankapp.AppTest
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.product.storage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

class FullscreenVideoScreenTest : AppTest("video") {

    /**
     * Every screen starts at 1500 ms; url may be null to test the case without a video.
     */
    private fun open(url: String?) = Robolectric.buildActivity(FullscreenVideoScreen::class.java,
        Intent(RuntimeEnvironment.getApplication(), FullscreenVideoScreen::class.java)
            .putExtra("fullscreen_video_url", url).putExtra("fullscreen_video_position", 1500L)).setup()

    /**
     * The position comes back under RESULT_KEY_CURRENT_POSITION, and -1 only appears when that
     * extra is missing.
     */
    private fun assertFinishedWith(screen: Activity, position: Long) {
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(position, shadowOf(screen).resultIntent.getLongExtra(FullscreenVideoScreen.RESULT_KEY_CURRENT_POSITION, -1))
    }

    @Test
    fun playsTheVideoFromThePositionAndTheExitIconReturnsWhereItIs() {
        // dir is where storage places the path, so the player's URI is expected to be the file at
        // that place.
        val dir = storage("videos/p1-en.mp4")
        val controller = open("videos/p1-en.mp4")
        val screen = controller.get()
        val playerView = screen.findViewById<PlayerView>(R.id.playerView)
        idleUntil { playerView.player?.currentMediaItem != null }
        assertEquals(Uri.fromFile(File(dir, "videos/p1-en.mp4")), playerView.player!!.currentMediaItem!!.playbackProperties!!.uri)
        assertEquals(1500L, playerView.player!!.currentPosition)
        val icon = playerView.findViewById<ImageView>(R.id.exo_fullscreen_icon)
        // On this screen the fullscreen icon shows the exit drawable, because the screen is
        // already full screen.
        assertEquals(R.drawable.exo_controls_fullscreen_exit, shadowOf(icon.drawable).createdFromResId)

        // playback moved on, then the screen is interrupted: it continues where it was
        playerView.player!!.seekTo(2500)
        // After the interruption the player keeps 2500 rather than going back to the intent's
        // 1500.
        controller.pause().stop().restart().resume()
        assertEquals(2500L, playerView.player!!.currentPosition)
        icon.performClick()
        assertFinishedWith(screen, 2500L)
    }

    @Test
    fun withoutUrlNothingIsPreparedAndBackReturnsThePosition() {
        storage("videos/p1-en.mp4")
        val screen = open(null).get()
        val playerView = screen.findViewById<PlayerView>(R.id.playerView)
        idleUntil { playerView.player != null }
        assertNull(playerView.player!!.currentMediaItem)

        playerView.player!!.seekTo(700)
        screen.onBackPressed()
        assertFinishedWith(screen, 700L)
    }
}
