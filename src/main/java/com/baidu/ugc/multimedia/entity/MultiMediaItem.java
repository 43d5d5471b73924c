/*
 * One entry in a multi-media list. Its type tags it as an image, a video or a transition slot, and
 * the entry carries whichever album info, edit data or transition item that slot needs, plus a
 * show-index flag. Every field is read and written through plain accessors, and nothing here
 * checks that the filled payload matches the type.
 */
package com.baidu.ugc.multimedia.entity;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.data.MultiMediaData;

public class MultiMediaItem {

    /**
     * Values for type: TYPE_TRANSITION marks a transition slot and the other two mark media
     * entries.
     */
    public static final int TYPE_TRANSITION = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private LocalAlbumInfo mLocalAlbumInfo;
    /**
     * Starts at -1, which matches none of the TYPE_ constants, so an entry reads as untyped until
     * setType is called.
     */
    private int type = -1;
    private int transitionIconId;
    private MultiMediaData mMultiMediaData;
    private TransitionItem mTransitionItem;
    private boolean mShowIndex;

    public LocalAlbumInfo getLocalAlbumInfo() {
        return mLocalAlbumInfo;
    }

    public void setLocalAlbumInfo(LocalAlbumInfo localAlbumInfo) {
        this.mLocalAlbumInfo = localAlbumInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTransitionIconId() {
        return transitionIconId;
    }

    public void setTransitionIconId(int transitionIconId) {
        this.transitionIconId = transitionIconId;
    }

    public MultiMediaData getMultiMediaData() {
        return mMultiMediaData;
    }

    public void setMultiMediaData(MultiMediaData multiMediaData) {
        this.mMultiMediaData = multiMediaData;
    }

    public TransitionItem getTransitionItem() {
        return mTransitionItem;
    }

    public void setTransitionItem(TransitionItem transitionItem) {
        this.mTransitionItem = transitionItem;
    }

    public boolean isShowIndex() {
        return mShowIndex;
    }

    public void setShowIndex(boolean showIndex) {
        this.mShowIndex = showIndex;
    }
}
