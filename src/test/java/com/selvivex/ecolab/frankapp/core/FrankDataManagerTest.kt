package com.selvivex.ecolab.frankapp.core

import com.selvivex.ecolab.frankapp.AppTest
import com.selvivex.ecolab.frankapp.core.local.PrefRepo
import com.selvivex.ecolab.frankapp.core.model.Category
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext

class FrankDataManagerTest : AppTest("browse") {

    @Test
    fun `categories are the client's referenced top categories, then its sub categories without a reference`() {
        val koin = GlobalContext.get().koin
        koin.get<PrefRepo>().code = "5678"
        val dataManager = koin.get<DataManager>()
        var client = false
        // The client is loaded first, as the categories are read for the logged-in client.
        dataManager.liveClient.subscribe { client = true }
        idleUntil { client }

        var categories: List<Category>? = null
        // A Single, so exactly one list arrives.
        dataManager.categories.subscribe { list -> categories = list }
        idleUntil { categories != null }
        // tables references hygiene (another client's) and bartop; spare is unreferenced; vents, walls
        // and dishes hold a null, a missing and an empty reference list
        assertEquals(listOf("bartop", "vents", "walls", "dishes"), categories!!.map { it.id })
    }
}
