/*
 * Defines a video player with a lifecycle, preparation by storage path and optional start
 * position, playback controls, and state as stream and value.
 */
package com.selvivex.ecolab.frankapp.product

import com.google.android.exoplayer2.ui.PlayerView

import io.reactivex.Flowable

interface PlayerService {
    fun onInitialize()
    fun onFinalize()
    val state: Flowable<PlayerState>
    val currentState: PlayerState
    fun prepare(childPath: String, currentPosition: Long? = null)
    fun play()
    fun pause()
    fun seekTo(position: Long)
    val currentPosition: Long
    fun attachPlayerView(playerView: PlayerView)
}
