/*
 * Carries one k-song command: setWhat stores its code in pageIndex, and the other setters fill the
 * field that holds its argument. Several setters write fields whose names differ from theirs, so
 * read the setters to find where a value lands.
 */
package com.baidu.ugc.plugin.holder;

import com.baidu.ugc.bean.CaptureBottomTabEntity;
import com.baidu.ugc.bean.KSongData;

/**
 * A k-song message on the capture store: pageIndex says what to do (3000..3034, see
 * KSongRecordComponent.subscribe) and the other fields carry its argument. The presenter fills it
 * through the setters.
 */
public class CaptureConfig extends BaseFrame {
    public int pageIndex;
    public int captureMode;
    /** Seek target in ms (message 3010). */
    public int maxDuration;
    /** Audio delay in ms (message 3018). */
    public int minDuration;
    public KSongData song;
    public boolean primaryFlag;
    public boolean secondaryFlag;
    public CaptureBottomTabEntity.TabType tabType;

    public void setWhat(int what) {
        this.pageIndex = what;
    }

    public void setKSongData(KSongData data) {
        this.song = data;
    }

    public void setAudioDelay(int audioDelay) {
        this.minDuration = audioDelay;
    }

    public void setSeekPosition(int position) {
        this.maxDuration = position;
    }

    public void setTabType(CaptureBottomTabEntity.TabType tabType) {
        this.tabType = tabType;
    }

    /**
     * The k-song type is kept in captureMode.
     */
    public void setKSongType(int type) {
        this.captureMode = type;
    }

    /**
     * primary goes to primaryFlag and secondary to secondaryFlag, always written as a pair.
     */
    public void setDraftFlags(boolean primary, boolean secondary) {
        this.primaryFlag = primary;
        this.secondaryFlag = secondary;
    }
}
