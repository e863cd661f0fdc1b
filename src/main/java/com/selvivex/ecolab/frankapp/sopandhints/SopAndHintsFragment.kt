/*
 * Screen that lists SOPs and hints: reactor state feeds the adapter, and tapping an item opens its
 * localized video full screen. onViewCreated attaches the adapter, links the main app bar to the
 * list, subscribes to taps and then binds the reactor. onDestroyView removes the app bar link.
 */
package com.selvivex.ecolab.frankapp.sopandhints

import android.os.Bundle
import android.view.View
import at.florianschuster.reaktor.ReactorView
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.base.BaseFragment
import com.selvivex.ecolab.frankapp.core.remote.localized
import com.selvivex.ecolab.frankapp.fullscreenvideo.FullscreenVideoScreen
import com.selvivex.ecolab.frankapp.util.views.liftMainAppBarWith
import com.selvivex.ecolab.frankapp.util.views.removeLiftMainAppBarWith
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.fragment_departments.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SopAndHintsFragment : BaseFragment(R.layout.fragment_departments), ReactorView<SopAndHintsReactor> {
    /**
     * The module registers the adapter as a factory, so each fragment instance gets its own
     * adapter.
     */
    private val adapter: SopAndHintsAdapter by inject()
    override val reactor: SopAndHintsReactor by viewModel()

    override fun bind(reactor: SopAndHintsReactor) {
        // Each state emission submits its whole sopAndHints list, and the adapter's diff decides
        // which rows change.
        reactor.state.map { it.sopAndHints }.subscribe(adapter::submitList).addTo(disposables)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with liftMainAppBarWith in onViewCreated, because the list it was linked to
        // belongs to the view being destroyed.
        removeLiftMainAppBarWith(rvDepartments)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvDepartments.adapter = adapter
        liftMainAppBarWith(rvDepartments)

        adapter.clicks.subscribe { hint ->
            activity?.let {
                // Without an attached activity the tap is ignored.
                it.startActivity(FullscreenVideoScreen.newInstanceIntent(it, hint.video.localized(resources)))
            }
        }.addTo(disposables)

        // Binds last, after the adapter is attached and taps are observed.
        bind(reactor)
    }
}
