/*
 * Parses the request JSON into a VideoDraftBean, builds muxer data from it through
 * DraftMuxerDataBuilder, and passes the result to the shared muxer's mux.
 */
package com.baidu.capture.dispatch.invoke.draft;

import capture.CaptureServices;
import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.draft.muxer.DraftMuxerDataBuilder;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.data.VideoMuxerData;

public class PublishDraft extends BaseSimplePlugin {

    private void publishDraft(String jsonData) {
        VideoDraftBean draftBean = new VideoDraftBean();
        boolean result = draftBean.parse(jsonData);
        // A draft that fails to parse ends the call quietly, and so does null muxer data below, so
        // nothing is muxed and no error is raised.
        if (!result) {
            return;
        }
        VideoMuxerData muxerData = DraftMuxerDataBuilder.buildMuxerData(draftBean, null);
        if (muxerData == null) {
            return;
        }
        CaptureServices.getInstance().getMuxer().mux(muxerData);
    }

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void execute() {
        publishDraft(requestData);
    }
}
