package router;

import android.app.Activity;
import android.content.Context;

import router.handler.RouteHandler;

/**
 * 路由管理器单例，用于统一管理和分发路由请求。
 * <p>
 * 负责初始化路由注册表，并提供路由请求的统一入口。
 * 通过注册 Activity、RouteTarget、RouteHandler 实现动态路由跳转和处理。
 * </p>
 */
public class Router {

    /**
     * Not volatile, so the double-checked lock in getInstance does not by itself guarantee other
     * threads see a fully built Router.
     */
    private static Router instance;

    /**
     * 创建路由处理者
     */
    private RouterProviders providers = new RouterProviders();

    private final RouteRegistry registry;

    /**
     * Handlers are registered before activities and targets, so when two share a key, the activity
     * or target registered later wins.
     */
    private Router() {
        registry = new RouteRegistry();
        registerHandlers();
        registerActivities();
    }

    /**
     * 获取路由器实例，双重检查锁单例。
     *
     * @return Router 实例
     */
    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    /**
     * 注册所有支持路由的 Activity。
     * <p>
     * 遍历应用提供的 Activity 列表和路由目标列表进行注册。
     * </p>
     */
    private void registerActivities() {
        // A null list from a provider would throw here and stop Router from being built.
        for (Activity activity : providers.getActivities()) {
            registerActivityClass(activity.getClass());
        }

        for (RouteTarget target : providers.getTargets()) {
            registerTarget(target);
        }
    }

    /**
     * 注册所有自定义路由处理器（RouteHandler）。
     */
    private void registerHandlers() {
        for (RouteHandler handler : providers.getHandlers()) {
            registerHandlerClass(handler.getClass());
        }
    }

    /**
     * 执行路由请求，分发到对应的目标。
     *
     * @param context 调用上下文（Activity/Service/Context）
     * @param request 路由请求对象，包含URI、参数、回调等信息
     * @return 是否成功执行路由
     */
    public boolean route(Context context, RouteRequest request) {
        // Rejects a null context as well as a missing URI, before the registry is reached.
        if (context == null || request == null || request.getUri() == null) {
            return false;
        }
        return registry.dispatch(context, request);
    }

    /**
     * 注册一个 Activity 到路由表。
     *
     * @param activityClass 需要注册的 Activity 类
     */
    private void registerActivityClass(Class<? extends Context> activityClass) {
        registry.registerActivity(activityClass);
    }

    /**
     * 注册一个 RouteTarget 到路由表。
     *
     * @param target 实现 RouteTarget 的路由目标对象
     */
    private void registerTarget(RouteTarget target) {
        registry.registerTarget(target);
    }

    /**
     * 注册一个 RouteHandler 到路由表。
     *
     * @param handler 实现 RouteHandler 的路由处理器类
     */
    private void registerHandlerClass(Class<? extends RouteHandler> handler) {
        registry.registerHandler(handler);
    }
}
