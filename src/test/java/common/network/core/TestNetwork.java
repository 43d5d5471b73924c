/*
 * install must run before a test's first request; both singletons it sets are read by the network
 * code. freshRequests cancels the request work a test left running and reaches private singletons
 * by reflection. waitUntil pumps the main looper so posted callbacks run on the test thread.
 */
package common.network.core;

import android.content.Context;
import android.os.Looper;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.netcore.NetworkLibrary;
import app.netcore.OkHttpClientHolder;
import okhttp3.OkHttpClient;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app installs before its first request (see MVideoNetworkConfig.initNetworkClient), for
 * tests: the network config, the user-agent segments and the base client.
 */
public final class TestNetwork {
    /**
     * Host the config returns; OkHttpClientManagerTest expects the Referer to be https on this
     * host.
     */
    public static final String HOST = "api.test";
    /**
     * One client created with the class and handed out by every holder that install creates,
     * across all tests.
     */
    private static final OkHttpClient BASE = new OkHttpClient();

    private TestNetwork() {
    }

    /**
     * Each call puts fresh anonymous instances over whatever was installed, so tests may call it
     * repeatedly.
     */
    public static void install() {
        NetworkLibrary.setInstance(new NetworkLibrary() {
            @Override
            public NetworkConfig getNetworkConfig() {
                return new NetworkConfig() {
                    @Override
                    public Context getContext() {
                        return RuntimeEnvironment.getApplication();
                    }

                    @Override
                    public String getHost() {
                        return HOST;
                    }

                    @Override
                    public String getAppId() {
                        return "";
                    }

                    @Override
                    public String getAppVersion() {
                        return "cuid|42";
                    }

                    @Override
                    public boolean isDebug() {
                        return true;
                    }
                };
            }

            @Override
            public ExtraConfig getNetworkHelper() {
                return new ExtraConfig() {
                    @Override
                    public List<Pair<String, String>> getExtraHeaders() {
                        // Each pair is a name and a value; OkHttpClientManagerTest expects this
                        // one joined with '/' in the User-Agent.
                        List<Pair<String, String>> segments = new ArrayList<>();
                        segments.add(Pair.create("avrecorder", "3.4.0.0.2"));
                        return segments;
                    }

                    @Override
                    public File getCacheDir() {
                        // A directory under the application's files dir; nothing here creates it.
                        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "capture-ua");
                    }
                };
            }
        });
        OkHttpClientHolder.setInstance(new OkHttpClientHolder() {
            @Override
            public OkHttpClient getOkHttpClient() {
                return BASE;
            }
        });
    }

    /**
     * Ends what a test left under way, so that none of it lands in a later test. An API answer that
     * came after its test's end reached the next test's main looper (there the earlier screen's
     * filter panel saved its pick and its list refresh wrote the kept list), and a list request
     * waiting on its own pool thread (the pool has two threads) for such an answer woke there,
     * handed its beauty section on and, done, cancelled and forgot that test's filter list load (the
     * same tag, the same singleton). The API calls under way are cancelled (they fail), the filter
     * list load is cancelled and its pool stopped; the next requests start on a fresh pool.
     */
    public static void freshRequests() throws Exception {
        // This runs first, so no answer from the API client can arrive while the pools below are
        // being stopped.
        app.netconfig.SweeperConfigs.apiConfig.getDispatcher().cancelAll();
        java.lang.reflect.Field manager = com.baidu.ugc.request.RequestManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        com.baidu.ugc.request.RequestManager requests = (com.baidu.ugc.request.RequestManager) manager.get(null);
        // A null instance means no test created a RequestManager, so there is no pool to stop or
        // load to cancel.
        if (requests != null) {
            java.lang.reflect.Field tag = com.baidu.ugc.request.cache.FilterRequest.class.getDeclaredField("TAG");
            tag.setAccessible(true);
            // The filter load is cancelled under FilterRequest's private static TAG, read by
            // reflection.
            requests.cancel(tag.get(null));
            java.lang.reflect.Field executor = com.baidu.ugc.request.RequestManager.class.getDeclaredField("executor");
            executor.setAccessible(true);
            java.util.concurrent.ExecutorService pool = (java.util.concurrent.ExecutorService) executor.get(requests);
            // shutdownNow interrupts running tasks and drops queued ones; the wait of up to five
            // seconds lets an interrupted task end before the next test starts.
            pool.shutdownNow();
            pool.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
        }
        // Both static instance fields are set to null even when RequestManager was already null,
        // so FilterRequest's singleton is always dropped too.
        for (Class<?> type : new Class<?>[]{com.baidu.ugc.request.RequestManager.class,
                com.baidu.ugc.request.cache.FilterRequest.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper (where callbacks are posted) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Deadline of 15 seconds of wall-clock time. The condition is checked before the first
        // idle, so one that already holds returns at once.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            // idle runs the main looper's queued messages on this thread, where posted callbacks
            // run. The 5 ms sleep gives worker threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(5);
        }
    }
}
