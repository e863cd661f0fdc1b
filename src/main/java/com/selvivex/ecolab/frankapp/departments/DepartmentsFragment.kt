/*
 * Hosts the departments screen, feeding reactor state into the list and list taps into navigation.
 * onViewCreated first gives the NavController to the coordinator. It then attaches the injected
 * adapter to the RecyclerView and turns each clicked Department into a route. Last, it binds the
 * reactor so each state resubmits the list. Every subscription is added to disposables.
 */
package com.selvivex.ecolab.frankapp.departments

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import at.florianschuster.koordinator.android.coordinator
import at.florianschuster.reaktor.ReactorView
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.base.BaseFragment
import com.selvivex.ecolab.frankapp.core.remote.localized
import com.selvivex.ecolab.frankapp.products.ProductArg
import com.selvivex.ecolab.frankapp.util.extensions.follow
import com.selvivex.ecolab.frankapp.util.views.liftMainAppBarWith
import com.selvivex.ecolab.frankapp.util.views.removeLiftMainAppBarWith
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class DepartmentsFragment : BaseFragment(R.layout.fragment_departments), ReactorView<DepartmentsReactor> {

    private val coordinator by coordinator<DepartmentsCoordinator>()
    override val reactor: DepartmentsReactor by viewModel()
    private val adapter: DepartmentsAdapter by inject()

    /**
     * Each emitted state replaces the whole list, and ListAdapter diffs it against the current
     * one.
     */
    override fun bind(reactor: DepartmentsReactor) {
        reactor.state.map { it.departments }
            .subscribe(adapter::submitList)
            .addTo(disposables)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the liftMainAppBarWith call that onViewCreated made for this same RecyclerView.
        removeLiftMainAppBarWith(requireView().findViewById<RecyclerView>(R.id.rvDepartments))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Done before the clicks are followed below, so the coordinator has a handler when the
        // first route arrives.
        coordinator.provideNavigationHandler(NavHostFragment.findNavController(this))
        view.findViewById<RecyclerView>(R.id.rvDepartments).apply {
            adapter = this@DepartmentsFragment.adapter
            liftMainAppBarWith(this)
        }
        adapter.clicks
            .follow { department ->
                department.run {
                    // The name is resolved with localized(resources) at tap time, so the route
                    // carries the id plus the resolved name.
                    DepartmentsRoute.OnDepartmentSelected(ProductArg.Department(id, name.localized(resources)))
                }
            }
            .addTo(disposables)

        // Bound last, after the adapter is attached to the RecyclerView.
        bind(reactor)
    }

}
