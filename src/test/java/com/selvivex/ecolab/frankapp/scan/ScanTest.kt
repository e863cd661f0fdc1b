/*
 * Tests the barcode scan screen, ScanReactor and the API's barcode lookup. Before each test a
 * camera is registered with Robolectric and a client code is stored. The helpers use reflection to
 * hand a decode result to BarcodeView's private callback and to read the torch through
 * CameraInstance's private camera manager. The tests cover the permission request, the torch
 * toggle, navigation on a known code, a not-valid toast that repeats within 500 ms do not show
 * again, the reactor ignoring scans while a lookup runs, and which barcode the lookup prefers.
 */
package com.selvivex.ecolab.frankapp.scan

import android.Manifest.permission.CAMERA
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.camera.CameraInstance
import com.journeyapps.barcodescanner.camera.CameraManager
import com.selvivex.androidutil.async.Async
import com.selvivex.ecolab.frankapp.AppTest
import com.selvivex.ecolab.frankapp.MainActivity
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.core.DataManager
import com.selvivex.ecolab.frankapp.core.local.PrefRepo
import com.selvivex.ecolab.frankapp.core.remote.FrankApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast

class ScanTest : AppTest("scan") {

    private val app = RuntimeEnvironment.getApplication()
    private val koin get() = GlobalContext.get().koin

    @Before
    fun device() {
        // Registering camera 0 gives the scanner a camera it can open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        koin.get<PrefRepo>().code = "1234"
    }

    /** Main screen with the client loaded on home, then the scan screen. */
    private fun openScan(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The home list must be filled before navigating, so the client is loaded before scanning.
        idleUntil { activity.findViewById<RecyclerView>(R.id.rvHome).adapter!!.itemCount > 0 }
        activity.navController.navigate(R.id.scan)
        idleUntil { activity.findViewById<View>(R.id.scanView) != null }
        return activity
    }

    /** Hands [code] to the callback the scanner view decodes into, as its decoder would. */
    private fun MainActivity.scan(code: String) {
        // callback is a private field, so reflection is the way to reach the object the view
        // passes decode results to.
        val field = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }
        (field.get(findViewById(R.id.scanView)) as BarcodeCallback)
            .barcodeResult(BarcodeResult(Result(code, null, null, BarcodeFormat.EAN_13), null))
    }

    private val MainActivity.torchOn: Boolean
        get() {
            // No camera instance means the camera was never opened, which counts as the torch
            // being off.
            val camera = findViewById<BarcodeView>(R.id.scanView).cameraInstance ?: return false
            val getter = CameraInstance::class.java.getDeclaredMethod("getCameraManager").apply { isAccessible = true }
            // The torch counts as on only when the manager has an open camera and reports the
            // torch on.
            return (getter.invoke(camera) as CameraManager).let { it.camera != null && it.isTorchOn }
        }

    /**
     * createdFromResId gives the resource the drawable came from, so icons can be compared by
     * resource id.
     */
    private fun MainActivity.flashIcon() = shadowOf(findViewById<ImageView>(R.id.btnFlash).drawable).createdFromResId

    @Test
    fun scanAsksForTheCameraTogglesTheTorchAndOpensTheScannedProduct() {
        // Declaring a flash makes the flash button appear; the second test leaves it out and
        // expects the button hidden.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        val activity = openScan()
        val permissionLayout = activity.findViewById<View>(R.id.layoutPermission)
        assertTrue(permissionLayout.isShown)
        assertEquals(null, activity.findViewById<BarcodeView>(R.id.scanView).cameraInstance)

        activity.findViewById<View>(R.id.btnPermission).performClick()
        idleUntil { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(CAMERA), request.requestedPermissions.toList())
        // The permission is granted in the shadow first, then the result is delivered to the
        // activity by hand.
        shadowOf(app).grantPermissions(CAMERA)
        activity.onRequestPermissionsResult(request.requestCode, arrayOf(CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        idleUntil { !permissionLayout.isShown }
        assertTrue(activity.findViewById<BarcodeView>(R.id.scanView).cameraInstance!!.isOpen)

        val flash = activity.findViewById<View>(R.id.btnFlash)
        assertTrue(flash.isShown)
        flash.performClick()
        idleUntil { activity.torchOn }
        // While the torch is on, the button shows the flash-off icon, and after the second tap it
        // shows flash-on again.
        assertEquals(R.drawable.ic_flash_off, activity.flashIcon())
        flash.performClick()
        idleUntil { !activity.torchOn }
        assertEquals(R.drawable.ic_flash_on, activity.flashIcon())

        activity.scan("1001")
        idleUntil { activity.navController.currentDestination?.id == R.id.product }
        val product = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
        assertEquals("floor-cleaner", product.requireArguments().getString("productId"))
    }

    @Test
    fun unknownBarcodeShowsNotValidOnceForRepeatsWithin500ms() {
        // With the permission granted before the screen opens, no permission layout is shown and
        // the camera opens at once.
        shadowOf(app).grantPermissions(CAMERA)
        val activity = openScan()
        assertFalse(activity.findViewById<View>(R.id.layoutPermission).isShown)
        assertFalse(activity.findViewById<View>(R.id.btnFlash).isShown)
        assertTrue(activity.findViewById<BarcodeView>(R.id.scanView).cameraInstance!!.isOpen)

        activity.scan("999")
        idleUntil { ShadowToast.shownToastCount() == 1 }
        assertEquals(app.getString(R.string.scan_error_not_valid), ShadowToast.getTextOfLatestToast())
        // This repeat comes within 500 ms of the first scan and adds no toast; the 600 ms sleep
        // then puts the third scan outside that window, so it shows a second toast.
        activity.scan("999")
        Thread.sleep(600)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ShadowToast.shownToastCount())
        activity.scan("999")
        idleUntil { ShadowToast.shownToastCount() == 2 }
    }

    @Test
    fun reactorDropsScansWhileALookupRunsAndResetClearsTheResult() {
        val dataManager = koin.get<DataManager>()
        // The test waits for the client to load, because the reactor's lookup needs it.
        val client = dataManager.liveClient.test()
        idleUntil { client.valueCount() > 0 }
        val reactor = ScanReactor(dataManager)
        val barcodes = reactor.state.map { it.barcode }.test()

        reactor.action.accept(ScanReactor.Action.DecodeResult("1001"))
        // This decode arrives while the first lookup is still Loading and is dropped, so only the
        // first code's product appears.
        reactor.action.accept(ScanReactor.Action.DecodeResult("4009876543210"))
        idleUntil { barcodes.values().last() !is Async.Loading }
        reactor.action.accept(ScanReactor.Action.ResetDecoded)

        // There is exactly one Loading and one Success, and ResetDecoded returns the barcode
        // result to Uninitialized.
        assertEquals(listOf(Async.Uninitialized, Async.Loading, Async.Success("floor-cleaner"), Async.Uninitialized), barcodes.values())
    }

    @Test
    fun productByBarcodePrefersTheClientsBarcodeThenThePlainOneAndFailsOtherwise() {
        val api = koin.get<FrankApi>()
        // Each lookup subscribes with a TestObserver and waits until it ends with either a value
        // or an error.
        fun lookup(barcode: String) = api.productByBarcode(barcode, "1234").test().also { idleUntil { it.isTerminated } }

        // "1001" resolves through the client's barcode and "4009876543210" through the plain one;
        // "999" matches neither and ends with NoSuchElementException.
        lookup("1001").assertValue { it.id == "floor-cleaner" }
        lookup("4009876543210").assertValue { it.id == "dish-detergent" }
        lookup("999").assertError(NoSuchElementException::class.java)
    }
}
