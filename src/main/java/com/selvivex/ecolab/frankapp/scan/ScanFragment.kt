/*
 * Runs the camera barcode scanner screen. Decoded codes are throttled and sent as actions to the
 * reactor. The reactor's barcode state then either shows an error toast or, on success, resets
 * itself and navigates to the product screen with the code as product id. View setup wires a flash
 * toggle and a camera permission prompt. The scanner is paused in onPause and resumed in onResume
 * and after a permission grant, only while the permission is granted and the fragment is visible.
 */
package com.selvivex.ecolab.frankapp.scan

import android.content.Context
import android.content.pm.PackageManager.FEATURE_CAMERA_FLASH
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import at.florianschuster.reaktor.ReactorView
import at.florianschuster.reaktor.android.bind
import at.florianschuster.reaktor.changesFrom
import com.google.android.material.button.MaterialButton
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.visibility
import com.journeyapps.barcodescanner.BarcodeView
import com.selvivex.androidutil.async.Async
import com.selvivex.androidutil.permissions.Permission
import com.selvivex.androidutil.permissions.PermissionState
import com.selvivex.androidutil.permissions.checkState
import com.selvivex.androidutil.ui.extensions.toast
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.base.BaseFragment
import com.selvivex.ecolab.frankapp.util.decode
import com.selvivex.ecolab.frankapp.util.extensions.requestSingle
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.util.concurrent.TimeUnit

class ScanFragment : BaseFragment(R.layout.fragment_scan), ReactorView<ScanReactor> {

    override val reactor: ScanReactor by viewModel()
    /**
     * A fresh instance comes from the injection factory, built with this fragment's activity as
     * its parameter.
     */
    private val rxPermissions: RxPermissions by inject { parametersOf(activity) }

    /**
     * Tracked here rather than read from the scanner; it starts off, and each flash click flips it
     * and pushes the new value to the camera.
     */
    private var torchEnabled = false

    // Resumes the scanner only while the fragment is visible and the camera permission is granted.
    private fun BarcodeView.resumeConditionally(permissionGranted: Boolean) {
        if (userVisibleHint && permissionGranted) {
            resume()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the camera whenever the fragment leaves the foreground; onResume restarts it only
        // under the permission check.
        view!!.findViewById<BarcodeView>(R.id.scanView).pause()
    }

    /**
     * True when the device reports a camera flash; it is used only to show or hide the flash
     * button.
     */
    private val Context.flashAvailable: Boolean
        get() = applicationContext.packageManager.hasSystemFeature(FEATURE_CAMERA_FLASH)

    override fun bind(reactor: ScanReactor) {
        val barcodeView: BarcodeView = view!!
            .findViewById(R.id.scanView)

        // throttleFirst passes the first decode and drops the rest for 500 ms, so decodes at 0,
        // 200 and 600 ms yield actions for 0 and 600 only.
        barcodeView.decode()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .map { ScanReactor.Action.DecodeResult(it.text) }
            .bind(to = reactor.action)
            .addTo(disposables)

        // Reacts only when the barcode value changes; states other than Fail and Success match no
        // branch and are ignored.
        reactor.state.changesFrom { it.barcode }
            .bind { barcode ->
                when (barcode) {
                    is Async.Fail -> toast(R.string.scan_error_not_valid)

                    is Async.Success -> {
                        // Clears the decoded barcode before navigating so that returning to this
                        // screen does not replay the same Success and navigate again.
                        reactor.action.accept(ScanReactor.Action.ResetDecoded)
                        navController.navigate(ScanFragmentDirections.actionScanToProduct(barcode.element))
                    }
                }
            }
            .addTo(disposables)
    }

    override fun onResume() {
        super.onResume()

        view!!.findViewById<BarcodeView>(R.id.scanView)
            ?.resumeConditionally(Permission.Camera.checkState(this) is PermissionState.Granted)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view!!.findViewById<ImageView>(R.id.btnFlash)
            .isVisible = context?.flashAvailable ?: false

        // Hidden when the permission is already granted; otherwise the prompt stays until a later
        // request is granted.
        view!!.findViewById<View>(R.id.layoutPermission)
            .isGone = Permission.Camera.checkState(this) is PermissionState.Granted

        view!!.findViewById<ImageView>(R.id.btnFlash)
            .clicks()
            .subscribe {
                // The first click turns the torch on and shows the flash-off icon; the next click
                // turns it off again.
                torchEnabled = !torchEnabled

                view!!.findViewById<ImageView>(R.id.btnFlash)
                    .setImageResource(if (torchEnabled) R.drawable.ic_flash_off else R.drawable.ic_flash_on)

                view!!.findViewById<BarcodeView>(R.id.scanView).setTorch(torchEnabled)
            }
            .addTo(disposables)

        view!!.findViewById<MaterialButton>(R.id.btnPermission)
            .clicks()
            .flatMapSingle {
                // Each click starts one permission request. A grant resumes the scanner, and the
                // mapped flag (true when not granted) shows the prompt on denial and hides it on
                // grant.
                rxPermissions.requestSingle(Permission.Camera)
            }
            .doOnNext {
                view!!.findViewById<BarcodeView>(R.id.scanView)
                    .resumeConditionally(it is PermissionState.Granted)
            }
            .map { it !is PermissionState.Granted }
            .bind(to = view!!.findViewById<View>(R.id.layoutPermission).visibility())
            .addTo(disposables)

        // Must run after the view exists, since bind looks up the scanner view.
        bind(reactor)
    }
}
