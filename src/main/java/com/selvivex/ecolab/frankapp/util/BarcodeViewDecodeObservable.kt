/*
 * Wraps a BarcodeView's decoding in an RxJava Observable: each subscription builds a Listener,
 * gives it to the observer as its Disposable, then starts continuous or single decoding with the
 * listener's callback. Results are passed on as they arrive, in single mode followed by
 * completion, and disposing stops decoding on the view.
 */
package com.selvivex.ecolab.frankapp.util

import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

class BarcodeViewDecodeObservable(
        private val view: BarcodeView,
        private val type: BarCodeScanType
) : Observable<BarcodeResult>() {

    override fun subscribeActual(observer: Observer<in BarcodeResult>) {
        val listener = Listener(view, type, observer)
        // onSubscribe runs before decoding starts, so the observer already holds its disposable
        // when the first result arrives.
        observer.onSubscribe(listener)
        if(type==BarCodeScanType.CONTINUOUS) {
            view.decodeContinuous(listener.callback)
        } else {
            view.decodeSingle(listener.callback)
        }
    }

    inner class Listener(private val view: BarcodeView,
                         val type: BarCodeScanType,
                         observer: Observer<in BarcodeResult>) : MainThreadDisposable() {

        internal val callback = object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult) {
                observer.onNext(result)
                // Continuous mode never completes on its own; that stream ends only on disposal.
                if(type==BarCodeScanType.SINGLE) {
                    observer.onComplete()
                }
            }

            override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>) {
            }
        }

        override fun onDispose() {
            view.stopDecoding()
        }
    }
}
