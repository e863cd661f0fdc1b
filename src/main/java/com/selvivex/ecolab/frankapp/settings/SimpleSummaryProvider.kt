/*
 * Summaries for list preferences show the chosen entry's label, or a system-default string in its
 * place.
 */
package com.selvivex.ecolab.frankapp.settings

import androidx.preference.ListPreference
import androidx.preference.Preference

import com.selvivex.ecolab.frankapp.R

class SimpleSummaryProvider : Preference.SummaryProvider<ListPreference> {
    override fun provideSummary(preference: ListPreference): CharSequence {
        // This check covers both a missing selection (null entry) and a blank label.
        if (preference.entry.isNullOrBlank()) {
            return preference.context.getString(R.string.settings_system_default)
        }
        return preference.entry
    }
}
