/*
 * Configures the capture SDK's HTTP stack. getBaseUrl resolves the API base from a saved host or
 * the built-in default, and buildQueryUrl appends app, device and network parameters to it.
 * initNetworkClient installs global NetworkLibrary, OkHttpClientHolder and MVideoClient hooks that
 * call back into these methods. Requests are signed by a Signer that sorts and joins the query
 * pieces, then passes the result with the sign key to L.ll. The base URL and network type are
 * cached in static fields on first use and never cleared here, so the saved host must be in place
 * before the first request.
 */
package com.baidu.ugc;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.minivideo.arface.ArSdkInfo;
import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.network.NetworkParamsProvided;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.DeviceUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.StringUtils;

import app.netcore.NetworkLibrary;
import app.netcore.OkHttpClientHolder;

import common.encrypt.L;
import common.network.core.ExtraConfig;
import common.network.core.NetworkConfig;
import common.network.mvideo.HttpUrlProvider;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoClientFactory;
import common.network.mvideo.Signer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class MVideoNetworkConfig {

    /**
     * An empty value means the base URL has not been resolved yet.
     */
    private static String cachedBaseUrl = "";

    private static String defaultBaseUrl = "https://api.service.example/mvideo/api";

    public static String webBaseUrl = "https://www.service.example/mvideo/";

    /**
     * Appended to a custom host from CaptureSpHelper; the default base URL already includes it.
     */
    private static String apiPath = "api";

    /**
     * -1 means the network type has not been read yet.
     */
    public static int cachedNetworkType = -1;

    /**
     * A host saved as "X" or "X/" becomes "X/api" either way, because a slash is added only when
     * missing. Without a saved host the default is used. The result is cached, so a host saved
     * after the first call has no effect for the rest of the process.
     */
    public static String getBaseUrl() {
        if (!StringUtils.isBlank(cachedBaseUrl)) {
            return cachedBaseUrl;
        }

        String captureHost = CaptureSpHelper.getCaptureNetHost();
        if (!TextUtils.isEmpty(captureHost)) {
            cachedBaseUrl = captureHost;
            cachedBaseUrl = cachedBaseUrl.endsWith("/") ? cachedBaseUrl : (cachedBaseUrl + "/");
            cachedBaseUrl += apiPath;
        } else {
            cachedBaseUrl = defaultBaseUrl;
        }
        return cachedBaseUrl;
    }

    /**
     * Builds a new URL on each call, so every value except the cached network type is read fresh.
     * If the base is not a valid http or https URL, HttpUrl.parse returns null and newBuilder
     * throws.
     */
    private static HttpUrl buildQueryUrl() {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(getBaseUrl()).newBuilder();
        // "ua" is width_height_dpi, for example 1080_2340_440. "ut" joins model, release, device
        // tag and brand with "_", and underscores are stripped from the brand itself. "uh" is
        // comma-joined and ends with 1 or 0 from DeviceUtils.hasFeature.
        urlBuilder.addQueryParameter("tn", NetworkParamsProvided.getInstance().getTn())
                .addQueryParameter("ctn", NetworkParamsProvided.getInstance().getCtn())
                .addQueryParameter("cuid", NetworkParamsProvided.getInstance().getCuid())
                .addQueryParameter("os", "android")
                .addQueryParameter("ua", DensityUtils.getScreenWidth(AppContext.getContext()) + "_" + DensityUtils.getScreenHeight(AppContext.getContext()) + "_" + DensityUtils.getDensityDpi(AppContext.getContext()))
                .addQueryParameter("ut", Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + DeviceUtils.getDeviceTag() + "_" + Build.BRAND.replace("_", ""))
                .addQueryParameter("uh", Build.MANUFACTURER + "," + Build.HARDWARE + "," + Build.BOARD + "," + (DeviceUtils.hasFeature(AppContext.getContext()) ? 1 : 0))
                .addQueryParameter("camera_version", "3.4.0.0.2")
                .addQueryParameter("app_version", NetworkParamsProvided.getInstance().getAppVersion())
                .addQueryParameter("app_name", NetworkParamsProvided.getInstance().getAppName())
                .addQueryParameter("life", NetworkParamsProvided.getInstance().getLife())
                .addQueryParameter("clife", NetworkParamsProvided.getInstance().getCLife())
                .addQueryParameter("network", String.valueOf(getNetworkType(AppContext.getContext())))
                .addQueryParameter("network_state", NetworkParamsProvided.getInstance().getNetworkState())
                .addQueryParameter("sids", NetworkParamsProvided.getInstance().getSids())
                .addQueryParameter("teenager", NetworkParamsProvided.getInstance().getTeenager())
                .addQueryParameter("c3_aid", NetworkParamsProvided.getInstance().getC3Aid());
        return urlBuilder.build();
    }

    /**
     * The first result read with a non-null context is cached and returned from then on, so later
     * network changes are not seen. A null context before that returns -1 without caching
     * anything. If NetworkUtils itself returns -1, nothing sticks and the next call tries again.
     */
    public static int getNetworkType(Context context) {
        if (cachedNetworkType != -1) {
            return cachedNetworkType;
        }
        if (context == null) {
            return -1;
        }
        cachedNetworkType = NetworkUtils.getNetworkType(context);
        return cachedNetworkType;
    }

    /**
     * Replaces three global singletons. The context given here is captured by the anonymous
     * classes and used for getContext and the cache directory, so this must run before
     * MVideoClient sends a request.
     */
    public static void initNetworkClient(final Context context) {
        NetworkLibrary.setInstance(new NetworkLibrary() {
            @Override
            public NetworkConfig getNetworkConfig() {
                return new NetworkConfig() {
                    @Override
                    public String getAppVersion() {
                        return NetworkParamsProvided.getInstance().getCuid();
                    }

                    @Override
                    public Context getContext() {
                        return context;
                    }

                    @Override
                    public boolean isDebug() {
                        return false;
                    }

                    @Override
                    public String getAppId() {
                        return "";
                    }

                    @Override
                    public String getHost() {
                        // A fixed host, not derived from getBaseUrl or the saved custom host.
                        return "api.service.example";
                    }
                };
            }

            @Override
            public ExtraConfig getNetworkHelper() {
                return new ExtraConfig() {
                    @Override
                    public List<Pair<String, String>> getExtraHeaders() {
                        // A new list is built on each call. The first header uses the app name as
                        // its name and the app version as its value.
                        List<Pair<String, String>> headers = new ArrayList<>();
                        headers.add(Pair.create(NetworkParamsProvided.getInstance().getAppName(), NetworkParamsProvided.getInstance().getAppVersion()));
                        headers.add(Pair.create("avrecorder", "3.4.0.0.2"));
                        headers.add(Pair.create("arsdk", ArSdkInfo.getVersion() + ""));
                        return headers;
                    }

                    @Override
                    public File getCacheDir() {
                        // A subdirectory of the app's private files directory.
                        return new File(context.getFilesDir(), "capture-ua");
                    }
                };
            }
        });
        OkHttpClientHolder.setInstance(new OkHttpClientHolder() {
            @Override
            public OkHttpClient getOkHttpClient() {
                // Looked up on every call, so the client the host app's network context owns is
                // always the one used.
                return CaptureProvided.instance().getNetworkContext().getOkHttpClient();
            }
        });

        MVideoClient.init(new MVideoClientFactory() {
            @Override
            public HttpUrlProvider newHttpUrlProvider() {
                return new HttpUrlProvider() {
                    @Override
                    public HttpUrl getHttpUrl() {
                        // Each time a URL is requested it is rebuilt through buildQueryUrl, with
                        // fresh query parameters.
                        return buildQueryUrl();
                    }
                };
            }

            @Override
            public Signer newSigner() {
                // 参数排序后以"&"拼接，再用签名密钥计算签名
                return new Signer() {

                    @Override
                    public String sign(String query, List<Pair<String, String>> params) {
                        String[] strs = query.split("&");
                        List<String> arrays = new ArrayList<>();
                        if (strs != null && strs.length > 0) {
                            for (int i = 0; i < strs.length; i++) {
                                if (!TextUtils.isEmpty(strs[i])) {
                                    arrays.add(strs[i]);
                                }
                            }
                        }
                        if (params != null && params.size() > 0) {
                            for (int i = 0; i < params.size(); i++) {
                                Pair<String, String> pair = params.get(i);
                                if (pair != null) {
                                    arrays.add(pair.first + "=" + pair.second);
                                }
                            }
                        }
                        Collections.sort(arrays);
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < arrays.size(); i++) {
                            String piece = arrays.get(i);
                            if (!TextUtils.isEmpty(piece)) {
                                builder.append(piece).append("&");
                            }
                        }
                        try {
                            // Any Throwable from L.ll, including errors, is rethrown as an
                            // unchecked IllegalArgumentException that keeps the original as its
                            // cause.
                            return L.ll(builder.toString(), NetworkParamsProvided.getInstance().getSignKey());
                        } catch (Throwable throwable) {
                            throw new IllegalArgumentException(throwable);
                        }
                    }

                    @Override
                    public String sign(String query, String key, String value) {
                        String[] strs = query.split("&");
                        List<String> arrays = new ArrayList<>();
                        if (strs != null && strs.length > 0) {
                            for (int i = 0; i < strs.length; i++) {
                                if (!TextUtils.isEmpty(strs[i])) {
                                    arrays.add(strs[i]);
                                }
                            }
                        }
                        arrays.add(key + "=" + value);
                        Collections.sort(arrays);
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < arrays.size(); i++) {
                            String piece = arrays.get(i);
                            if (!TextUtils.isEmpty(piece)) {
                                builder.append(piece).append("&");
                            }
                        }
                        try {
                            return L.ll(builder.toString(), NetworkParamsProvided.getInstance().getSignKey());
                        } catch (Throwable throwable) {
                            throw new IllegalArgumentException(throwable);
                        }
                    }
                };
            }
        });
    }
}
