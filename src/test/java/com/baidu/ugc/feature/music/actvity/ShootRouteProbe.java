/*
 * Swaps the router's entry for the shoot route with this handler during a test, by reflecting into
 * Router's private registry and its routeTable map, and records the last request handed to it.
 * install() must run before restore(). install() saves whatever entry the table held, registers
 * this class through the registry's registerHandler method and clears last. restore() puts the
 * saved entry back, or drops the key if there was none.
 */
package com.baidu.ugc.feature.music.actvity;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.Map;

import router.Route;
import router.RouteRequest;
import router.Router;
import router.handler.RouteHandler;

/**
 * Stands in for the shoot screen's route (avrecorder://video/shoot) while a test runs: it keeps the
 * request the music screens hand over. restore() puts back whatever the router had.
 */
@Route(scheme = "avrecorder", host = "video", path = "/shoot")
public class ShootRouteProbe extends RouteHandler {
    private static final String KEY = "avrecorder://video/shoot";
    static RouteRequest last;
    private static Object previous;

    @Override
    public boolean handle(Context context, RouteRequest request) {
        last = request;
        return true;
    }

    static void install() throws Exception {
        previous = routeTable().get(KEY);
        Object registry = registry();
        registry.getClass().getMethod("registerHandler", Class.class).invoke(registry, ShootRouteProbe.class);
        // Cleared after registering, so a request left over from an earlier test is not read as a
        // new one.
        last = null;
    }

    static void restore() throws Exception {
        // A null previous means the key was absent before install, so it is removed instead of
        // being mapped to null.
        if (previous == null) {
            routeTable().remove(KEY);
        } else {
            routeTable().put(KEY, previous);
        }
    }

    private static Object registry() throws Exception {
        Field f = Router.class.getDeclaredField("registry");
        f.setAccessible(true);
        return f.get(Router.getInstance());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> routeTable() throws Exception {
        Object registry = registry();
        Field f = registry.getClass().getDeclaredField("routeTable");
        f.setAccessible(true);
        return (Map<String, Object>) f.get(registry);
    }
}
