/*
 * Implements the CaptureController callbacks for the capture module. The six lifecycle hooks only
 * log, while the other methods pass their arguments to CartoonGenerator, CartoonDraftManager and
 * DraftManager. JSON-string arguments are parsed with org.json, and a parse failure is printed and
 * otherwise ignored.
 */
package com.baidu.ugc;

import android.text.TextUtils;
import android.util.Log;

import capture.CaptureController;

import com.baidu.ugc.cartoon.CartoonDraftManager;
import com.baidu.ugc.cartoon.CartoonGenerator;
import com.baidu.ugc.cartoon.draft.DraftItem;
import com.baidu.ugc.draft.verify.DraftCallbackAdapter;
import com.baidu.ugc.draft.verify.DraftManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureLifecycleListener implements CaptureController {

    /**
     * Every log line in this class uses this tag: "lifecycle " followed by the fully qualified
     * class name.
     */
    private static final String TAG = "lifecycle " + CaptureLifecycleListener.class.getName();

    @Override
    public void onCreate() {
        Log.d(TAG, "onActivityCreate");
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onActivityStart");
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onActivityResume");
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onActivityPause");

    }

    @Override
    public void onStop() {
        Log.d(TAG, "onActivityStop");

    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onActivityDestroy");
    }

    @Override
    public void startRecording() {
        // only makes sure the generator instance exists
        CartoonGenerator.getInstance();
    }

    @Override
    public boolean isRecording() {
        // Reports the generator's image-type flag as the recording state.
        return CartoonGenerator.getInstance().isImageType();
    }

    @Override
    public void setWatermarkPath(final String jsonArgs) {
        try {
            JSONObject jsonObject = new JSONObject(jsonArgs);
            final String draftId = jsonObject.optString("draftName");
            final String userId = jsonObject.optString("uid");
            if (!TextUtils.isEmpty(draftId) && !TextUtils.isEmpty(userId)) {
                DraftManager.getInstance().queryDraftByName(draftId, userId);
                DraftManager.getInstance().addListener(new DraftCallbackAdapter() {
                    @Override
                    public void onDraftJsonLoaded(String json) {
                        // A missing draft resets the cartoon state: it sends reset parameters with
                        // status -1, records -1 as the draft status, and clears the current
                        // cartoon draft.
                        if (TextUtils.isEmpty(json)) {
                            CaptureBridge.sendRawParam(CartoonGenerator.getInstance()
                                    .toJsonParams("", 0, -1, false));
                            CartoonGenerator.getInstance().updateDraftStatus(-1);
                            CartoonDraftManager.getInstance().saveCurrentDraft("");
                        }
                        // The listener removes itself after its first callback, whatever the JSON
                        // held, so each query yields at most one reaction.
                        DraftManager.getInstance().removeListener(this);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setThumbPath(String jsonArgs) {
        CartoonGenerator.getInstance().cancel();
        CartoonDraftManager.getInstance().saveCurrentDraft("");
        try {
            JSONObject jsonObject = new JSONObject(jsonArgs);
            String progressStr = jsonObject.optString("cartoonProgressStr");
            if (!TextUtils.isEmpty(progressStr)) {
                DraftItem item = new DraftItem();
                item.parseJson(progressStr);
                CartoonDraftManager.getInstance().loadDraftCartoon(item.draftName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOutputPath(String draftId) {
        // Restores the cartoon draft with the given id.
        CartoonDraftManager.getInstance().restoreDraft(draftId);
    }

    @Override
    public void setMode(int which) {
    }
}
