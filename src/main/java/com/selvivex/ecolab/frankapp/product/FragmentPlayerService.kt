package com.selvivex.ecolab.frankapp.product

import android.content.Context
import android.net.Uri

import androidx.lifecycle.h

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.i
import com.google.android.exoplayer2.j
import com.google.android.exoplayer2.upstream.cache.c
import com.google.android.exoplayer2.upstream.cache.p
import com.google.android.exoplayer2.upstream.l
import com.google.android.exoplayer2.util.ac
import com.google.android.exoplayer2.w
import com.google.android.gms.tasks.k
import com.google.firebase.storage.d
import com.google.firebase.storage.e
import com.google.firebase.storage.y
import com.jakewharton.rxrelay2.b_2
import com.selvivex.ecolab.frankapp.service.ExoVideoDownloadService
import com.selvivex.ecolab.frankapp.util.extensions.hasInternetConnection

import io.reactivex.BackpressureStrategy
import io.reactivex.g

/**
 * Holds at most one player at a time. The last requested video is remembered so that a player
 * created later by onInitialize can pick it up.
 */
class FragmentPlayerService(private val context: Context, private val cache: p) : h,
    PlayerService {

    /**
     * Starts as Uninitialized so that currentState and new subscribers always have a value before
     * any player exists.
     */
    internal val stateRelay = b_2.a(PlayerState.Uninitialized as PlayerState)
    private var player: i? = null

    private var videoInfo: VideoInfo? = null

    override fun attachPlayerView(playerView: com.google.android.exoplayer2.ui.c) {
        playerView.player = player
    }

    override val currentState: PlayerState
        get() = stateRelay.a.get() ?: PlayerState.Uninitialized
    override val state: g<PlayerState>
        get() = stateRelay.toFlowable(BackpressureStrategy.LATEST)
    override val currentPosition: Long
        get() = player?.v() ?: 0L

    /**
     * Releases the player but keeps videoInfo, so a later onInitialize prepares the same video
     * again.
     */
    override fun onFinalize() {
        player?.d()
        player?.s()
        player = null
        stateRelay.accept(PlayerState.Uninitialized)
    }

    override fun onInitialize() {
        val exoPlayer = j.a(context).apply {
            this.a(false)
            this.a(object : w.a_2 {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        // ready
                        3 -> stateRelay.accept(PlayerState.Playing(playWhenReady))
                        // ended: rewind and stop
                        4 -> {
                            // When playback ends the player is rewound to 0 and paused, so it can
                            // be restarted without preparing again.
                            this@apply.a(0L)
                            this@apply.a(false)
                        }
                    }
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                    stateRelay.accept(PlayerState.Error(error))
                }
            })
        }
        player = exoPlayer
        // Emitted before the pending prepare, so subscribers see Initialized and then Prepared
        // when a video was already requested.
        stateRelay.accept(PlayerState.Initialized)
        videoInfo?.let { prepare(it) }
    }

    private fun prepare(videoInfo: VideoInfo) {
        // Stored even when no player exists yet, so onInitialize can prepare it later.
        this.videoInfo = videoInfo
        val player = player
        if (player != null) {
            val userAgent = ac.a(context, "com.selvivex.ecolab.frankapp")

            val dataSourceFactory = l(context, userAgent)
            val cacheDataFactory = c(cache, dataSourceFactory)
            val videoSource = com.google.android.exoplayer2.source.i.a_2(cacheDataFactory)
                .a(videoInfo.cacheKey)
                .a(videoInfo.uri)
            player.a(videoSource)
            // The seek runs after the source is set. A null position leaves the start position
            // unchanged.
            videoInfo.currentPosition?.let { player.a(it) }
            stateRelay.accept(PlayerState.Prepared)
        }
    }

    override fun prepare(childPath: String, currentPosition: Long?) {
        // Offline, Uri.EMPTY is passed and playback depends on data already cached under
        // childPath.
        if (!context.hasInternetConnection) {
            prepare(VideoInfo(Uri.EMPTY, childPath, currentPosition))

        } else {
            val reference = d.a()
                .b()
                .a(childPath)

            val urlSource = k<Uri>()
            y.a()
            y.a(
                e(
                    reference,
                    urlSource
                )
            )

            // On failure nothing is prepared and no state is emitted, so the state stays as it
            // was.
            urlSource.a()
                .a(com.google.android.gms.tasks.g<Uri> { uri ->
                    addDownload(childPath, uri)
                    prepare(VideoInfo(uri, childPath, currentPosition))
                })
                .a(com.google.android.gms.tasks.f {})
        }
    }

    override fun pause() {
        player?.a(false)
    }

    override fun play() {
        player?.a(true)
    }

    override fun seekTo(position: Long) {
        player?.a(position)
    }

    data class VideoInfo(
        val uri: Uri,
        val cacheKey: String,
        val currentPosition: Long? = null
    )

    private fun addDownload(path: String, uri: Uri) {
        com.google.android.exoplayer2.d.h(path, "progressive", uri, emptyList(), null, null).run {
            com.google.android.exoplayer2.d.i.sendAddDownload(
                context,
                ExoVideoDownloadService::class.java,
                this,
                false
            )
        }
    }

    private fun stopDownload(path: String) {
        com.google.android.exoplayer2.d.i.sendSetStopReason(
            context, ExoVideoDownloadService::class.java, path, 0, false
        )
    }

    private fun removeDownload(path: String) {
        com.google.android.exoplayer2.d.i.sendRemoveDownload(
            context, ExoVideoDownloadService::class.java, path, false
        )
    }

    private fun resumeDownload() {
        com.google.android.exoplayer2.d.i.sendResumeDownloads(context, ExoVideoDownloadService::class.java, false)
    }

    private fun pauseDownload() {
        com.google.android.exoplayer2.d.i.sendPauseDownloads(context, ExoVideoDownloadService::class.java, false)
    }
}
