/*
 * Shows the list of products for the argument passed in through navigation, driving the app bar
 * title and a list adapter from the reactor's state. The reactor is built with that argument. The
 * coordinator is registered as a lifecycle observer and given the nav controller. It receives a
 * route with the item's id whenever a list item is clicked. All subscriptions are collected in
 * disposables.
 */
package com.selvivex.ecolab.frankapp.products

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import at.florianschuster.reaktor.ReactorView
import at.florianschuster.reaktor.android.bind
import at.florianschuster.reaktor.changesFrom
import com.selvivex.androidutil.optional.asOptional
import com.selvivex.androidutil.optional.filterSome
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.base.BaseFragment
import com.selvivex.ecolab.frankapp.core.remote.localized
import com.selvivex.ecolab.frankapp.util.extensions.follow
import com.selvivex.ecolab.frankapp.util.views.liftMainAppBarWith
import com.selvivex.ecolab.frankapp.util.views.removeLiftMainAppBarWith
import com.selvivex.ecolab.frankapp.util.views.setMainAppBarTitle
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.fragment_products.*
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ProductsFragment : BaseFragment(R.layout.fragment_products), ReactorView<ProductsReactor> {

    private val args by navArgs<ProductsFragmentArgs>()
    /**
     * The reactor is created by Koin with args.productArg as its parameter, so the fragment's
     * arguments must already hold that key when the reactor is first accessed.
     */
    override val reactor: ProductsReactor by viewModel { parametersOf(args.productArg) }
    private val adapter by inject<ProductsAdapter>()
    /**
     * Lazy, so the coordinator is fetched and added as a lifecycle observer only on first use,
     * which here is in onActivityCreated.
     */
    private val coordinator by lazy {
        get<ProductsCoordinator>().also { lifecycle.addObserver(it) }
    }

    override fun bind(reactor: ProductsReactor) {
        // changesFrom emits only when the group differs from the previous state, and filterSome
        // drops states without a group, so the title stays untouched until a group exists.
        reactor.state.changesFrom { it.group.asOptional }
            .filterSome()
            // strip the escaped line break from the localized group name
            .map { it.name.localized(resources).replace(" \\n", "") }
            .bind { setMainAppBarTitle(it) }
            .addTo(disposables)

        // Every state emission resubmits the product list, even when only the group changed.
        reactor.state.map { it.products }
            .bind(adapter::submitList)
            .addTo(disposables)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The navigation handler is supplied before the click stream is followed below.
        coordinator.provideNavigationHandler(findNavController())
        rvProducts.adapter = adapter
        liftMainAppBarWith(rvProducts)
        // Each click is turned into OnProductSelected carrying the clicked item's id.
        adapter.clicks
            .follow { ProductsRoute.OnProductSelected(it.id) }
            .addTo(disposables)
        // Binding comes last, after the adapter is attached to the RecyclerView, so the first list
        // submitted is shown.
        bind(reactor)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the lift registration from onActivityCreated, because the view goes away here
        // while the fragment itself may live on.
        removeLiftMainAppBarWith(rvProducts)
    }
}
