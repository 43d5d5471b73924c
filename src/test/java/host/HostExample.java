/*
 * Plays the host side of one plug-in call, driven by the method and json system properties
 * (isInitialized and {} by default). The same JSON is both cached for the method and passed to the
 * invoker. The main looper is then pumped until a callback, a started screen or the 10 s deadline.
 * A started screen is built with Robolectric and its visible view tree is printed.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.datatransmit.PluginDataReceiver;
import com.baidu.searchbox.plugin.api.IPluginInvoker;
import com.baidu.searchbox.plugin.api.InvokeListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the host's part of one plug-in call, and no more.
 * mvn -B -q test -Dtest=HostExample -Dmethod=NAME -Djson='{...}' -Dsurefire.failIfNoSpecifiedTests=false
 * The host caches the JSON for the method (CaptureProvided.getCache), installs its receiver of the
 * out-of-band messages, loads the plug-in's entry class by name as the host framework does, invokes
 * the method and prints the callback, the messages and the screen the plug-in started.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * Loaded by name at run time, so this class compiles without a reference to the invoker.
     */
    private static final String PLUGIN_INVOKER = "com.baidu.capture.PluginInvoker";

    @Test
    public void run() throws Exception {
        String method = System.getProperty("method", "isInitialized");
        String json = System.getProperty("json", "{}");
        Application app = RuntimeEnvironment.getApplication();

        CaptureProvided.setCache(method, new JSONObject(json));
        PluginDataReceiver.install((id, param) -> System.out.println("host received " + id + ": " + param));

        System.out.println("invoke " + method + " " + json);
        IPluginInvoker invoker;
        try {
            invoker = (IPluginInvoker) Class.forName(PLUGIN_INVOKER).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            System.out.println(PLUGIN_INVOKER + " is not in the build yet");
            return;
        }
        // A one-element array, since the lambda cannot assign a local variable.
        boolean[] answered = new boolean[1];
        invoker.invoke(app, "com.baidu.ugc", method, json, (code, result) -> {
            answered[0] = true;
            System.out.println("callback " + code + ": " + result);
        }, new InvokeListener[0]);
        // Some methods answer from a background request (the cloud config): wait for the callback
        // or a started screen, up to 10 s.
        Intent started = null;
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Robolectric's main looper runs posted work only when idled, so each pass lets
            // callbacks and activity starts posted to it happen.
            ShadowLooper.idleMainLooper();
            // Each started intent is taken off the application's record as it is read.
            started = Shadows.shadowOf(app).getNextStartedActivity();
            if (started != null || answered[0] || System.currentTimeMillis() > deadline) {
                break;
            }
            // The 50 ms pause gives background requests time to answer before the next pass.
            Thread.sleep(50);
        }
        // A callback with no screen, a timeout, or an intent naming no component leaves nothing to
        // open.
        if (started == null || started.getComponent() == null) {
            return;
        }
        System.out.println("started " + started.getComponent().getClassName());
        try {
            Class<? extends Activity> cls =
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            // The intent is passed so the screen gets its extras; setup takes it through create,
            // start and resume and makes it visible.
            Activity activity = Robolectric.buildActivity(cls, started).setup().get();
            print(activity.getWindow().getDecorView(), "  ");
        } catch (Throwable t) {
            System.out.println("could not open it: " + t);
        }
    }

    /**
     * Prints depth first, with two more spaces per level; a view that is not VISIBLE is skipped
     * along with all its children. A visible TextView with id title and text Hi prints as TextView
     * title "Hi" under its parent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() == View.NO_ID ? "" : " " + idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + name + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            // An id with no resource entry makes the lookup throw, and the number is printed
            // instead.
            return String.valueOf(view.getId());
        }
    }
}
