/*
 * Holds the options handed to a publish step: a video path, a frame path, preTab, preTag and
 * preLoc strings, an upload video type and two flags. It is a Serializable value object with no
 * logic of its own. Every setter stores its argument and returns this for chaining, and unset
 * fields keep Java defaults (null, 0, false).
 */
package com.baidu.ugc.schemematcher.been;

import java.io.Serializable;

public class PublishSchemeMatcherData implements Serializable {

    private String preTab;
    private String preTag;
    private String videoPath;
    /**
     * The setter for this field is setNeedSaveLocal without the "is", while the getter keeps the
     * field's name.
     */
    private boolean isNeedSaveLocal;
    private int uploadVideoType;
    private String preLoc;
    private boolean shootTiming;
    private String framePath;

    public PublishSchemeMatcherData() {
    }

    public String getFramePath() {
        return this.framePath;
    }

    public String getPreLoc() {
        return this.preLoc;
    }

    public String getPreTab() {
        return this.preTab;
    }

    public String getPreTag() {
        return this.preTag;
    }

    public int getUploadVideoType() {
        return this.uploadVideoType;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public boolean isNeedSaveLocal() {
        return this.isNeedSaveLocal;
    }

    public boolean isShootTiming() {
        return this.shootTiming;
    }

    public PublishSchemeMatcherData setFramePath(String framePath) {
        this.framePath = framePath;
        return this;
    }

    public PublishSchemeMatcherData setNeedSaveLocal(boolean needSaveLocal) {
        isNeedSaveLocal = needSaveLocal;
        return this  ;
    }

    public PublishSchemeMatcherData setPreLoc(String preLoc) {
        this.preLoc = preLoc;
        return this  ;
    }

    public PublishSchemeMatcherData setPreTab(String preTab) {
        this.preTab = preTab;
        return this  ;
    }

    public PublishSchemeMatcherData setPreTag(String preTag) {
        this.preTag = preTag;
        return this  ;
    }

    public PublishSchemeMatcherData setShootTiming(boolean shootTiming) {
        this.shootTiming = shootTiming;
        return this  ;
    }

    /**
     * Any int is stored as given, with no range check.
     */
    public PublishSchemeMatcherData setUploadVideoType(int uploadVideoType) {
        this.uploadVideoType = uploadVideoType;
        return this  ;
    }

    public PublishSchemeMatcherData setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this  ;
    }
}
