/*
 * Runs the ExoPlayer download service for video downloads, using the cache and download database
 * that Koin provides. The library calls getDownloadManager to get a manager that stores media in
 * the injected SimpleCache and records download state through the database provider. The service
 * is built with no foreground notification id and supplies no scheduler.
 */
package com.selvivex.ecolab.frankapp.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import org.koin.android.ext.android.inject

class ExoVideoDownloadService : DownloadService(FOREGROUND_NOTIFICATION_ID_NONE) {

    companion object {
        private const val CHANNEL_ID = "general"
        private const val USER_AGENT = ""
    }

    /**
     * Koin resolves both lazily on first use, so they are the singletons from
     * exoVideoDownloadServiceModule, the same instances anything else that injects these types
     * receives.
     */
    private val downloadCache by inject<SimpleCache>()
    private val databaseProvider by inject<ExoDatabaseProvider>()

    /**
     * Channels exist only on Android O and later, and creating a channel id that already exists
     * leaves it unchanged, so calling this for every notification does no harm.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = ""
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun getDownloadManager(): DownloadManager {
        return DownloadManager(applicationContext, databaseProvider, downloadCache,
            DefaultDataSourceFactory(applicationContext, Util.getUserAgent(applicationContext, "com.selvivex.ecolab.frankapp")))
    }

    override fun getForegroundNotification(downloads: MutableList<Download>): Notification {
        createNotificationChannel()
        return NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setContentTitle("Downloading video...")
            .build()
    }

    /**
     * Returning null gives the download manager no Scheduler that could restart this service for
     * pending downloads.
     */
    override fun getScheduler(): Scheduler? = null
}
