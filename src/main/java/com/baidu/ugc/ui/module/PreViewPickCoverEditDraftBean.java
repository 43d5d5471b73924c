/*
 * Holds the cover edit state as public fields and converts it to and from a JSONObject under fixed
 * keys. The sticker list goes through MultiMediaData's own array helpers, and the uploaded image
 * goes through Gson as a nested JSON string. toJson omits null fields and parse reads a missing
 * key as its default, so nulls survive a round trip.
 */
package com.baidu.ugc.ui.module;

import android.text.TextUtils;

import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cover edit state kept in a draft (VideoDraftBean#getCoverEditInfo): the cover text, the
 * stickers drawn on the cover, the chosen frame as a percent of the video, and whether a local
 * image stands in for the frame.
 */
public class PreViewPickCoverEditDraftBean {
    /**
     * These key names are stored inside drafts, so renaming one makes older drafts read that field
     * as its default.
     */
    private static final String KEY_TEXT = "text";
    private static final String KEY_MULTI_MEDIA = "multi_media_data_list";
    private static final String KEY_COVER_PERCENT = "cover_percent";
    private static final String KEY_USE_LOCAL_IMAGE = "use_local_image";
    private static final String KEY_UPLOAD_LOCAL_IMAGE = "upload_local_image";

    public String mText;
    public List<MultiMediaData> mMultiMediaDataList;
    /**
     * Stored and read back as a double.
     */
    public float mCoverPercent;
    public boolean mIsUseLocalImage;
    public MultiMediaData mUploadLocalImage;

    /** Fills this bean from what toJson wrote; false for empty or malformed text. */
    public boolean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject root = new JSONObject(json);
            // Fields are assigned one by one, so if a later step throws, the fields set before it
            // keep their new values even though parse returns false.
            mText = root.optString(KEY_TEXT, null);
            mMultiMediaDataList = MultiMediaData.parseArrayList(root.optString(KEY_MULTI_MEDIA, null));
            // A missing key gives 0. For example, {"cover_percent":0.5} gives 0.5, a null text,
            // local image false and no upload image.
            mCoverPercent = (float) root.optDouble(KEY_COVER_PERCENT, 0);
            mIsUseLocalImage = root.optBoolean(KEY_USE_LOCAL_IMAGE, false);
            String upload = root.optString(KEY_UPLOAD_LOCAL_IMAGE, null);
            // Gson reports bad input as runtime exceptions, which end in the catch below and make
            // parse return false.
            mUploadLocalImage = TextUtils.isEmpty(upload) ? null : new Gson().fromJson(upload, MultiMediaData.class);
            return true;
        } catch (JSONException | RuntimeException e) {
            return false;
        }
    }

    public JSONObject toJson() {
        JSONObject root = new JSONObject();
        try {
            if (mText != null) {
                root.put(KEY_TEXT, mText);
            }
            if (mMultiMediaDataList != null) {
                root.put(KEY_MULTI_MEDIA, MultiMediaData.arratToJson(mMultiMediaDataList));
            }
            // A NaN or infinite percent makes put throw, and the catch then returns the object
            // holding only the fields written before it.
            root.put(KEY_COVER_PERCENT, (double) mCoverPercent);
            root.put(KEY_USE_LOCAL_IMAGE, mIsUseLocalImage);
            if (mUploadLocalImage != null) {
                root.put(KEY_UPLOAD_LOCAL_IMAGE, new Gson().toJson(mUploadLocalImage));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /** Copies of the stickers, so that changing them leaves this bean's list as it is. */
    public List<MultiMediaData> cloneMultiMediaDataList() {
        if (mMultiMediaDataList == null) {
            return null;
        }
        List<MultiMediaData> copy = new ArrayList<>(mMultiMediaDataList.size());
        for (MultiMediaData data : mMultiMediaDataList) {
            // Null entries stay null; the list itself is new, so adding or removing items leaves
            // this bean's list unchanged.
            copy.add(data == null ? null : (MultiMediaData) data.clone());
        }
        return copy;
    }
}
