/*
 * Hosts plugins and view-bearing components for one screen. A detail factory supplies the layout
 * manager and plugin templates, attach binds context and lifecycle and registers the manager
 * itself as an observer, and getContentView asks each UiComponent among the plugins for its view
 * before the layout manager inflates and lays out the root. Components created on demand are kept
 * in a sparse array keyed by view id, so hasComponent stops the same id from being created twice.
 */
package com.baidu.ugc.arch

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.collection.SparseArrayCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.baidu.ugc.arch.api.ComponentFactory
import com.baidu.ugc.arch.api.IArchDetailFactory
import com.baidu.ugc.arch.api.ILayoutManager
import com.baidu.ugc.arch.api.IPlugin
import com.baidu.ugc.arch.frame.ContractHolder
import com.baidu.ugc.arch.frame.State

open class ComponentArchManager: LifecycleObserver {
    private var store: ContractHolder<out State>? = null
    private val plugins = mutableListOf<IPlugin>()
    private val components = SparseArrayCompat<UiComponent>()
    private val serviceLocator by lazy { ServiceLocator() }
    protected lateinit var layoutManager: ILayoutManager
    protected lateinit var context: Context
    protected lateinit var lifecycle: Lifecycle
    /**
     * Bound to the main looper, so factory plugins are created on the main thread whichever thread
     * setDetailFactory runs on.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 注入Context、Manager和Service，初始化并注册生命周期
     */
    private fun setupPlugin(plugin: IPlugin) {
        plugin.injectContext(context)
        plugin.injectManager(this)
        plugin.injectService()
        plugin.initPlugin()
        lifecycle.addObserver(plugin)
    }

    private fun putComponent(id: Int, component: UiComponent) {
        components.put(id, component)
    }

    fun setStore(store: ContractHolder<out State>) {
        this.store = store
    }

    /**
     * layoutManager must already be set, by setDetailFactory or a subclass, or initManager throws
     * because the lateinit is unset.
     */
    open fun attach(context: Context, lifecycle: Lifecycle) {
        this.context = context
        this.lifecycle = lifecycle
        layoutManager.initManager(this, context)
        lifecycle.addObserver(this)
    }

    /**
     * Factory first so layoutManager exists when attach calls initManager; on the main thread the
     * posted plugin runnables run only after attach returns.
     */
    fun attachWithFactory(context: Context, lifecycle: Lifecycle, detailFactory: IArchDetailFactory) {
        setDetailFactory(detailFactory)
        attach(context, lifecycle)
    }

    /**
     * Sees only plugins already added; templates posted by setDetailFactory are missing until
     * their runnables have run.
     */
    open fun getContentView(): View {
        plugins.asSequence()
            .filterIsInstance<UiComponent>()
            .forEach {
                val view = it.createView()
                view.id = it.getViewId()
                layoutManager.addView(view)

            }
        layoutManager.inflate()
        layoutManager.layout()
        return layoutManager.getRoot()
    }

    /**
     * The cast is unchecked because of erasure, so it yields null only when no store was set; a
     * wrong T surfaces later as a ClassCastException where the state is used.
     */
    fun <T: State> getStore(): ContractHolder<T>? {
        return store as? ContractHolder<T>
    }

    /**
     * 自动根据ID去析取
     */
    internal fun createComponentView(componentName: String, id: Int): View? {
        // Example: the first call with id 5 and a name the factory knows registers the component
        // and returns a new view with id 5; a second call with id 5 skips creation and searches
        // the root, giving null if that view was never added to it.
        if (!hasComponent(id)) {
            val component = ComponentFactory.create(componentName)
            if (component != null) {
                addComponent(id, component)
                return component.createView().also {
                    it.id = id
                }
            }
        }
        return layoutManager.getRoot().findViewById<View>(id)
    }

    open fun setDetailFactory(detailFactory: IArchDetailFactory) {
        layoutManager = detailFactory.getLayoutManager()
        for (template in detailFactory.getAnnotatedPlugins()) {
            // Runnables run in post order, so plugins are added in template order.
            handler.post(object: Runnable { //在主线程中延迟创建并注册插件
                override fun run() {
                    val pl = template.create().also {
                        setupPlugin(it)
                    }
                    plugins.add(pl)
                }
            })
        }
    }

    fun hasComponent(id: Int): Boolean {
        // indexOfKey is negative when the id is absent.
        return components.indexOfKey(id) >= 0
    }

    open fun addPlugin(plugin: IPlugin) {
        setupPlugin(plugin)
        plugins.add(plugin)
    }

    /**
     * Goes into both plugins, so later getContentView calls include it, and components under id.
     */
    fun addComponent(id: Int, component: UiComponent) {
        component.injectContext(context)
        component.injectManager(this)
        component.injectService()
        lifecycle.addObserver(component)
        plugins.add(component)
        putComponent(id, component)
    }
}
