/*
 * Cloud-plugin handler for capture initialization. execute first tells CloudControlManager which
 * module's cloud data changed, then hands control to the base class's execute. deliver, an
 * override of a base-class hook, reads end-of-flow destinations, a copy flag and a custom protocol
 * from requestData and stores them through CaptureSpHelper and CaptureProtocol.
 */
package com.baidu.capture.bridge;

import com.baidu.capture.cloud.CloudControlManager;
import com.baidu.capture.plugin.impl.base.BaseCloudPlugin;
import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.protocol.CaptureProtocol;
import com.baidu.ugc.utils.Logger;

import org.json.JSONObject;

public class CaptureInitHandler extends BaseCloudPlugin {

    @Override
    public void execute(String data, InvokeCallback callback) {
        try {
            JSONObject jsonData = new JSONObject(data);
            String moduleName = jsonData.optString("module");
            // A missing "module" key yields an empty string, which is still passed on.
            CloudControlManager.getInstance().onCloudDataChanged(moduleName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so the base execute still runs when data is not valid
        // JSON.
        super.execute(data, callback);
    }

    @Override
    protected void deliver(String params) {
        try {
            // Parses the requestData field, not the params argument.
            JSONObject paramsJsonObj = new JSONObject(requestData);
            String capturecustomprotocol = paramsJsonObj.optString("capture_custom_protocol");
            String whereToEditEnd = paramsJsonObj.optString("where_to_edit_end");
            String whereToRecordEnd = paramsJsonObj.optString("where_to_record_end");
            String whereToAlbumEnd = paramsJsonObj.optString("where_to_album_end");
            // A missing "isCopy" key stores false; missing string keys store empty strings.
            boolean needCopyVideo = paramsJsonObj.optBoolean("isCopy");
            CaptureSpHelper.setPublishSuccessNeedCopyVideo(needCopyVideo);
            CaptureSpHelper.setWhereToEditEnd(whereToEditEnd);
            CaptureSpHelper.setWhereToRecordEnd(whereToRecordEnd);
            CaptureSpHelper.setWhereToAlbumEnd(whereToAlbumEnd);
            // The custom protocol goes to both CaptureProtocol and CaptureSpHelper; a parse
            // failure above skips every one of these stores.
            CaptureProtocol.save(capturecustomprotocol);
            CaptureSpHelper.setCaptureCustomProtocol(capturecustomprotocol);
            Logger.debug("capture init success. params is :" + requestData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
