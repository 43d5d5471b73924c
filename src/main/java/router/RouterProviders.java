/*
 * Supplies the route handlers, activities and route targets that the router registers. Each comes
 * through a lazy list that loads from its provider on first read and then caches the result. The
 * constructor sets up all three lazy lists, so the getters read those lists. RouterEnvironment is
 * consulted only while a list field is null, and its getInstance throws IllegalStateException if
 * no environment was set.
 */
package router;

import android.app.Activity;

import app.supply.ArrayListSupplier;

import java.util.List;

import provider.lazy.LazyList;
import provider.lazy.LazyListImpl;
import router.env.RouterEnvironment;
import router.handler.RouteHandler;
import router.handler.RouteHandlerProvider;

public class RouterProviders {
    /**
     * 存储路由处理器列表的提供者（LazyList 延迟加载）。
     */
    private LazyList<RouteHandler> handlers;

    /**
     * 存储 Activity 列表的提供者（LazyList 延迟加载）。
     */
    private LazyList<Activity> activities;

    /**
     * 存储 RouteTarget 列表的提供者（LazyList 延迟加载）。
     */
    private LazyList<RouteTarget> targets;

    public RouterProviders() {
        initTargets();
        initActivities();
        initHandlers();
    }

    public List<RouteHandler> getHandlers() {
        if (handlers == null) {
            return RouterEnvironment.getInstance().getRouteHandlers();
        } else {
            return handlers.getList();
        }
    }

    public List<Activity> getActivities() {
        if (handlers == null) {
            return RouterEnvironment.getInstance().getActivities();
        } else {
            return activities.getList();
        }
    }

    public List<RouteTarget> getTargets() {
        if (targets == null) {
            return RouterEnvironment.getInstance().getRouteTargets();
        } else {
            return targets.getList();
        }
    }

    /**
     * 初始化 Activity 列表的延迟加载器。
     * 通过 ArrayListSupplier 获取 Activity 对象列表。
     */
    public void initActivities() {
        // Calling this again later swaps in a new lazy list, so the next read reloads from a new
        // supplier.
        LazyListImpl<Activity> activityLazyListImpl = LazyListImpl.create();
        activityLazyListImpl.setProvider(new ArrayListSupplier());
        activities = activityLazyListImpl;
    }

    /**
     * 初始化 RouteTarget 列表的延迟加载器。
     * 通过 BrowserRouteProvider 提供路由目标列表。
     */
    public void initTargets() {
        LazyListImpl<RouteTarget> targetsLazyListImpl = LazyListImpl.create();
        // BrowserRouteProvider is a raw Provider, so this assignment is unchecked; its list is
        // built on the first getTargets call and then reused.
        targetsLazyListImpl.setProvider(new BrowserRouteProvider());
        targets = targetsLazyListImpl;
    }

    /**
     * 初始化路由处理器列表的延迟加载器。
     * 通过 RouteHandlerProvider 获取路由处理器列表。
     */
    public void initHandlers() {
        LazyListImpl<RouteHandler> handlersLazyListImpl = LazyListImpl.create();
        handlersLazyListImpl.setProvider(new RouteHandlerProvider());
        handlers = handlersLazyListImpl;
    }
}
