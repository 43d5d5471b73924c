/*
 * Holds the guide values that the business client passes in through a scheme: record mode, the
 * waiting behavior, the source and the camera ratio. parse reads each as an int that defaults to
 * 0, toJson writes them under the same keys, and the boolean helpers check each one for the value
 * that turns it on.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从业务客户端传过来的数据引导
 */
public class SchemeDataGuideEntity implements Jsonable {
    public int mRecordType;    //录制模式 0视频，1照片
    public int mWhereGoing;    //业务等待等待结果 0默认，1等待结果(1则只能结束页面吐出结果不能进入发布页）
    public int mFrom;          //来源
    public int mIsRadio;        //拍摄器 0:4:3相机;1 16:9相机,双拍摄器支持场景下 普通备份模板 为1

    /**
     * The key names here are camelCase, unlike the snake_case keys of the other entities, so input
     * must use "recordType", "whereGoing", "from" and "isRadio".
     */
    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("recordType", mRecordType);
            object.put("whereGoing", mWhereGoing);
            object.put("from", mFrom);
            object.put("isRadio", mIsRadio);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Any missing key sets its field to 0, which means video mode, no waiting, source 0 and the
     * 4:3 camera.
     */
    @Override
    public boolean parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            mRecordType = jsonObject.optInt("recordType");
            mWhereGoing = jsonObject.optInt("whereGoing");
            mFrom = jsonObject.optInt("from");
            mIsRadio = jsonObject.optInt("isRadio",0);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public int getRecordType() {
        return mRecordType;
    }

    public int getWhereGoing() {
        return mWhereGoing;
    }

    public boolean isPic() {
        return getRecordType() == 1;
    }

    public boolean isFinish() {
        return getWhereGoing() == 1;
    }

    /**
     * Only source value 2 counts as coming from photos.
     */
    public boolean isFromPhoto() {
        return mFrom == 2;
    }

    public boolean isRadio(){
        return mIsRadio == 1;
    }
}
