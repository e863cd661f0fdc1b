// Stand-in for the Koordinator library's Android part (at.florianschuster.koordinator.android): LifecycleCoordinator and the coordinator() delegate.
package at.florianschuster.koordinator.android

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import at.florianschuster.koordinator.Route
import at.florianschuster.koordinator.Router
import org.koin.core.context.GlobalContext
import org.koin.core.scope.Scope
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Navigates for the lifecycle it observes: while that lifecycle is started, [Router.follow] hands
 * it the routes of type [R]; they are navigated with the handler given to [provideNavigationHandler].
 * When the lifecycle is destroyed the handler is dropped and [onCleared] is called.
 */
abstract class LifecycleCoordinator<R : Route, NavigationHandler> : LifecycleObserver {

    private var handler: NavigationHandler? = null
    private val routeClass: Class<*> = routeClassOf(javaClass)

    abstract fun navigate(route: R, handler: NavigationHandler)

    fun provideNavigationHandler(handler: NavigationHandler) {
        this.handler = handler
    }

    /**
     * Koin scope the coordinator resolves from; null means the global container.
     */
    open fun currentScope(): Scope? = null

    open fun onCleared() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    internal fun onStart() = Router.register(this)

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    internal fun onStop() = Router.unregister(this)

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun onDestroy() {
        Router.unregister(this)
        handler = null
        onCleared()
    }

    internal fun follow(route: Route) {
        val handler = handler ?: return
        @Suppress("UNCHECKED_CAST")
        if (routeClass.isInstance(route)) navigate(route as R, handler)
    }

    private companion object {
        /**
         * The class bound to R, followed down the generic superclasses; [Route] when it cannot be told.
         */
        fun routeClassOf(type: Class<*>): Class<*> {
            var bindings: Map<Type, Type> = emptyMap()
            var current: Class<*> = type
            while (current.superclass != null) {
                val arguments = (current.genericSuperclass as? ParameterizedType)
                    ?.actualTypeArguments?.map { bindings[it] ?: it }
                    ?: return Route::class.java
                val superclass = current.superclass
                if (superclass == LifecycleCoordinator::class.java) {
                    return when (val route = arguments[0]) {
                        is Class<*> -> route
                        is ParameterizedType -> route.rawType as Class<*>
                        else -> Route::class.java
                    }
                }
                bindings = superclass.typeParameters.zip(arguments).toMap<Type, Type>()
                current = superclass
            }
            return Route::class.java
        }
    }
}

/**
 * Gets the coordinator from Koin on first use and lets it observe this fragment's lifecycle.
 */
inline fun <reified T : LifecycleCoordinator<*, *>> Fragment.coordinator(): Lazy<T> = lazy {
    GlobalContext.get().koin.get<T>(T::class, null, null).also { lifecycle.addObserver(it) }
}
