/*
 * Settings screen that turns preference taps and changes into actions through Rx streams set up in
 * onViewCreated. Legal-link taps open web pages, a language choice is saved to PrefRepo, and
 * logout returns to the login screen; every subscription is added to the inherited disposables.
 */
package com.selvivex.ecolab.frankapp.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.Preference
import at.florianschuster.reaktor.android.bind
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.base.BasePreferenceFragment
import com.selvivex.ecolab.frankapp.core.local.PrefRepo
import com.selvivex.ecolab.frankapp.login.LoginActivity
import com.selvivex.ecolab.frankapp.util.WebIntentService
import com.selvivex.ecolab.frankapp.util.changes
import com.selvivex.ecolab.frankapp.util.clicks
import com.selvivex.ecolab.frankapp.util.preference
import com.selvivex.ecolab.frankapp.util.views.setMainAppBarTitle
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject

class SettingsFragment : BasePreferenceFragment(R.xml.settings, R.drawable.bg_default) {

    private val webIntentService: WebIntentService by inject()
    private val summaryProvider: Preference.SummaryProvider<*> by inject()
    private val prefRepo: PrefRepo by inject()

    private val language: ListPreference by preference(R.string.settings_id_btn_language)
    private val termsOfService: FrankPreference by preference(R.string.settings_id_terms_of_service)
    private val termsOfUse: FrankPreference by preference(R.string.settings_id_terms_of_use)
    private val privacyPolicy: FrankPreference by preference(R.string.settings_id_privacy_policy)
    private val imprint: FrankPreference by preference(R.string.settings_id_imprint)
    private val logout: FrankPreference by preference(R.string.settings_id_logout)
    private val versionPreference: FrankPreference by preference(R.string.settings_id_version)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setMainAppBarTitle(getString(R.string.fragment_settings))

        // Entries and entryValues are matched by index, so the two string arrays must have the
        // same length and order.
        language.apply {
            summaryProvider = this@SettingsFragment.summaryProvider
            entries = resources.getStringArray(R.array.settings_languages)
            entryValues = resources.getStringArray(R.array.language_keys)
        }

        versionPreference.summary = "v1.0.0 - b32"

        // Each tap is mapped to the string resource id of its URL, and that id is what
        // WebIntentService.launch receives.
        termsOfUse.clicks().map { R.string.url_terms_of_use }.bind(webIntentService::launch).addTo(disposables)
        termsOfService.clicks().map { R.string.url_terms_of_service }.bind(webIntentService::launch).addTo(disposables)
        privacyPolicy.clicks().map { R.string.url_privacy_policy }.bind(webIntentService::launch).addTo(disposables)
        imprint.clicks().map { R.string.url_imprint }.bind(webIntentService::launch).addTo(disposables)

        // The new value is converted with toString before it is stored, so PrefRepo receives the
        // selected entry value as a String.
        language.changes().map { it.toString() }.subscribe(prefRepo::setLanguage).addTo(disposables)

        logout.clicks()
            .bind {
                // The stored code is overwritten before navigating, even if the activity is gone.
                prefRepo.code = ""
                // The activity is null when the fragment is detached, in which case no navigation
                // happens.
                activity?.apply {
                    startActivity(Intent(this, LoginActivity::class.java))
                    // finishAffinity closes this activity and the ones below it in the task, so
                    // Back from login cannot return here.
                    finishAffinity()
                }
            }.addTo(disposables)
    }
}
