/*
 * Hosts the bottom-navigation tabs and a custom app bar, and updates the bar's title and
 * configuration whenever the navigation controller changes destination. Each destination change
 * stores the new id in selectedItemId and, inside main, passes the destination and its arguments
 * to handleNewDestination. A one-shot global layout listener applies the current destination,
 * without arguments, once the app bar has a nonzero size. The start and settings buttons feed Rx
 * click streams whose subscriptions are added to disposables.
 */
package com.selvivex.ecolab.frankapp

import android.content.Intent
import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding3.view.clicks
import com.selvivex.ecolab.frankapp.base.BaseActivity
import com.selvivex.ecolab.frankapp.categories.CategoryArg
import com.selvivex.ecolab.frankapp.products.ProductArg
import com.selvivex.ecolab.frankapp.settings.SettingsActivity
import com.selvivex.ecolab.frankapp.util.extensions.main
import com.selvivex.ecolab.frankapp.util.views.MainAppBar
import com.selvivex.ecolab.frankapp.util.views.MainAppBarConfig
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(R.layout.activity_main), MainAppBar {

    override val mainAppBar: AppBarLayout
        by lazy { findViewById<AppBarLayout>(R.id.appBar) }
    override val appbarBtnStart: ImageView
        by lazy { findViewById<ImageView>(R.id.btnStart) }
    override val companyLogo: ImageView
        by lazy { findViewById<ImageView>(R.id.ivCompanyLogo) }
    override val appbarBtnSettings: ImageView
        by lazy { findViewById<ImageView>(R.id.btnSettings) }
    val navController: NavController by lazy { Navigation.findNavController(this, R.id.navHostFragment) }

    // This is written on every destination change and read back at the end of onCreate to reselect
    // the bottom navigation item.
    private var selectedItemId: Int by viewStateProperty(R.id.home, "selectedItemId")

    fun handleNewDestination(destination: NavDestination, bundle: Bundle? = null) {

        var title: String = destination.label?.toString() ?: ""
        // Destinations missing from appBarConfigurations fall back to DEFAULT, and a destination
        // without a label gets an empty title.
        var config: MainAppBarConfig = appBarConfigurations[destination.id] ?: MainAppBarConfig.DEFAULT

        if (bundle != null) {
            // Arguments override the label. A categoryArg takes the category's label as the title
            // and forces BACK_START. A productArg changes only the title and keeps the config
            // looked up by destination id. If both keys are present, categoryArg wins, because
            // when stops at the first matching branch.
            when {
                bundle.containsKey("categoryArg") -> {
                    title = bundle.getParcelable<CategoryArg.Category>("categoryArg")?.label ?: ""
                    config = MainAppBarConfig.BACK_START
                }
                bundle.containsKey("productArg") -> {
                    // The runtime type of the stored value decides which label is read. Any other
                    // type, or a missing label, gives an empty title.
                    title = when(bundle.get("productArg")) {
                        is ProductArg.Department -> bundle.getParcelable<ProductArg.Department>("productArg")?.label ?: ""
                        is ProductArg.Category -> bundle.getParcelable<ProductArg.Category>("productArg")?.label ?: ""
                        else -> ""
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tvTitle).setText(title)

        setMainAppBarConfig(config)
    }

    private fun showSettingsScreen() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bottomNavigation.setupWithNavController(navController)

        navController.addOnDestinationChangedListener { _, destination, arguments ->
            selectedItemId = destination.id
            main {
                handleNewDestination(destination, arguments)
            }
        }

        // Once the app bar has been measured, apply the title and config of the current destination
        mainAppBar.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Waiting for a measured size keeps the listener alive through layout passes where
                // the bar is still zero-sized. Removing the listener before the update makes that
                // update run only once.
                if (mainAppBar.measuredWidth > 0 && mainAppBar.measuredHeight > 0) {
                    mainAppBar.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    navController.currentDestination?.let {
                        handleNewDestination(it)
                    }
                }
            }
        })

        // The start button does the same up navigation as onSupportNavigateUp, which delegates to
        // navController.navigateUp.
        btnStart.clicks()
            .subscribe { onSupportNavigateUp() }
            .addTo(disposables)
        btnSettings.clicks()
            .subscribe { showSettingsScreen() }
            .addTo(disposables)

        // Restores the selected tab from the saved view state, kept as the current destination; a
        // destination that is no tab leaves the selection as it is. The initial value is R.id.home.
        bottomNavigation.selectedItemId = selectedItemId
    }

    override fun onSupportNavigateUp(): Boolean =
        navController.navigateUp()

    override fun setMainAppBarConfig(config: MainAppBarConfig) {
        // This explicitly calls the MainAppBar interface's default implementation.
        super<MainAppBar>.setMainAppBarConfig(config)
    }

}
