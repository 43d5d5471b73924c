/*
 * Stores the extra record-type data of a local draft as a small JSON string with a single
 * "record_type" key. toJsonString writes recordType and parse reads it back, while isFamilyRecord
 * parses a draft's remarks to check for the family type. The integer constants and the key are
 * kept in source-only annotation interfaces.
 */
package com.baidu.ugc.bean;

import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * 记录本地草稿的一些附加信息
 */
public class RemarksData {
    /**
     * Starts as TYPE_RECROD_WIDESPREAD (6), and that value stays when parse fails or the key is
     * missing.
     */
    public int recordType = RECORD_TYPE.TYPE_RECROD_WIDESPREAD;

    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put(JSON_KEY.K_RECORD_TYPE, recordType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Returns false for empty or malformed text and leaves recordType unchanged; "{}" returns true
     * and sets recordType to 6.
     */
    public boolean parse(String jsonstring) {
        if (StringUtils.isEmpty(jsonstring)) {
            return false;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonstring);
            recordType = jsonObj.optInt(JSON_KEY.K_RECORD_TYPE, RECORD_TYPE.TYPE_RECROD_WIDESPREAD);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RECORD_TYPE {
        /**
         * 普通录制
         */
        int TYPE_RECROD_WIDESPREAD = 6;

        /**
         * 家庭
         */
        int TYPE_RECROD_FAMILY = 8;

        /**
         * 漫剧录制
         */
        int TYPE_RECROD_CARTOON = 7;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface JSON_KEY {
        String K_RECORD_TYPE = "record_type";
    }

    /**
     * Parses the draft's remarks into a fresh RemarksData and is true only when recordType is 8:
     * "{\"record_type\":8}" gives true, while empty or malformed remarks keep the default 6 and
     * give false.
     */
    public static boolean isFamilyRecord(VideoDraftBean draftBean) {
        if (draftBean == null) {
            return false;
        }
        String remarksData = draftBean.getRemarksData();
        boolean isFamilyRecord = false;
        if (StringUtils.isEmpty(remarksData)) {
            isFamilyRecord = false;
        } else {
            RemarksData mRemarksData = new RemarksData();
            mRemarksData.parse(remarksData);
            if (mRemarksData.recordType == RemarksData.RECORD_TYPE.TYPE_RECROD_FAMILY) {
                isFamilyRecord = true;
            }
        }
        return isFamilyRecord;
    }
}
