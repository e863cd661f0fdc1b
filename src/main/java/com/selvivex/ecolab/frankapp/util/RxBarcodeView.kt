package com.selvivex.ecolab.frankapp.util

import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.b_2
import io.reactivex.q

/**
 * Emits every decoded barcode until disposed.
 */
fun BarcodeView.decode(): q<b_2> {
    return BarcodeViewDecodeObservable(this, BarCodeScanType.CONTINUOUS)
}

/**
 * Emits the first decoded barcode, then completes.
 */
fun BarcodeView.decodeSingle(): q<b_2> {
    return BarcodeViewDecodeObservable(this, BarCodeScanType.SINGLE)
}
