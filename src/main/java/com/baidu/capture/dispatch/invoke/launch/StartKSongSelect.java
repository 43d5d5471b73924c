/*
 * Opens the KSong selection screen. The stored requestData JSON supplies the tab, topic and pre
 * fields. Those fields seed UgcSdk start data, built from a capture config that also embeds the
 * delivered JSON. They also fill a KSongSelectSchemeData that is handed to KSongSelectLauncher.
 * Any exception becomes an error text, and reportResult runs once either way.
 */
package com.baidu.capture.dispatch.invoke.launch;

import android.content.Context;

import com.baidu.capture.plugin.impl.base.BaseCloudPlugin;
import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.ugc.AppContextUtil;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.schemelaunch.KSongSelectLauncher;
import com.baidu.ugc.schemematcher.been.KSongSelectSchemeData;

import org.json.JSONObject;

public class StartKSongSelect extends BaseCloudPlugin {

    @Override
    protected boolean postsResult() {
        return false;
    }

    @Override
    protected void deliver(String json) {
        startKSongSelect(AppContextUtil.getGlobalContext(), json, requestData, callback);
    }


    private void startKSongSelect(Context context, String json, String ksong,
            InvokeCallback callback) {
        String result = null;
        try {
            // ksong is the stored requestData and json is the delivered string; missing keys read
            // as empty strings, and malformed JSON goes to the catch.
            JSONObject jsonObject = new JSONObject(ksong);
            String selectTab = jsonObject.optString("selectTab");
            String topic = jsonObject.optString("topic");
            String tabSwitch = jsonObject.optString("tab_switch");
            String syncUpload = jsonObject.optString("sync_upload");
            String preTab = jsonObject.optString("preTab");
            String preTag = jsonObject.optString("preTag");
            String preLoc = jsonObject.optString("loc");

            //scheme启动的拍摄页，保存参数
            UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON(UgcConfig.buildCaptureConfigFromJson(
                    false,
                    "",
                    preTab,
                    preTag,
                    preLoc,
                    UgcConfig.entryType,
                    UgcConfig.extraParam,
                    json)));

            // The three pre fields go to both the start data above and this scheme data;
            // selectTab, tabSwitch, syncUpload and topic go only here.
            KSongSelectSchemeData data = new KSongSelectSchemeData()
                    .setmPreTab(preTab)
                    .setmPreTag(preTag)
                    .setPreLoc(preLoc)
                    .setmSelectTab(selectTab)
                    .setmTabSwitch(tabSwitch)
                    .setmSyncUpload(syncUpload)
                    .setmTopic(topic);
            KSongSelectLauncher.launchKSongSelect(context, data);
        } catch (Exception e) {
            e.printStackTrace();
            // A null exception message shows up as the word null in this text.
            result = "pluginInvoke-ksong: " + e.getMessage() + "";
        }
        // It sits outside the try, so it still runs after a caught failure and receives null on
        // success.
        reportResult(result, callback);
    }

}
