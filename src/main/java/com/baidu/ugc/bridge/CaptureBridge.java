package com.baidu.ugc.bridge;

import com.baidu.capture.PluginMessenger;
import com.baidu.ugc.publish2.PublishRequest.CompleteTask;
import com.baidu.ugc.publish2.PublishRequest.PopInfo;
import com.baidu.ugc.publish2.PublishRequest.ShareInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes publish results from this side to the capture plugin through PluginMessenger, as one JSON
 * string.
 */
public class CaptureBridge {

    /**
     * Mutable holder; every field is public and may be changed after construction. shareData and
     * popInfo must be non-null when toJson runs, while completeTask may be null.
     */
    public static class PublishInfo {
        public String vid;
        public boolean hasShared;
        public ShareInfo shareData;
        public PopInfo popInfo = null;
        public CompleteTask completeTask = null;
        public boolean syncPublish = false;
        public boolean cartoonStyle = false;

        public PublishInfo(String vid, boolean hasShared, ShareInfo shareData, PopInfo popInfo, CompleteTask completeTask,
                           boolean syncPublish, boolean cartoonStyle) {
            this.vid = vid;

            this.hasShared = hasShared;
            this.shareData = shareData;
            this.popInfo = popInfo;
            this.syncPublish = syncPublish;
            this.completeTask = completeTask;
            this.cartoonStyle = cartoonStyle;
        }

        /**
         * Nested objects go in as JSON strings, not as nested objects, so the receiver has to
         * parse them a second time. If shareData is null, the NullPointerException is caught
         * below. The result then holds only the keys put before the failure, e.g. just "vid". The
         * return value is never null, because the object is created before anything that can
         * throw.
         */
        public JSONObject toJson() {
            JSONObject json = null;
            try {
                json = new JSONObject();
                json.put("vid", vid);
                json.put("mShareData", shareData.toJson().toString());
                // popInfo and completeTask are optional; when one is null, its key is left out
                // entirely instead of being set to null.
                if (popInfo != null) {
                    json.put("mPopInfoDaLiBao", popInfo.toJson().toString());
                }
                if (completeTask != null) {
                    json.put("mCompleteTask", completeTask.toJson().toString());
                }
                json.put("hasShared", hasShared);
                json.put("mIsSyncPublish", syncPublish);
                json.put("mIsCartoonStyle", cartoonStyle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    // Forwards the publish info to the capture plugin, if a receiver is available.
    public static void sendPublishInfo(PublishInfo info) {
        if (PluginMessenger.isReceiverAvailable()) {
            JSONObject obj = new JSONObject();
            try {
                // The receiver dispatches on "methodid". The number must stay equal to what the
                // receiver expects for publish info.
                obj.put("methodid", 103);
                obj.put("param", info.toJson().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sent even when a put above failed, so the message may lack "param".
            PluginMessenger.sendToReceiver(obj.toString());
        }
    }

}
