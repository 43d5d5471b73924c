package router;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import router.handler.RouteHandler;
import router.handler.impl.ActivityLauncher;
import router.handler.impl.ExternalRouteHandler;

public class RouteRegistry {
    /**
     * Putting an existing key replaces the earlier class, so the last registration for a route
     * wins.
     */
    private final Map<String, Class> routeTable;

    public RouteRegistry() {
        this.routeTable = new HashMap<>();
    }

    /**
     * 构造路由 URL 字符串。
     */
    private String buildUrl(String scheme, String host, String path) {
        return UrlBuilder.buildUrl(scheme, host, path);
    }

    /**
     * 根据 RouteRequest 中的 URI 查找目标类；外部链接统一交给外部路由处理器。
     */
    private Class resolveClass(RouteRequest request) {
        if (!request.isExternal()) {
            String url = buildUrl(request.getUri().getScheme(), request.getUri().getHost(), request.getUri().getPath());
            return routeTable.get(url);
        }

        // External requests skip the table and always resolve to the external handler class.
        return ExternalRouteHandler.class;
    }

    /**
     * 构造注解路由的 key。The default scheme "*" stands for the configured scheme, the one that
     * every internal request carries.
     */
    private String buildAnnotationKey(Route route) {
        if (route == null) {
            return null;
        }
        String scheme = "*".equals(route.scheme()) ? RouteRequest.getSchemeConfig().getScheme() : route.scheme();
        return buildUrl(scheme, route.host(), route.path());
    }

    /**
     * 分发路由请求。
     */
    public boolean dispatch(Context context, RouteRequest request) {
        if (request == null || request.getUri() == null) {
            return false;
        }

        Class target = resolveClass(request);
        if (target == null) {
            return false;
        }

        // Context is checked first, so a class that is both a Context and a RouteHandler is
        // launched as an activity.
        if (Context.class.isAssignableFrom(target)) {
            return launchActivity(target, context, request);
        } else if (RouteHandler.class.isAssignableFrom(target)) {
            return runHandler(target, context, request);
        }

        return false;
    }

    private boolean launchActivity(Class<? extends Activity> clazz, Context context, RouteRequest request) {
        return new ActivityLauncher(clazz).launch(context, request);
    }

    private boolean runHandler(Class<? extends RouteHandler> handlerClass, Context context, RouteRequest request) {
        try {
            // A fresh handler is built for each request through its no-argument constructor; any
            // throwable from construction or from handle becomes false.
            return handlerClass.newInstance().handle(context, request);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * 注册 Activity 路由。
     */
    public void registerActivity(Class<? extends Context> clazz) {
        if (clazz == null) {
            return;
        }

        // A class without Route gives a null key and is not added.
        Route route = clazz.getAnnotation(Route.class);
        String key = buildAnnotationKey(route);
        if (key != null) {
            routeTable.put(key, clazz);
        } else  {
            clazz.getName();
        }
    }

    public void registerTarget(RouteTarget target) {
        if (target == null) {
            return;
        }

        Class<? extends RouteTarget> clazz = target.getClass();
        Route route = clazz.getAnnotation(Route.class);
        String key = buildAnnotationKey(route);
        if (key != null) {
            // The key comes from the annotation on the target object's class, but the stored value
            // is the class that getTargetClass returns, so dispatch opens that class.
            routeTable.put(key, target.getTargetClass());
        }
    }
    /**
     * 注册 RouteHandler 路由。
     */
    public void registerHandler(Class<? extends RouteHandler> clazz) {
        if (clazz == null) {
            return;
        }

        Route route = clazz.getAnnotation(Route.class);
        String key = buildAnnotationKey(route);
        if (key != null) {
            routeTable.put(key, clazz);
        } else {
            clazz.getName();
        }
    }
}
