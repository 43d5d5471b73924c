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
    public static final String HOST = "api.test";
    private static final OkHttpClient BASE = new OkHttpClient();

    private TestNetwork() {
    }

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
                        List<Pair<String, String>> segments = new ArrayList<>();
                        segments.add(Pair.create("avrecorder", "3.4.0.0.2"));
                        return segments;
                    }

                    @Override
                    public File getCacheDir() {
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
     * A list request waits on its own pool thread for the answer that the main looper delivers; a
     * test that ended first left it waiting there for good (the pool has two threads). The next
     * requests start on a fresh pool, and the filter list load that was under way is forgotten.
     */
    public static void freshRequests() throws Exception {
        for (Class<?> type : new Class<?>[]{com.baidu.ugc.request.RequestManager.class,
                com.baidu.ugc.request.cache.FilterRequest.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper (where callbacks are posted) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(5);
        }
    }
}
