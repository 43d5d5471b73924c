/*
 * Base for route handlers that, for silent requests, register an empty Listener under request code
 * 1 in CallbackRegistry.
 */
package com.baidu.ugc.browser.scheme.matcher;

import com.baidu.ugc.browser.scheme.CallbackRegistry;
import com.baidu.ugc.browser.scheme.callback.Listener;

import router.RouteRequest;
import router.handler.RouteHandler;

public abstract class BaseScheme extends RouteHandler {
    protected void attachListener(RouteRequest request) {
        // Since the code is fixed, each silent request replaces the listener stored by the
        // previous one.
        if (request.isSilent()) {
            CallbackRegistry.getInstance().register(1, new Listener() {
            });
        }
    }
}
