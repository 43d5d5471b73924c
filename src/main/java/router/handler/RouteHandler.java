/*
 * Base class for route handlers. Subclasses decide on and act on a request, and they can report a
 * JSON result back to the requester through sendResult.
 */
package router.handler;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import router.RouteCallback;
import router.RouteRequest;

/**
 * Handles the requests whose scheme, host and path match its {@link router.Route} annotation. The
 * router makes a new instance per request, so a handler needs a public no-arg constructor.
 */
public abstract class RouteHandler {

    /**
     * @return true when the request was handled
     */
    public abstract boolean handle(Context context, RouteRequest request);

    /**
     * Hands {"status": status, "msg": message, "data": data} to the request's callback, if it has
     * one.
     */
    @SuppressWarnings("unchecked")
    protected void sendResult(RouteRequest request, int status, String message, JSONObject data) {
        // A null request and a request without a callback are both skipped quietly, so a handler
        // can call this whether or not anyone listens.
        RouteCallback callback = request == null ? null : request.getCallback();
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
            result.put("msg", message);
            // org.json's put with a null value removes the key. A null data or message therefore
            // leaves that field out of the result instead of storing null.
            result.put("data", data);
        } catch (JSONException ignored) {
            // put() only throws for non-finite numbers
        }
        callback.onResult(request, result);
    }
}
