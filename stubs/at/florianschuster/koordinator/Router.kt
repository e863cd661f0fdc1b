// Stand-in for the Koordinator library (at.florianschuster.koordinator): Route and the Router that hands routes to coordinators.
package at.florianschuster.koordinator

import at.florianschuster.koordinator.android.LifecycleCoordinator
import java.util.concurrent.CopyOnWriteArraySet

/**
 * A navigation event; each coordinator handles the routes of its own route type.
 */
interface Route

typealias KoordinatorRoute = Route

object Router {
    private val coordinators = CopyOnWriteArraySet<LifecycleCoordinator<*, *>>()

    internal fun register(coordinator: LifecycleCoordinator<*, *>) {
        coordinators.add(coordinator)
    }

    internal fun unregister(coordinator: LifecycleCoordinator<*, *>) {
        coordinators.remove(coordinator)
    }

    /**
     * Hands [route] to every registered coordinator whose route type it is.
     */
    fun follow(route: Route) {
        coordinators.forEach { it.follow(route) }
    }
}
