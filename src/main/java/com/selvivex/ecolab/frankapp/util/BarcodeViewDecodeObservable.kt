package com.selvivex.ecolab.frankapp.util

import com.google.zxing.i
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.b_2
import io.reactivex.a.a_2
import io.reactivex.q
import io.reactivex.x

class BarcodeViewDecodeObservable(
        private val view: BarcodeView,
        private val type: BarCodeScanType
) : q<b_2>() {

    /**
     * Hands the disposable to the observer before registering the callback, so a dispose during
     * delivery already has something to cancel.
     */
    override fun subscribeActual(observer: x<in b_2>) {
        val listener = Listener(view, type, observer)
        observer.a(listener)
        // CONTINUOUS keeps decoding after each result; SINGLE registers the one-shot variant and
        // completes after the first barcode.
        if(type==BarCodeScanType.CONTINUOUS) {
            view.b(listener.callback)
        } else {
            view.a(listener.callback)
        }
    }

    inner class Listener(private val view: BarcodeView,
                         val type: BarCodeScanType,
                         observer: x<in b_2>) : a_2() {

        internal val callback = object : com.journeyapps.barcodescanner.a_2 {
            override fun barcodeResult(result: b_2) {
                observer.b(result)
                // SINGLE completes after its first result, so later results are never forwarded.
                if(type==BarCodeScanType.SINGLE) {
                    observer.a()
                }
            }

            override fun possibleResultPoints(resultPoints: MutableList<i>) {
            }
        }

        /**
         * Stops decoding on the view when the subscriber disposes.
         */
        override fun onDispose() {
            view.a()
        }
    }
}
