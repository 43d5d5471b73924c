/*
 * Applies actions one at a time on a Handler. Each action runs through the middleware chain, then
 * through every reducer in order, and reaches subscribers only if the state object changed. The
 * optional observer is told at each stage.
 */
package com.baidu.ugc.arch.frame

import android.os.Handler
import com.baidu.ugc.arch.api.IActionLifeCycleObserver

open class AbsStore<S : State>(
        state: S,
        reducers: List<Reducer<S>>,
        middlewares: List<Middleware<S>>
) : ContractHolder<S> {

    private val reducers: List<Reducer<S>> = reducers
    private val middlewares: List<Middleware<S>> = middlewares
    private val subscribers = ArrayList<Subscriber<S>>()
    private var state: S = state
    /**
     * Created on the first dispatch with no Looper argument, so it binds to that thread's Looper,
     * and every action then runs there.
     */
    private val handler: Handler by lazy { Handler() }
    private var observer: IActionLifeCycleObserver? = null

    private fun runMiddlewares(action: Action): Action = buildChain(0).proceed(this, action)

    /**
     * Rebuilt for each action; middlewares a and b yield MiddlewareChain(a, MiddlewareChain(b,
     * Terminal)).
     */
    private fun buildChain(index: Int): Next<S> = when (index) {
        middlewares.size -> Terminal()
        else -> MiddlewareChain(middlewares[index], buildChain(index + 1))
    }

    private fun processAction(action: Action) {

        observer?.onActionBeforeMiddleware(action)

        val resultAction = runMiddlewares(action)
        // A middleware that returns ActionConstants stops the action before the reducers run.
        if (resultAction is ActionConstants) return
        var newState = state

        observer?.onActionBeforeReducer(resultAction)

        for (reducer in reducers) {
            newState = reducer.reduce(newState, resultAction)
        }
        // This is an identity check, so a reducer must return a new object or subscribers are not
        // told.
        if (newState === state) return

        state = newState
        val size = subscribers.size

        observer?.onActionBeforeSubscribe(resultAction, state)

        if (size > 0) {
            // Copies the list so that subscribing or unsubscribing during notification leaves this
            // loop intact.
            val list = mutableListOf<Subscriber<S>>()
            list.addAll(subscribers)
            for (index in 0 until size) {
                list[index].subscribe(state)
            }
        }

        observer?.onActionAfterSubscribe(resultAction, state)
    }

    override fun subscribe(subscriber: Subscriber<S>): Subscription {
        subscribers.add(subscriber)
        subscriber.subscribe(state)
        return object : Subscription {

        }
    }

    override fun dispatch(action: Action) {
        handler.post { processAction(action) }
    }

    override fun unsubscribe(subscriber: Subscriber<S>) {
        if (subscribers.contains(subscriber)) subscribers.remove(subscriber)
    }

    class Terminal<S : State> : Next<S> {

        override fun proceed(store: ContractHolder<S>, action: Action): Action = action
    }

}
