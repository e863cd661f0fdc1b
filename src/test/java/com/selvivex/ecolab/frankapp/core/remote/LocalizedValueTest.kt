/*
 * Checks which entry of a language map localized picks under the test resources' language.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.selvivex.ecolab.frankapp.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class LocalizedValueTest : AppTest() {

    @Test
    fun `the current language's value, else the first, else empty`() {
        val resources = RuntimeEnvironment.getApplication().resources
        // With both de and en present, the English value is expected.
        assertEquals("Kitchen", mapOf("de" to "Küche", "en" to "Kitchen").localized(resources))
        // With no English entry, the first entry, fr, is used.
        assertEquals("Cuisine", mapOf("fr" to "Cuisine", "de" to "Küche").localized(resources))
        assertEquals("", emptyMap<String, String>().localized(resources))
    }
}
