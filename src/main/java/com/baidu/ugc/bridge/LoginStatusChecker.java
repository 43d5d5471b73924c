/*
 * Asks the server for the user's login state and stores the result through CaptureSpHelper.
 * scheduleFetch throttles requests with a static timestamp and posts fetchLoginInfo to MainHandler
 * after the given delay. fetchLoginInfo clears loginChecked and sends camera/getUserLoginInfo with
 * no parameters. It sets loginChecked again only after a well-formed success response while the
 * SDK reports a logged-in user.
 */
package com.baidu.ugc.bridge;

import android.util.Pair;

import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.utils.MainHandler;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginStatusChecker {
    private static volatile LoginStatusChecker instance;
    private boolean loginChecked = false;
    private static long lastCheckTime;

    public static LoginStatusChecker getInstance() {
        if (instance == null) {
            synchronized (LoginStatusChecker.class) {
                if (instance == null) {
                    instance = new LoginStatusChecker();
                }
            }
        }
        return instance;
    }

    public void fetchLoginInfo() {
        // The flag is reset before the request, so a failed or malformed response leaves it false.
        loginChecked = false;
        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                return new ArrayList<>();
            }

            @Override
            public String getApiName() {
                return "camera/getUserLoginInfo";
            }
        }, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // servLogin defaults to true when it is absent, so the server flag can only
                    // turn login off when it is explicitly false.
                    boolean servStatus = response.optBoolean("servLogin", true);
                    JSONObject object = response.optJSONObject("getUserLoginInfo");
                    if (object != null) {
                        int status = object.optInt("status", -1);
                        // Only status 0 counts as success. A missing status defaults to -1 and is
                        // ignored.
                        if (status == 0) {
                            JSONObject obj = object.optJSONObject("data");
                            if (obj != null) {
                                int login_status = obj.optInt("login_status", 1);
                                // login_status defaults to 1. For example, servLogin false with
                                // login_status 1 gives isLogin false.
                                boolean isLogin = servStatus && (login_status == 1);
                                // The server result is stored only while the SDK itself reports a
                                // logged-in user; otherwise loginChecked stays false.
                                if (UgcSdk.getInstance().isLogin()) {
                                    CaptureSpHelper.setServerLoginStatus(isLogin);
                                    loginChecked = true;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception ex) {

            }
        });
    }

    public boolean isLoginChecked() {
        return loginChecked;
    }

    public void scheduleFetch(long timeLimit) {
        // A call made 3000 ms after the last accepted one returns without scheduling.
        // lastCheckTime is updated when the fetch is scheduled, not when it runs.
        if (System.currentTimeMillis() - lastCheckTime < 5000) {
            return;
        }
        lastCheckTime = System.currentTimeMillis();
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    fetchLoginInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, timeLimit);
    }
}
