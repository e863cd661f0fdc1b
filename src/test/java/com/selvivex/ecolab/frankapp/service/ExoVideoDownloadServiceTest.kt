/*
 * Drives a video download from start to finish. Asking the player service to prepare a stored
 * video starts ExoVideoDownloadService, and the test builds that service from the started intent
 * and runs it. It then waits until the download index in Koin's database marks the video
 * completed, and checks that Koin's SimpleCache holds every byte under the same key. Last, it
 * confirms the service never went to the foreground. It calls the service's foreground
 * notification method with an empty list and checks that the notification uses the "general"
 * channel and that this channel exists.
 */
package com.selvivex.ecolab.frankapp.service

import android.app.Notification
import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.offline.DefaultDownloadIndex
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.selvivex.ecolab.frankapp.AppTest
import com.selvivex.ecolab.frankapp.product.PlayerService
import com.selvivex.ecolab.frankapp.product.koin
import com.selvivex.ecolab.frankapp.product.settle
import com.selvivex.ecolab.frankapp.product.storage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

class ExoVideoDownloadServiceTest : AppTest("video") {

    @Test
    fun downloadsTheQueuedVideoIntoTheSharedCacheWithoutForegroundNotification() {
        val app = RuntimeEnvironment.getApplication()
        val video = File(storage("videos/p1-en.mp4"), "videos/p1-en.mp4")
        // a network the device has checked, as DownloadManager requires
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        koin.get<PlayerService> { parametersOf(app) }.prepare("videos/p1-en.mp4")
        // Prepare only sends an intent to start the service, so the test must wait for that intent
        // before it can build the service from it.
        idleUntil { shadowOf(app).peekNextStartedService() != null }
        // Robolectric does not run a started service on its own, so the service is built from the
        // captured intent, created, and given one start command with flags 0 and start id 1.
        val service = Robolectric.buildService(ExoVideoDownloadService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1).get()

        // recorded in Koin's database, stored in Koin's cache under the key the player reads
        val downloads = DefaultDownloadIndex(koin.get<ExoDatabaseProvider>())
        idleUntil { settle(20); downloads.getDownload("videos/p1-en.mp4")?.state == Download.STATE_COMPLETED }
        // The checked range runs from byte 0 to the full length of the video file, so a partial
        // download fails here.
        assertTrue(koin.get<SimpleCache>().isCached("videos/p1-en.mp4", 0, video.length()))

        // Null means startForeground was never called on this service.
        assertNull(shadowOf(service).lastForegroundNotification)
        // getForegroundNotification is not public, so it is reached through reflection. An empty
        // download list is enough to build a notification.
        val notification = ExoVideoDownloadService::class.java.getDeclaredMethod("getForegroundNotification", List::class.java)
            .apply { isAccessible = true }.invoke(service, mutableListOf<Download>()) as Notification
        assertEquals("general", notification.channelId)
        // The channel must also be registered with NotificationManager, not just named on the
        // notification.
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("general"))
    }
}
