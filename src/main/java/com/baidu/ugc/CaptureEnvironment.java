/*
 * Process-wide holder for what the host app supplies to the capture SDK: the application context,
 * channel id, user info provider, feature switch and report client. The host fills it through the
 * setters, and other classes read it, such as AppContextUtil for the context and ReportHelper for
 * the report client. Each getter returns null until its setter has run, so setup has to happen
 * before any reader needs those values.
 */
package com.baidu.ugc;

import android.content.Context;

import com.baidu.ugc.api.IReport;

public class CaptureEnvironment {

    /**
     * volatile makes sure a thread that sees the instance outside the lock also sees it fully
     * constructed.
     */
    private volatile static CaptureEnvironment instance; //单例

    private Context appContext;

    private String channelId;//渠道id

    private UserInfoProvider userInfoProvider;

    private FeatureSwitch featureSwitch;

    private IReport reportClient;

    /**
     * Double-checked locking: the outer check avoids the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static CaptureEnvironment getInstance() {
        if (instance == null) {
            synchronized (CaptureEnvironment.class) {
                if (instance == null) {
                    instance = new CaptureEnvironment();
                }
            }
        }
        return instance;
    }

    public String getChannelId(){
        return channelId;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Returns "" rather than null when no provider is registered, so callers can concatenate or
     * compare the result without a null check.
     */
    public String getUid() {
        if(userInfoProvider != null) {
            return userInfoProvider.getUid();
        }
        return "";
    }

    public UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public FeatureSwitch getFeatureSwitch() {
        return featureSwitch;
    }

    public String getUserName() {
        if(userInfoProvider != null){
            return userInfoProvider.getUserName();
        }
        return "";
    }

    public IReport getReportClient() {
        return reportClient;
    }

    /**
     * Only the application context is kept, so this long-lived singleton never holds on to the
     * Activity passed in. A null argument is ignored, and any context stored earlier stays in
     * place.
     */
    public void initAppContext(Context context){
        if(context != null) {
            this.appContext = context.getApplicationContext();
        }
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUserInfoProvider(UserInfoProvider userInfoProvider) {
        this.userInfoProvider = userInfoProvider;
    }

    public void setFeatureSwitch(FeatureSwitch featureSwitch) {
        this.featureSwitch = featureSwitch;
    }

    public void setReportClient(IReport reportClient) {
        this.reportClient = reportClient;
    }

    /**
     * Always true; no field is consulted.
     */
    public boolean isEnabled() {
        return true;
    }


}
