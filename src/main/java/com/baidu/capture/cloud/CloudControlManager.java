/*
 * Keeps one shared manager that gives the camera cloud-control config to one-shot listeners,
 * either from the cached config string or from a network request. refresh() is the entry point:
 * when there is a cache it answers the registered listeners from it, then uses the stored
 * timestamps to decide whether to call requestUpdate(). requestUpdate() sends at most one request
 * at a time, guarded by the requesting flag. The callback from createCallback() retries failures,
 * stores a good response through CaptureSpHelper and notifies listeners. Each listener is removed
 * from the list as soon as it is given data or a failure.
 */
package com.baidu.capture.cloud;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.AppContextUtil;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.NetworkUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * <pre>
 * 视频云控类，提供方式具体如下：
 * <li/>1、获取当前缓存结果。如果缓存有数据，就将其回调给监听者，如果没有，就触发网络请求。
 * <li/>2、发起云控请求。将缓存的时间戳与系统时间进行比较，超过请求间隔才再次请求。
 * <li/>
 * 使用示例：CloudControlManager.getInstance().addListener()
 * </pre>
 */
public class CloudControlManager {

    private static CloudControlManager instance;
    /**
     * Listeners waiting for the next result. Every notify loop removes each listener after calling
     * it, so a listener hears at most one result per registration.
     */
    private ArrayList<CloudDataListener> listeners = new ArrayList<CloudDataListener>();


    /**
     * 用来限制网络请求的次数
     */
    private int retryCount = 0;

    /**
     * refresh() sets this false once listeners were answered from cache, so a later network result
     * or failure is stored but not sent to listeners. It is set true when there is no cache.
     */
    private boolean notifyEnabled = true;
    /**
     * True while a request is in flight. requestUpdate() returns early while it is set, and both
     * callback paths clear it.
     */
    private volatile boolean requesting = false;

    private CloudControlManager() {
    }

    /**
     * 主要负责分析数据的整理，以及成功或失败
     *
     * @return 返回MVideoCallback回调
     */
    private MVideoCallback createCallback() {
        return new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {
                Logger.debug("onFailure:" + e.getLocalizedMessage());
                // retryCount is reset to 0 only in refresh(), so one refresh leads to at most
                // three requests: failures one and two retry, and the third failure (count 3) is
                // reported to listeners.
                retryCount++;
                if (retryCount < 3) {
                    // Cleared before retrying, otherwise requestUpdate() would see the flag still
                    // set and return without sending.
                    requesting = false;
                    requestUpdate();
                } else {
                    if (!ListUtils.isEmptyList(listeners) && notifyEnabled) {
                        for (Iterator<CloudDataListener> iter = listeners.iterator(); iter.hasNext(); ) {
                            CloudDataListener listener = iter.next();
                            listener.onFailure(e);
                            iter.remove();
                        }
                    }
                    requesting = false;
                }
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                Logger.debug("onResponse" + jsonObject);

                // Stamped with local time before parsing, so the refresh() throttle window starts
                // even when the status is non-zero or the body fails to parse.
                CaptureSpHelper.setLocalLastCaptureUpdateConfig(System.currentTimeMillis());
                try {
                    JSONObject jsonSub = jsonObject.getJSONObject("cloudControl");
                    int status = jsonSub.getInt("status");

                    // Only status 0 stores the config and notifies; any other status leaves the
                    // listeners registered and uncalled.
                    if (status == 0) {
                        JSONObject dataObject = jsonSub.getJSONObject("data");
                        String data = dataObject.toString();

                        CaptureSpHelper.parseCaptureConfig(data);

                        // optInt gives 0 when the field is missing. With 0 the refresh() threshold
                        // is 0 ms, so every refresh that finds a cache requests again.
                        CaptureSpHelper.setCameraReqTime(dataObject.optInt("cameraReqTime"));
                        // The server timestamp comes from the top-level object, not from
                        // cloudControl, and is sent back as last_time on the next request.
                        CaptureSpHelper.setLastCaptureUpdateConfig(jsonObject.optLong("timestamp", 0));
                        if (!ListUtils.isEmptyList(listeners) && notifyEnabled) {
                            for (Iterator<CloudDataListener> iter = listeners.iterator(); iter.hasNext(); ) {
                                CloudDataListener listener = iter.next();
                                listener.onDataReceived(data);
                                iter.remove();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The return still runs the finally block, so requesting is cleared after
                    // parse errors too.
                    return;
                } finally {
                    requesting = false;
                }
            }
        };
    }

    public static CloudControlManager getInstance() {
        // Lazy creation; the null check is repeated under the class lock so that two first callers
        // don't both construct an instance.
        if (instance == null) {
            synchronized (CloudControlManager.class) {
                if (instance == null) {
                    instance = new CloudControlManager();
                }
            }
        }
        return instance;
    }

    /**
     * 刷新数据，主要是看一下是不是有缓存，有就直接拿，没有就更新。
     */
    public void refresh() {
        //读缓存
        String data = CaptureSpHelper.getCaptureConfig();
        if (!TextUtils.isEmpty(data)) {//有缓存就直接回调
            if (!ListUtils.isEmptyList(listeners)) {
                for (Iterator<CloudDataListener> iter = listeners.iterator(); iter.hasNext(); ) {
                    CloudDataListener listener = iter.next();
                    listener.onDataReceived(data);
                    iter.remove();
                }
            }
            notifyEnabled = false;
            //将现在时间减去与上一次更新的时间间隔，如果时间间隔小于超时时间就不做任何事情。
            if ((System.currentTimeMillis() - CaptureSpHelper.getLocalLastCaptureUpdateConfig()) < (CaptureSpHelper.getCameraReqTime() * 1000)) {
                Logger.debug("There is no need to update the data.");
                return;
            }
        } else {//没有缓存，直接发起请求
            notifyEnabled = true;
        }

        // Each refresh starts with a fresh retry budget.
        retryCount = 0;
        requestUpdate();
    }


    /**
     * 添加监听，依赖成员变量：{ArrayList<CloudDataListener> listeners }
     *
     * @param listener 监听的接口
     */
    public void addListener(CloudDataListener listener) {
        // contains compares with equals, so adding the same listener again before it is notified
        // does nothing.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * 更新数据
     */
    public void requestUpdate() {

        // When offline, listeners get a failure at once (if notifyEnabled) and are removed.
        // requesting and retryCount are left unchanged.
        if (!NetworkUtils.isNetworkAvailable(AppContextUtil.getGlobalContext())) {
            if (!ListUtils.isEmptyList(listeners) && notifyEnabled) {
                for (Iterator<CloudDataListener> iter = listeners.iterator(); iter.hasNext(); ) {
                    CloudDataListener listener = iter.next();
                    listener.onFailure(new Exception("not net !"));
                    iter.remove();
                }
            }
            return;
        }

        if (requesting) {
            return;
        }
        requesting = true;
        Logger.debug("Update data.");

        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
                String last_time = String.valueOf(CaptureSpHelper
                        .getLastCaptureUpdateConfig());
                // last_time is the server timestamp saved by the last status-0 response.
                list.add(Pair.create("last_time", last_time));
                list.add(Pair.create("module", "camera"));
                return list;
            }

            @Override
            public String getApiName() {
                return "camera/cloudControl";
            }
        };

        // Each call gets a new callback object, but all callbacks share this manager's fields.
        MVideoClient.getInstance().call(request, createCallback());
    }


    public void onCloudDataChanged(String receivedCloudControl) {

    }

}
