/*
 * States of a PDFDownload on the device, starting at NotDownloaded.
 */
package com.selvivex.ecolab.frankapp.core.model

enum class DownloadState {
    Running,
    Downlaoded,
    NotDownloaded
}
