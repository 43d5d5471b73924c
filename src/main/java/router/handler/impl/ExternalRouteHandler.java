/*
 * Route handler for foreign URIs. Web links go to the configured in-app browser, and everything
 * else goes to the system as an ACTION_VIEW intent. It returns false only when that system start
 * throws.
 */
package router.handler.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import router.RouteRequest;
import router.handler.RouteHandler;

/**
 * Takes the requests whose scheme is not the app's own: web pages open in the app's browser (the
 * scheme config's open), any other scheme goes to the system as a VIEW intent.
 */
public class ExternalRouteHandler extends RouteHandler {

    @Override
    public boolean handle(Context context, RouteRequest request) {
        Uri uri = request.getUri();
        String scheme = uri.getScheme();
        // The comparison ignores case, so "HTTPS" also goes to the browser. A URI without a scheme
        // gives null and falls through to the VIEW intent.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            RouteRequest.getSchemeConfig().open(context, uri.toString());
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Without an Activity there is no task to join, so the intent must open a new one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            // nothing on the device handles this scheme
            return false;
        }
    }
}
