package com.selvivex.ecolab.frankapp.core.model

import com.selvivex.ecolab.frankapp.core.remote.FirestoreObject

/**
 * A client document. The feature flags decide which entries the home screen offers; a blank logo
 * shows no logo row and a blank eLearningUrl falls back to the default portal.
 */
data class Client(
    val code: String = "",
    val logo: String = "",
    val eLearningUrl: String = "",
    val departmentsEnabled: Boolean = false,
    val categoriesEnabled: Boolean = false,
    val scanEnabled: Boolean = false,
    val sopEnabled: Boolean = false,
    val pdfDownloadEnabled: Boolean = false,
    val learningEnabled: Boolean = false,
    val marketGuardEnabled: Boolean = false,
    val pdfFiles: List<PDFDownload> = emptyList()
) : FirestoreObject()
