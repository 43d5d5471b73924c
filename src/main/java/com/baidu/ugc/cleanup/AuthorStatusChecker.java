/*
 * Asks the server once per checker instance whether the logged-in author is banned from
 * publishing, and shows the ban text as a long, centered toast when they are. checkAuthorStatus
 * picks the transport: either a direct MVideoClient call, when the platform strategy says so, or
 * the host's network request run on a network pool thread and handed back to the main thread. Both
 * paths end in handleAuthorStatus. It sets the shared statusChecked flag and walks the
 * getAuthorStatus, data and camera objects of the JSON reply.
 */
package com.baidu.ugc.cleanup;

import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.widget.Toast;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.interfacestrategy.InterfaceStrategyProvided;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取作者状态 接口。
 */
public class AuthorStatusChecker {

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built object.
     */
    private static volatile AuthorStatusChecker instance;
    /**
     * Set once any reply, null reply or failure has been handled; after that, checkAuthorStatus
     * returns at once.
     */
    private boolean statusChecked = false;


    public static AuthorStatusChecker getInstance() {
        if (instance == null) {
            synchronized (AuthorStatusChecker.class) {
                if (instance == null) {
                    instance = new AuthorStatusChecker();
                }
            }
        }
        return instance;
    }


    /**
     * Marks the check done before parsing, so even a null or malformed reply ends further checks.
     * Each missing object, or a status other than 0, returns silently.
     */
    private void handleAuthorStatus(JSONObject result) {
        statusChecked = true;
        if (result == null) {
            return;
        }
        JSONObject object = result.optJSONObject("getAuthorStatus");
        if (object != null) {
            int status = object.optInt("status", -1);
            if (status != 0) return;
            JSONObject dataJson = object.optJSONObject("data");
            if (dataJson == null) {
                return;
            }
            JSONObject cameraJson = dataJson.optJSONObject("camera");
            if (cameraJson == null) return;
            final String banText = cameraJson.optString("publish_ban_text");
            int banStatus = cameraJson.optInt("publish_ban_status");
            if (!TextUtils.isEmpty(banText) && banStatus != 0) { // 0：表示普通状态
                // The toast is posted to the main thread whatever thread invoked this method.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(banText, Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                });
            }

        }
    }


    /**
     * 判断当前作者是否被禁止发布，被禁止时弹出提示
     */
    public void checkAuthorStatus() {
        // Skipped for logged-out users and after a completed check. The flag is set only when a
        // reply or failure is handled, so repeated calls before then each start a request.
        if (!UgcSdk.getInstance().isLogin() || statusChecked) return;
        if (InterfaceStrategyProvided.getInstance().isPlatformProhibition()) { // 直接请求该接口，否则交由宿主执行请求
            MVideoClient.getInstance().call(new MVideoRequest() {
                @Override
                public List<Pair<String, String>> getParameters() {
                    return new ArrayList<>();
                }

                @Override
                public String getApiName() {
                    return "camera/getAuthorStatus";
                }
            }, new MVideoCallback() {
                @Override
                public void onFailure(Exception generateRequestError) {
                    // A failed direct request also counts as checked, so no retry happens later.
                    statusChecked = true;
                }

                @Override
                public void onResponse(JSONObject result) {
                    handleAuthorStatus(result);
                }
            });
        } else {
            // The host request runs on a network pool thread. Its result, possibly null, is posted
            // back so parsing and the flag change happen on the main thread.
            ThreadPool.networkTasks().execute(new Runnable() {
                @Override
                public void run() {
                    final JSONObject response = CaptureProvided.instance().executeNetworkRequest(
                            "prohibition_api_request_type", new ArrayList<Pair<String, String>>());
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            handleAuthorStatus(response);
                        }
                    });
                }
            });
        }
    }
}
