/*
 * Bridges video muxing between processes. The static startMuxing and cancel send numbered method
 * calls through CaptureBridge and keep the caller's callback in a static field. addSegment
 * receives JSON status messages and routes them to that callback's event listener. The instance
 * methods run muxing locally through MuxerTaskManager and install the transcoder.
 */
package com.baidu.ugc.muxer;

import android.content.Context;

import capture.Muxer;

import com.baidu.media.transcoder.TranscoderManager;
import com.baidu.ugc.CaptureBridge;
import com.baidu.ugc.capture.manager.MuxerTaskManager;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.post.remoteproccess.RemoteMuxerCallback;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MuxerBridge implements Muxer {
    /**
     * Shared by all instances; startMuxing sets it, cancel clears it and addSegment reads it.
     */
    public static RemoteMuxerCallback callback;

    public static boolean startMuxing(VideoMuxerData data, int arType,
                                      RemoteMuxerCallback remoteMuxerCallback) {
        // The serialized data travels as a nested JSON string; with null data only arType is sent.
        String json = new Gson().toJson(data);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("arType", arType);
            if (data != null) {
                jsonObject.put("videoMuxerData", json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Stored before sending, so status messages that arrive in response find the callback.
        callback = remoteMuxerCallback;
        return CaptureBridge.sendMethodCall(105, jsonObject.toString());
    }

    public static boolean cancel() {
        callback = null;
        return CaptureBridge.sendMethodCall(106, null);
    }

    @Override
    public void mux(VideoMuxerData muxData) {
        MuxerTaskManager.getInstance().start(muxData);
    }

    @Override
    public void prepare(Context context, String dir) {
        TranscoderManager.install(context, dir);
    }

    @Override
    public void finish() {
        MuxerTaskManager.getInstance().cancel();
    }

    @Override
    public void addSegment(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            int status = jsonObject.optInt("status");
            // Messages arriving after cancel or before any start are dropped.
            if (callback != null) {
                RemoteMuxerCallback.MuxerEventListener listener = callback.getMuxerListener();
                if (listener != null) {
                    // Status codes: 0 is failure with errorInfo, 1 is completion with path, 2 is
                    // progress, 3 is cancel and 4 is start. Other codes are ignored, and parse
                    // errors are only printed.
                    switch (status) {
                        case 0:
                            listener.onMuxerFail(jsonObject.optString("errorInfo"));
                            break;
                        case 1:
                            listener.onMuxerComplete(jsonObject.optString("path"));
                            break;
                        case 2:
                            listener.onMuxerProgress(jsonObject.optInt("progress"));
                            break;
                        case 3:
                            listener.onMuxerCancel();
                            break;
                        case 4:
                            listener.onMuxerStart();
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
