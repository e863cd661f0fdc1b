package com.selvivex.ecolab.frankapp.core.model

/**
 * A PDF of a client, stored in Firebase Storage under storagePath; downloadState is set on the
 * device and is not part of the document.
 */
data class PDFDownload(
    val name: String = "",
    val storagePath: String = "",
    var downloadState: DownloadState = DownloadState.NotDownloaded
)
