/*
 * Wraps one ExoPlayer instance behind the PlayerService contract and publishes its progress as
 * PlayerState values through stateRelay, which both currentState and the state stream read.
 * onInitialize builds a fresh player and prepares again any video that was already prepared, while
 * onFinalize releases the player and resets the state to Uninitialized. The public prepare turns a
 * storage path into a download URL when online, queues a background download of it, and gives the
 * player a cache-backed source keyed by that path. Offline it passes an empty URI and relies on
 * the cache entry under that key. videoInfo keeps the last source and position so they outlive a
 * recreated player.
 */
package com.selvivex.ecolab.frankapp.product

import android.content.Context
import android.net.Uri

import androidx.lifecycle.LifecycleObserver

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.google.firebase.storage.FirebaseStorage
import com.jakewharton.rxrelay2.BehaviorRelay
import com.selvivex.ecolab.frankapp.service.ExoVideoDownloadService
import com.selvivex.ecolab.frankapp.util.extensions.hasInternetConnection

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class FragmentPlayerService(private val context: Context, private val cache: SimpleCache) : LifecycleObserver,
    PlayerService {

    /**
     * BehaviorRelay keeps the latest state and replays it to each new subscriber, starting from
     * Uninitialized.
     */
    internal val stateRelay = BehaviorRelay.createDefault<PlayerState>(PlayerState.Uninitialized)
    /**
     * Null before onInitialize and after onFinalize; play, pause, seekTo and attachPlayerView then
     * do nothing useful.
     */
    private var player: SimpleExoPlayer? = null

    /**
     * Not cleared by onFinalize, so the next onInitialize prepares the same video again.
     */
    private var videoInfo: VideoInfo? = null

    /**
     * The view keeps whatever player it was given, so this must be called again after each
     * onInitialize creates a new one.
     */
    override fun attachPlayerView(playerView: PlayerView) {
        playerView.player = player
    }

    override val currentState: PlayerState
        get() = stateRelay.value ?: PlayerState.Uninitialized
    /**
     * LATEST lets a slow subscriber skip intermediate states and receive only the newest one.
     */
    override val state: Flowable<PlayerState>
        get() = stateRelay.toFlowable(BackpressureStrategy.LATEST)
    override val currentPosition: Long
        get() = player?.currentPosition ?: 0L

    override fun onFinalize() {
        player?.stop()
        player?.release()
        player = null
        stateRelay.accept(PlayerState.Uninitialized)
    }

    override fun onInitialize() {
        // Releases any earlier player first, so calling onInitialize twice leaves only one player.
        player?.release()
        val exoPlayer = SimpleExoPlayer.Builder(context).build().apply {
            // Starts paused; playback begins only after play().
            this.playWhenReady = false
            this.addListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        // Playing(false) means ready but paused; buffering and idle states emit
                        // nothing here.
                        Player.STATE_READY -> stateRelay.accept(PlayerState.Playing(playWhenReady))
                        // At the end it rewinds and pauses, so no ended state is emitted and a
                        // later play() starts from the beginning.
                        Player.STATE_ENDED -> {
                            this@apply.seekTo(0L)
                            this@apply.playWhenReady = false
                        }
                    }
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                    stateRelay.accept(PlayerState.Error(error))
                }
            })
        }
        player = exoPlayer
        // Subscribers see Initialized before the Prepared that the re-prepare below emits.
        stateRelay.accept(PlayerState.Initialized)
        videoInfo?.let { prepare(it) }
    }

    private fun prepare(videoInfo: VideoInfo) {
        // Stored before the null check, so a video prepared while no player exists is picked up by
        // onInitialize later.
        this.videoInfo = videoInfo
        val player = player
        if (player != null) {
            val userAgent = Util.getUserAgent(context, "com.selvivex.ecolab.frankapp")

            val dataSourceFactory = DefaultDataSourceFactory(context, userAgent)
            // Reads from the shared SimpleCache first and falls back to the network source on a
            // miss.
            val cacheDataFactory = CacheDataSourceFactory(cache, dataSourceFactory)
            // Keying by the storage path lets cached data match even when the download URL
            // changes, and matches the key used by addDownload.
            val videoSource = ProgressiveMediaSource.Factory(cacheDataFactory)
                .setCustomCacheKey(videoInfo.cacheKey)
                .createMediaSource(videoInfo.uri)
            player.prepare(videoSource)
            // Restores the remembered position, e.g. VideoInfo(uri, path, 5000) starts at 5000 ms.
            videoInfo.currentPosition?.let { player.seekTo(it) }
            stateRelay.accept(PlayerState.Prepared)
        }
    }

    /**
     * Offline, prepare("videos/a.mp4", 5000) prepares VideoInfo(Uri.EMPTY, "videos/a.mp4", 5000)
     * right away; online, preparation waits for the asynchronous URL lookup.
     */
    override fun prepare(childPath: String, currentPosition: Long?) {
        if (!context.hasInternetConnection) {
            prepare(VideoInfo(Uri.EMPTY, childPath, currentPosition))

        } else {
            val reference = FirebaseStorage.getInstance()
                .reference
                .child(childPath)

            // On failure nothing is prepared and the error is emitted as the state.
            reference.downloadUrl
                .addOnSuccessListener { uri ->
                    addDownload(childPath, uri)
                    prepare(VideoInfo(uri, childPath, currentPosition))
                }
                .addOnFailureListener { stateRelay.accept(PlayerState.Error(it)) }
        }
    }

    override fun pause() {
        player?.playWhenReady = false
    }

    override fun play() {
        player?.playWhenReady = true
    }

    override fun seekTo(position: Long) {
        // Remembered too, so a player created later by onInitialize starts there.
        videoInfo = videoInfo?.copy(currentPosition = position)
        player?.seekTo(position)
    }

    /**
     * cacheKey is the storage path; currentPosition is null when playback should start at the
     * default position.
     */
    data class VideoInfo(
        val uri: Uri,
        val cacheKey: String,
        val currentPosition: Long? = null
    )

    /**
     * The path serves as both the download id and the cache key, so downloaded data lands where
     * the player's cache source looks; false means the service is not started in the foreground.
     */
    private fun addDownload(path: String, uri: Uri) {
        DownloadRequest.Builder(path, uri).setCustomCacheKey(path).build().run {
            DownloadService.sendAddDownload(
                context,
                ExoVideoDownloadService::class.java,
                this,
                false
            )
        }
    }

    /**
     * Addresses the download whose id is the path, as queued by addDownload.
     */
    private fun stopDownload(path: String) {
        DownloadService.sendSetStopReason(
            context, ExoVideoDownloadService::class.java, path, 0, false
        )
    }

    /**
     * Uses the same path id as addDownload.
     */
    private fun removeDownload(path: String) {
        DownloadService.sendRemoveDownload(
            context, ExoVideoDownloadService::class.java, path, false
        )
    }

    private fun resumeDownload() {
        DownloadService.sendResumeDownloads(context, ExoVideoDownloadService::class.java, false)
    }

    private fun pauseDownload() {
        DownloadService.sendPauseDownloads(context, ExoVideoDownloadService::class.java, false)
    }
}
