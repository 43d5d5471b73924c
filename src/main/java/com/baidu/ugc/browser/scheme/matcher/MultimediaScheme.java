/*
 * Opens the phone's local album from a web route, first preparing an optional template effect.
 * handle saves the context, tab and location in fields, registers a listener for silent requests,
 * then openTemplate runs a TaskLoader. Once loading finishes or is cancelled, launchAlbum writes
 * topic, scheme data and location into the SDK's shared start data, resets the capture services
 * and starts the album with a Bundle of tab switches and the loaded effect name. Because this
 * state lives in fields, a later handle call on the same instance overwrites it.
 */
package com.baidu.ugc.browser.scheme.matcher;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import capture.CaptureServices;

import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.TopicInfo;
import com.baidu.ugc.browser.task.LoadTask;
import com.baidu.ugc.browser.task.TaskLoader;
import com.baidu.ugc.browser.task.effect.ThemeEffectItem;
import com.baidu.ugc.schemelaunch.LocalAlbumLauncher;
import com.baidu.ugc.schemematcher.been.LocalAlbumSchemeData;

import org.json.JSONException;
import org.json.JSONObject;

import router.Route;
import router.RouteRequest;

/**
 * 去手机相册
 *
 */
@Route(scheme = "avrecorder", host = "video", path = "/multimedia")
public class MultimediaScheme extends BaseScheme {

    private String preTab;
    private String preLoc;

    private Context context;
    /**
     * Controls both whether the loader shows its dialog and whether the album opens after loading.
     */
    private boolean enabled = true;

    private void launchAlbum(TaskLoader task, Bundle params) {
        if (params == null) {
            return;
        }
        // A missing sync_upload sets the shared extraParam to "0".
        UgcConfig.extraParam = params.getString("sync_upload", "0");
        String playType = params.getString("play_type", "");

        //topic
        try {
            // An empty TopicInfo is stored even without a topic key, replacing any earlier
            // selection; malformed topic JSON throws before the store, so nothing is written then.
            TopicInfo topicSelect = new TopicInfo();
            if (params.containsKey("topic")) {
                JSONObject json = new JSONObject(params.getString("topic"));
                topicSelect.type = json.optInt("type");
                topicSelect.tid = json.optString("tid", "");
                topicSelect.name = json.optString("name", "");
            }

            if (UgcSdk.getInstance().getStartData() != null) {
                UgcSdk.getInstance().getStartData().topicSelect = topicSelect;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //scheme data
        try {
            JSONObject schemeData = new JSONObject();
            schemeData.putOpt("whereGoing", params.getString("where_going", "0"));
            schemeData.putOpt("isRadio", params.getString("is_radio", "0"));
            // from is fixed at 2, while whereGoing and isRadio default to the string "0" when
            // absent.
            schemeData.put("from", 2);

            String scheme = schemeData.toString();
            if (!TextUtils.isEmpty(scheme)) {
                UgcSdk.getInstance().setSchemeData(scheme);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (UgcSdk.getInstance().getStartData() != null) {
            UgcSdk.getInstance().getStartData().mPreLoc = preLoc;
        }
        CaptureServices.getInstance().getResettable().reset();

        Bundle bundle = new Bundle();
        String tabSwitch = params.getString("tab_switch");
        // Each tab flag is true unless the JSON gives a value other than "1"; for example
        // {"photo_show":"0"} yields photo false with video and moment true. An absent or
        // unparsable tab_switch leaves all three flags out of the bundle.
        if (!TextUtils.isEmpty(tabSwitch)) {
            try {
                JSONObject jsonObject = new JSONObject(tabSwitch);
                bundle.putBoolean("photo_show", "1".equals(jsonObject.optString("photo_show", "1")));
                bundle.putBoolean("video_show", "1".equals(jsonObject.optString("video_show", "1")));
                bundle.putBoolean("moment_show", "1".equals(jsonObject.optString("moment_show", "1")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String openMultiType = params.getString("open_multi_type");
        if (!TextUtils.isEmpty(openMultiType)) {
            // Only "1" turns multi-select on; any other non-empty value stores false, and an empty
            // one stores nothing.
            bundle.putBoolean("open_multi_type", "1".equals(openMultiType));
        }

        // The loader's current name is forwarded as effect_info only when it is non-empty.
        String effectInfo = task.getCurrentName();
        if (!TextUtils.isEmpty(effectInfo)) {
            bundle.putString("effect_info", effectInfo);
        }

        LocalAlbumLauncher.launchLocalAlbum(context, new LocalAlbumSchemeData().setPreTab(preTab).setPreLoc(preLoc).setTabType(playType).setKeySelectedCount(-1).setPageFrom("page_from_h5").setRequestCode(-1), bundle);
    }

    private void openTemplate(final Context context, final RouteRequest request) {

        final TaskLoader loader = new TaskLoader(context);
        loader.setShowDialog(enabled);
        // A template item is set only when template_android_file is non-empty; otherwise the
        // loader runs with no current item.
        if (!TextUtils.isEmpty(request.getStringOr("template_android_file", ""))) {
            loader.setCurrentItem(new ThemeEffectItem(request.getString("template_android_file")));
        }
        // Both the loaded and the cancelled outcomes open the album, so cancelling the template
        // download still continues to the album.
        loader.load(new TaskLoader.LoadCallback() {
            @Override
            public void onLoaded() {
                if (enabled) {
                    launchAlbum(loader, request.getParams());
                }
            }

            @Override
            public void onCancelled() {
                if (enabled) {
                    launchAlbum(loader, request.getParams());
                }
            }

            @Override
            public void onSelected(LoadTask task) {
            }
        });
    }

    @Override
    public boolean handle(Context context, RouteRequest request) {
        // The context is kept for launchAlbum, which runs later from the loader callback.
        this.context = context;
        preTab = request.getStringOr("tab", "");
        request.getStringOr("tag", "");
        preLoc = request.getStringOr("loc", "");
        attachListener(request);
        openTemplate(context, request);
        return true;
    }
}
