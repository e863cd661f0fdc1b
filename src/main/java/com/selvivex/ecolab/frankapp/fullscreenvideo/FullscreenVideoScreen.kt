/*
 * Shows a video full screen through an injected PlayerService and returns the playback position to
 * the calling screen when it closes. Callers launch it with newInstanceIntent, which carries the
 * URL and the start position. onCreate subscribes to the service's state stream: it attaches the
 * PlayerView once the player is initialized, or hides the view and shows a toast on error. It then
 * prepares the player with the URL. onPause saves the position and finalizes the player, and
 * onResume seeks back to that position and initializes it again.
 */
package com.selvivex.ecolab.frankapp.fullscreenvideo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.google.android.exoplayer2.ui.PlayerView
import com.jakewharton.rxbinding3.view.clicks
import com.selvivex.androidutil.optional.asOptional
import com.selvivex.androidutil.optional.filterSome
import com.selvivex.androidutil.optional.observeOnMain
import com.selvivex.androidutil.ui.extensions.toast
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.base.BaseActivity
import com.selvivex.ecolab.frankapp.product.PlayerService
import com.selvivex.ecolab.frankapp.product.PlayerState
import com.selvivex.ecolab.frankapp.util.extensions.translate

import io.reactivex.Single
import io.reactivex.rxkotlin.addTo

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class FullscreenVideoScreen : BaseActivity(R.layout.activity_fullscreen_video) {

    companion object {
        const val RESULT_KEY_CURRENT_POSITION = "result_fullscreen_video_position"
        private const val KEY_URL = "fullscreen_video_url"
        private const val KEY_POSITION = "fullscreen_video_position"

        /**
         * A null url is stored as is, and onCreate then skips prepare. The position defaults to 0
         * when the caller gives none.
         */
        fun newInstanceIntent(activity: FragmentActivity, url: String?, position: Long = 0L) = Intent(activity, FullscreenVideoScreen::class.java).apply {
            putExtra(KEY_URL, url)
            putExtra(KEY_POSITION, position)
        }
    }

    private val playerService: PlayerService by inject { parametersOf(this@FullscreenVideoScreen) }

    /**
     * Holds the position captured in onPause so that onResume can seek back to it. It stays 0
     * until the first pause.
     */
    private var currentPlayingPosition: Long = 0L

    /**
     * Lazy, so the extra is read at first use in onCreate. It is null when the intent, its extras
     * or the URL extra is missing.
     */
    private val url by lazy { intent?.extras?.getString(KEY_URL) }

    /**
     * Reads the position from the service at finish time, not from currentPlayingPosition, so the
     * caller gets playback up to the moment of closing.
     */
    private fun finishActivityWithResult() {
        setResult(
            Activity.RESULT_OK,
            Intent().apply {
                putExtra(RESULT_KEY_CURRENT_POSITION, playerService.currentPosition)
            }
        )
        finish()
    }

    /**
     * Replaces the default back handling, which would finish with RESULT_CANCELED, so the caller
     * also receives the position here.
     */
    override fun onBackPressed() {
        finishActivityWithResult()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        playerService
            .state
            .subscribe { state ->
                findViewById<PlayerView>(R.id.playerView).visibility = if (state is PlayerState.Error) View.GONE else View.VISIBLE

                // States other than Initialized and Error only affect visibility.
                when (state) {
                    is PlayerState.Initialized -> {
                        playerService.attachPlayerView(findViewById(R.id.playerView))
                    }
                    is PlayerState.Error -> {
                        toast(state.error.translate(resources, R.string.product_error_video))
                    }
                }
            }
            .addTo(disposables)

        // The icon sits inside the PlayerView's controls. It is switched to the exit image because
        // tapping it here leaves full screen.
        findViewById<PlayerView>(R.id.playerView)
            .findViewById<ImageView>(R.id.exo_fullscreen_icon)
            .also { it.setImageResource(R.drawable.exo_controls_fullscreen_exit) }
            .clicks()
            .subscribe {
                finishActivityWithResult()
            }
            .addTo(disposables)

        // Wrapping the URL in an optional and filtering it means a null URL ends the chain without
        // calling prepare.
        Single.just(url.asOptional)
            .filterSome()
            .observeOnMain()
            .subscribe { url ->
                playerService.prepare(
                    url,
                    intent?.extras?.getLong(KEY_POSITION)
                )
            }
            .addTo(disposables)
    }

    override fun onPause() {
        super.onPause()

        // Captured before onFinalize so that onResume can restore the same spot.
        currentPlayingPosition = playerService.currentPosition
        findViewById<PlayerView>(R.id.playerView).onPause()
        playerService.onFinalize()
    }

    override fun onResume() {
        super.onResume()

        // onInitialize is paired with onFinalize in onPause, so the player is rebuilt on every
        // resume and continues from the position saved there.
        playerService.seekTo(currentPlayingPosition)
        playerService.onInitialize()
        findViewById<PlayerView>(R.id.playerView).onResume()
    }
}
