/*
 * Shows a list of categories. The reactor's state fills the adapter, and follow turns adapter
 * clicks into CategoriesRoute values. The reactor is built from the "categoryArg" argument, or
 * from CategoryArg.Empty when there is none. The coordinator gets its NavController in
 * onViewCreated, before clicks and state are wired. Both subscriptions are added to disposables.
 */
package com.selvivex.ecolab.frankapp.categories

import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.navigation.fragment.findNavController

import at.florianschuster.reaktor.ReactorView
import at.florianschuster.reaktor.android.bindTo

import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.base.BaseFragment
import com.selvivex.ecolab.frankapp.core.model.SubCategory
import com.selvivex.ecolab.frankapp.core.model.TopCategory
import com.selvivex.ecolab.frankapp.core.remote.localized
import com.selvivex.ecolab.frankapp.products.ProductArg
import com.selvivex.ecolab.frankapp.util.extensions.follow
import com.selvivex.ecolab.frankapp.util.views.liftMainAppBarWith
import com.selvivex.ecolab.frankapp.util.views.removeLiftMainAppBarWith

import io.reactivex.rxkotlin.addTo

import kotlinx.android.synthetic.main.fragment_categories.*

import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CategoriesFragment :
    BaseFragment(R.layout.fragment_categories), ReactorView<CategoriesReactor> {


    //Injected
    private val adapter: CategoriesAdapter by inject()

    //Coordinator

    private val coordinator: CategoriesCoordinator by lazy {
        // The lazy delegate makes sure the coordinator is resolved and added as an observer of
        // this fragment's lifecycle only once.
        getKoin().get<CategoriesCoordinator>().also { lifecycle.addObserver(it) }
    }

    //Arg
    override val reactor: CategoriesReactor by viewModel {
        // The key matches the one written by CategoriesFragmentArgs.toBundle. If there are no
        // arguments, or the key is missing, the reactor gets CategoryArg.Empty.
        parametersOf(arguments?.getParcelable<Parcelable>("categoryArg") ?: CategoryArg.Empty)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The coordinator gets this NavController before click handling is set up below.
        coordinator.provideNavigationHandler(findNavController())

        rvCategories.adapter = adapter

        // Paired with removeLiftMainAppBarWith in onDestroyView, so the app bar is not left tied
        // to a list from a destroyed view.
        liftMainAppBarWith(rvCategories)



        adapter.clicks
            .follow {
                // Both branches carry the category id and its name localized with this fragment's
                // resources. Any other Category subtype throws.
                when (it) {
                    is TopCategory -> CategoriesRoute.OnTopCategorySelected(
                        CategoryArg.Category(
                            id = it.id,
                            label = it.name.localized(resources)
                        )
                    )
                    is SubCategory -> CategoriesRoute.OnSubCategorySelected(
                        ProductArg.Category(
                            id = it.id,
                            label = it.name.localized(resources)
                        )
                    )
                    else -> throw Exception("Unkown Category")
                }
            }
            .addTo(disposables)

        // Bound after the adapter is attached, so the first state's list goes into a RecyclerView
        // that already has its adapter.
        bind(reactor)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        removeLiftMainAppBarWith(rvCategories)
    }


    /**
     * Each state is mapped to its categories list and passed to submitList, which diffs it against
     * the current list on a background thread.
     */
    override fun bind(reactor: CategoriesReactor) {

        // State
        reactor.state.map { it.categories }
            .bindTo(
                adapter::submitList
            )
            .addTo(disposables)

    }
}
