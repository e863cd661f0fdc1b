/*
 * Builds the home screen as a two-column grid whose tiles are derived from the client held in the
 * reactor's state, and routes tile taps to in-app navigation, a web page or another app.
 * onViewCreated wires the adapter, grid layout, spacing decoration and app-bar lifting, then calls
 * bind. bind makes two subscriptions, both added to disposables: adapter clicks and state changes.
 * Every client emission rebuilds the whole tile list in a fixed order and hands it to the adapter.
 */
package com.selvivex.ecolab.frankapp.home

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.florianschuster.reaktor.ReactorView
import at.florianschuster.reaktor.android.bind
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.base.BaseFragment
import com.selvivex.ecolab.frankapp.util.WebIntentService
import com.selvivex.ecolab.frankapp.util.extensions.launchAppIfInstalledOrOpenGooglePlay
import com.selvivex.ecolab.frankapp.util.extensions.withDefaultIfBlank
import com.selvivex.ecolab.frankapp.util.views.liftMainAppBarWith
import com.selvivex.ecolab.frankapp.util.views.removeLiftMainAppBarWith
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeFragment : BaseFragment(R.layout.fragment_home), ReactorView<HomeReactor> {

    /**
     * Koin supplies this reactor as a view model for the fragment, so its state outlives view
     * recreation.
     */
    override val reactor: HomeReactor by viewModel()
    /**
     * homeModule registers HomeAdapter as a factory, so this fragment gets its own adapter
     * instance.
     */
    private val adapter by inject<HomeAdapter>()
    private val webIntentService: WebIntentService by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvHome = requireView().findViewById<RecyclerView>(R.id.rvHome)
        rvHome.adapter = adapter
        // Two spans per row: ordinary tiles take one cell each, so they pair up left and right.
        rvHome.layoutManager = GridLayoutManager(activity, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    when (rvHome.adapter?.getItemViewType(position)) {
                        // The customer logo tile fills both spans, so it sits alone on a
                        // full-width row.
                        HomeAdapter.ItemViewType.CUSTOMER_SPECIFIC_ITEM.type -> 2
                        else -> 1
                    }
            }
        }

        // Falls back to 0 when the fragment has no activity, which gives tiles no spacing.
        val padding = activity?.resources?.getDimensionPixelSize(R.dimen.padding) ?: 0

        // The same padding is passed for every side; HomeItemDecoration halves the inner sides of
        // paired tiles.
        rvHome.addItemDecoration(HomeItemDecoration(padding, padding, padding, padding))
        liftMainAppBarWith(rvHome)
        // Called only after the adapter and layout manager are set, so the first state emission
        // fills a RecyclerView that is already wired.
        bind(reactor)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the app-bar lifting registered in onViewCreated, using the view that still exists
        // at this point.
        removeLiftMainAppBarWith(requireView().findViewById(R.id.rvHome))
    }

    override fun bind(reactor: HomeReactor) {
        // A tap on an item type not handled below throws, so each new HomeItem subtype needs its
        // own branch here.
        adapter.clicks.subscribe {
            when (it) {
                is FragmentItem -> findNavController().navigate(it.navigateTo)
                is WebViewItem -> webIntentService.launch(reactor.currentState.client.eLearningUrl.withDefaultIfBlank(it.fallbackUrl))
                is AppItem -> activity.launchAppIfInstalledOrOpenGooglePlay(it.packageName)
                else -> throw Exception("Did you add a new type of HomeItem?")
            }
        }.addTo(disposables)

        // On each client emission the list is rebuilt from scratch, with the logo first, then the
        // enabled features in a fixed order.
        reactor.state.map { it.client }.bind {
            val newList = mutableListOf<HomeItem>()

            // The logo tile is added only for a non-blank logo, so when present it is position 0,
            // the full-width first row.
            if (it.logo.isNotBlank()) {
                newList.add(
                    CustomerSpecificHomeItem(
                        imageUrl = it.logo
                    )
                )
            }
            if (it.departmentsEnabled) {
                newList.add(
                    FragmentItem(
                        icon = R.drawable.ic_department_overview,
                        name = R.string.fragment_departments,
                        navigateTo = R.id.departments
                    )
                )
            }
            if (it.categoriesEnabled) {
                newList.add(
                    FragmentItem(
                        icon = R.drawable.ic_spray_overview,
                        name = R.string.fragment_categories,
                        navigateTo = R.id.categories
                    )
                )
            }
            if (it.scanEnabled) {
                newList.add(
                    FragmentItem(
                        icon = R.drawable.ic_barcode_overview,
                        name = R.string.fragment_scan,
                        navigateTo = R.id.scan
                    )
                )
            }
            if (it.sopEnabled) {
                newList.add(
                    FragmentItem(
                        icon = R.drawable.ic_search_overview,
                        name = R.string.fragment_sop,
                        navigateTo = R.id.sopAndHints
                    )
                )
            }
            if (it.pdfDownloadEnabled) {
                newList.add(
                    FragmentItem(
                        icon = R.drawable.ic_pdf,
                        name = R.string.fragment_pdf,
                        navigateTo = R.id.pdfDownload
                    )
                )
            }
            if (it.learningEnabled) {
                newList.add(
                    WebViewItem(
                        icon = R.drawable.ic_elearning,
                        name = R.string.e_learning,
                        fallbackUrl = "https://learning-portal.example"
                    )
                )
            }
            if (it.marketGuardEnabled) {
                newList.add(
                    AppItem(
                        icon = R.drawable.ic_mg365,
                        name = R.string.marketguard365,
                        packageName = "com.ecolab.apps.marketguard365"
                    )
                )
            }
            // The whole list is replaced, so a feature the client disables disappears on the next
            // emission.
            adapter.data = newList
        }.addTo(disposables)
    }
}
