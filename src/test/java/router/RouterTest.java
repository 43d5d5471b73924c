/*
 * Runs route requests parsed from URI strings against the router and checks what each one does.
 * App-scheme routes either start a mapped activity, with query parameters copied into extras, or
 * run a handler that can act on the calling page and answer a callback. Other schemes go to the
 * in-app browser with the full URL, and a path that matches nothing returns false. Started intents
 * are read back through Robolectric's shadows, which queue each startActivity call on the context
 * that made it.
 */
package router;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.baidu.ugc.browser.UgcBrowserActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void routeTargetOpensItsActivityWithTheQueryAsExtras() {
        // The params value is percent-encoded JSON; its from key turns up as a separate extra, so
        // JSON inside params is unpacked into individual extras.
        RouteRequest request = new RouteRequest("avrecorder://webview?title=Help&params=%7B%22from%22%3A%22shoot%22%7D");

        assertTrue(request.dispatch(app));

        // getNextStartedActivity takes the next queued intent off the application's shadow, so the
        // launch must have gone through this same context.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UgcBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Help", started.getStringExtra("title"));
        assertEquals("shoot", started.getStringExtra("from"));
    }

    @Test
    public void routeHandlerHandlesItsPathAndAnswersTheCallback() {
        // A real, set-up Activity is needed so the close handler has a page to finish.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final JSONObject[] answer = new JSONObject[1];
        RouteRequest request = new RouteRequest("avrecorder://webview/close")
                .setCallback(new RouteCallback<JSONObject>() {
                    @Override
                    public void onResult(RouteRequest r, JSONObject result) {
                        answer[0] = result;
                    }
                });

        assertTrue(request.dispatch(page));

        assertTrue(page.isFinishing());
        // The default of -1 makes the assertion fail when status is absent from the callback
        // result.
        assertEquals(0, answer[0].optInt("status", -1));
    }

    @Test
    public void otherSchemesGoToTheExternalHandler() {
        RouteRequest request = new RouteRequest("https://help.example/page?a=1");
        assertTrue(request.isExternal());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(request.dispatch(page));

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(UgcBrowserActivity.class.getName(), started.getComponent().getClassName());
        // The external URL is passed through unchanged, query string included, under the url_key
        // extra.
        assertEquals("https://help.example/page?a=1", started.getStringExtra("url_key"));
    }

    /** Handled when its route names no scheme: it takes the app's own. */
    @Route(host = "test", path = "/anyScheme")
    public static class AnySchemeHandler extends router.handler.RouteHandler {
        @Override
        public boolean handle(android.content.Context context, RouteRequest request) {
            // Always returning true means the dispatch result depends only on whether the route
            // was matched.
            return true;
        }
    }

    @Test
    public void aRouteWithoutASchemeAnswersTheAppsScheme() {
        // A new registry holding only this handler, so the match cannot come from any other
        // registration.
        RouteRegistry registry = new RouteRegistry();
        registry.registerHandler(AnySchemeHandler.class);

        assertTrue(registry.dispatch(app, new RouteRequest("avrecorder://test/anyScheme")));
    }

    @Test
    public void unknownPathIsNotRouted() {
        // Unknown host and path combinations return false, and the null check confirms that
        // nothing was launched.
        assertFalse(new RouteRequest("avrecorder://video/nowhere").dispatch(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
