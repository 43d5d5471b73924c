/*
 * No-op implementations of the DraftManager.DraftListener callbacks, so a listener can extend this
 * class and override only the draft events it handles while the rest do nothing.
 */
package com.baidu.ugc.draft.verify;

import com.baidu.ugc.drafs.model.VideoDraftBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class DraftCallbackAdapter implements DraftManager.DraftListener {

    @Override
    public void onDraftCreated() {

    }

    @Override
    public void onDraftSaved() {

    }

    @Override
    public void onDraftDeleted() {

    }


    @Override
    public void onDraftsLoaded(ArrayList<VideoDraftBean> mDraftList) {

    }

    @Override
    public void onDraftJsonLoaded(String jsonString) {

    }

    @Override
    public void onDraftSelected(VideoDraftBean draft) {

    }

    @Override
    public void onInsertResult(JSONObject result) {

    }

}
