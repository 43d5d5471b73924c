/*
 * Marks a draft as a family draft when RecordTypeInfo.isEightRecordType accepts it, and gives only
 * such drafts a preview tag; the update callback just writes an error-level log line.
 */
package com.baidu.ugc.cartoon.preview;

import android.util.Log;

import com.baidu.ugc.bean.RecordTypeInfo;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.preview.view.GroupPrimarySpec;

public class GroupPrimaryImpl implements GroupPrimarySpec {
    @Override
    public void onUpdate() {
        Log.e("mby", "onActivityDestroy");
    }

    @Override
    public boolean isFamilyDraft(VideoDraftBean videoDraftBean) {
        return RecordTypeInfo.isEightRecordType(videoDraftBean);
    }

    @Override
    public String getFamilyPreviewTag(VideoDraftBean videoDraftBean) {
        // Other drafts get null rather than an empty tag, so callers must handle null.
        return isFamilyDraft(videoDraftBean) ? "family_preview" : null;
    }
}
