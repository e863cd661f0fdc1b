/*
 * Extensions that expose a BarcodeView's decoding as an Observable, either an endless stream of
 * results or a single result followed by completion.
 */
package com.selvivex.ecolab.frankapp.util

import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.BarcodeResult
import io.reactivex.Observable

fun BarcodeView.decode(): Observable<BarcodeResult> {
    return BarcodeViewDecodeObservable(this, BarCodeScanType.CONTINUOUS)
}

fun BarcodeView.decodeSingle(): Observable<BarcodeResult> {
    return BarcodeViewDecodeObservable(this, BarCodeScanType.SINGLE)
}
