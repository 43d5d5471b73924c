/*
 * Holds a single record_type value that defaults to 6, reads and writes it as JSON, and tells
 * whether a draft's remarks data marks it as type 8.
 */
package com.baidu.ugc.bean;

import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.utils.StringUtils;

import org.json.JSONObject;

public class RecordTypeInfo {
    public int recordType = 6;

    public static boolean isEightRecordType(VideoDraftBean draft) {
        if (draft == null) {
            return false;
        }
        String remarkJson = draft.getRemarksData();
        if (StringUtils.isBlank(remarkJson)) {
            return false;
        }
        RecordTypeInfo recordInfo = new RecordTypeInfo();
        // Parse failures are ignored, so blank or malformed remarks leave recordType at 6 and the
        // check returns false, while {"record_type":8} returns true.
        recordInfo.parseJson(remarkJson);
        return recordInfo.recordType == 8;
    }

    public boolean parseJson(String strJson) {
        try {
            if (StringUtils.isBlank(strJson)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(strJson);
            // A missing or non-numeric key sets 6 even if the field held another value before.
            recordType = jsonObject.optInt("record_type", 6);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("record_type", recordType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
