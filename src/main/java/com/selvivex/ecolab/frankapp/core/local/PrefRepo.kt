package com.selvivex.ecolab.frankapp.core.local

import android.content.Context
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable

/**
 * The app's stored settings: the client code and the chosen language.
 */
class PrefRepo(context: Context) {

    /**
     * The file and key names must stay the same, or the stored code and language are no longer
     * found.
     */
    private val prefs = context.getSharedPreferences("frank_prefs", Context.MODE_PRIVATE)

    /**
     * Empty while no client code has been entered.
     */
    var code: String
        get() = prefs.getString(KEY_CODE, null) ?: ""
        set(value) = prefs.edit().putString(KEY_CODE, value).apply()

    private val languageRelay = BehaviorRelay.createDefault(storedOrDeviceLanguage())

    /**
     * Emits the language in force now, then each one set.
     */
    val liveLanguage: Observable<String> get() = languageRelay.hide()

    /**
     * A blank language stands for the device's own.
     */
    fun setLanguage(language: String) {
        prefs.edit().putString(KEY_LANGUAGE, language).apply()
        // Re-read after storing, so a blank value emits the device language, not the blank.
        languageRelay.accept(storedOrDeviceLanguage())
    }

    /**
     * The first of the device's preferred locales, as a language code, e.g. "de".
     */
    private fun storedOrDeviceLanguage(): String =
        prefs.getString(KEY_LANGUAGE, null)?.takeIf { it.isNotBlank() }
            ?: ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0].language

    companion object {
        private const val KEY_CODE = "code"
        private const val KEY_LANGUAGE = "language"
    }
}
