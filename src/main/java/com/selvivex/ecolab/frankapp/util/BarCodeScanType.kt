package com.selvivex.ecolab.frankapp.util

/**
 * SINGLE stops after the first decoded barcode, CONTINUOUS keeps decoding.
 */
enum class BarCodeScanType {
    SINGLE,
    CONTINUOUS
}
