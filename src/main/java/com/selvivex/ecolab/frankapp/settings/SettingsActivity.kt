/*
 * A settings screen that binds its app bar views for MainAppBar. On every resume it switches the
 * bar to the BACK_START layout and closes the screen when the start button is clicked.
 */
package com.selvivex.ecolab.frankapp.settings

import android.widget.ImageView

import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding3.view.clicks
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.base.BaseActivity
import com.selvivex.ecolab.frankapp.util.views.MainAppBar
import com.selvivex.ecolab.frankapp.util.views.MainAppBarConfig

import io.reactivex.rxkotlin.addTo

class SettingsActivity : BaseActivity(R.layout.activity_settings), MainAppBar {
    override val mainAppBar: AppBarLayout by lazy { findViewById<AppBarLayout>(R.id.appBar) }
    override val appbarBtnStart: ImageView by lazy { findViewById<ImageView>(R.id.btnStart) }
    override val appbarBtnSettings: ImageView by lazy { findViewById<ImageView>(R.id.btnSettings) }
    override val companyLogo: ImageView by lazy { findViewById<ImageView>(R.id.ivCompanyLogo) }

    override fun onResume() {
        super.onResume()
        setMainAppBarConfig(MainAppBarConfig.BACK_START)

        // Each click on the start button finishes the activity. The subscription is added to
        // disposables so that it is disposed together with them.
        findViewById<ImageView>(R.id.btnStart)
            .clicks()
            .subscribe { finish() }
            .addTo(disposables)
    }

    /**
     * Calls the default body from the MainAppBar interface by name.
     */
    override fun setMainAppBarConfig(config: MainAppBarConfig) {
        super<MainAppBar>.setMainAppBarConfig(config)
    }
}
