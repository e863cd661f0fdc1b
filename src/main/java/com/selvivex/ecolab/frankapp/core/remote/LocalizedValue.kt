package com.selvivex.ecolab.frankapp.core.remote

import android.content.res.Resources
import android.os.Build
import java.util.Locale

/**
 * Keys are matched against Locale.getLanguage(), so "de" matches but "de-AT" never does; the
 * fallback follows map iteration order.
 */
typealias LocalizedValue = Map<String, String>

// Value for the current locale's language, else the first available value, else empty
fun LocalizedValue.localized(resources: Resources): String =
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales.get(0)?.let(Locale::getLanguage)?.let(this::get)
        else resources.configuration.locale.let(Locale::getLanguage)?.let(this::get))
                ?: this.values.firstOrNull()
                ?: ""
