/*
 * Coordinator base that takes its dependencies from the global Koin context instead of a scope,
 * and hands itself to the leak watcher once cleared.
 */
package com.selvivex.ecolab.frankapp.base

import at.florianschuster.koordinator.KoordinatorRoute
import at.florianschuster.koordinator.android.LifecycleCoordinator
import com.squareup.leakcanary.RefWatcher
import org.koin.core.Koin
import org.koin.core.KoinComponent
import org.koin.core.context.GlobalContext
import org.koin.core.inject
import org.koin.core.scope.Scope

abstract class BaseCoordinator<Route : KoordinatorRoute, NavigationHandler> :
        LifecycleCoordinator<Route, NavigationHandler>(), KoinComponent {

    private val refWatcher: RefWatcher by inject()

    /**
     * With no scope, inject() resolves through the global Koin returned below.
     */
    override fun currentScope(): Scope? = null

    override fun getKoin(): Koin = GlobalContext.get().koin

    override fun onCleared() {
        super.onCleared()
        refWatcher.watch(this)
    }
}
