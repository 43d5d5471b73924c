/*
 * Carries the options for a preview screen (media paths, JSON strings, photo size, flags and a
 * request code) as one mutable object. Every setter stores its argument and returns this, so a
 * caller can build an instance in one chained expression. It implements Parcelable so it can
 * travel in an Intent or Bundle. writeToParcel writes all nineteen fields in a fixed order, the
 * protected Parcel constructor reads them back in that same order, and CREATOR is how Android
 * rebuilds an instance. That field order is the wire format, so the writer and the reader must
 * change together.
 */
package com.baidu.ugc.schemematcher.been;

import android.os.Parcel;
import android.os.Parcelable;

public class PreviewSchemeMatcherData implements Parcelable {

    private String preTab;
    private String preTag;
    private String videoPath;
    private int videoType;
    /**
     * Stored as a primitive, but getOnlyPreview boxes it to Boolean and setOnlyPreview unboxes its
     * Boolean argument, so passing null to the setter throws NullPointerException.
     */
    private boolean onlyPreview;
    private String musicJson;
    private boolean isNeedSaveLocal;
    private String pageFrom;
    private String videoEffectData;
    private String localImageListKey;
    private String photoDataListJsonStr;
    private String photoEffectJsonStr;
    private boolean shootTiming;
    private String framePath;
    private String photoPath;
    private int photoWidth;
    private int photoHeight;
    private int requestCode;
    private boolean backDelDraft; // back 键时是否删除草稿视频

    /**
     * Fields left unset keep Java defaults: strings null, ints 0, booleans false.
     */
    public PreviewSchemeMatcherData() {
    }

    public String getFramePath() {
        return this.framePath;
    }

    public String getLocalImageListKey() {
        return this.localImageListKey;
    }

    public String getMusicJson() {
        return this.musicJson;
    }

    public Boolean getOnlyPreview() {
        return this.onlyPreview;
    }

    public String getPageFrom() {
        return this.pageFrom;
    }

    public String getPhotoDataListJsonStr() {
        return this.photoDataListJsonStr;
    }

    public String getPhotoEffectJsonStr() {
        return this.photoEffectJsonStr;
    }

    public int getPhotoHeight() {
        return this.photoHeight;
    }

    public String getPhotoPath() {
        return this.photoPath;
    }

    public int getPhotoWidth() {
        return this.photoWidth;
    }

    public String getPreTab() {
        return this.preTab;
    }

    public String getPreTag() {
        return this.preTag;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public String getVideoEffectData() {
        return this.videoEffectData;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public int getVideoType() {
        return this.videoType;
    }

    public boolean isBackDelDraft() {
        return this.backDelDraft;
    }

    public boolean isNeedSaveLocal() {
        return this.isNeedSaveLocal;
    }

    public boolean isShootTiming() {
        return this.shootTiming;
    }

    public PreviewSchemeMatcherData setBackDelDraft(boolean backDelDraft) {
        this.backDelDraft = backDelDraft;
        return this  ;
    }

    public PreviewSchemeMatcherData setFramePath(String framePath) {
        this.framePath = framePath;
        return this  ;
    }

    public PreviewSchemeMatcherData setLocalImageListKey(String localImageListKey) {
        this.localImageListKey = localImageListKey;
        return this  ;
    }

    public PreviewSchemeMatcherData setMusicJson(String musicJson) {
        this.musicJson = musicJson;
        return this  ;
    }

    /**
     * The setter name drops the "is" prefix but writes the isNeedSaveLocal field read by
     * isNeedSaveLocal().
     */
    public PreviewSchemeMatcherData setNeedSaveLocal(boolean needSaveLocal) {
        isNeedSaveLocal = needSaveLocal;
        return this  ;
    }

    public PreviewSchemeMatcherData setOnlyPreview(Boolean onlyPreview) {
        this.onlyPreview = onlyPreview;
        return this  ;
    }

    public PreviewSchemeMatcherData setPageFrom(String pageFrom) {
        this.pageFrom = pageFrom;
        return this  ;
    }

    public PreviewSchemeMatcherData setPhotoDataListJsonStr(String photoDataListJsonStr) {
        this.photoDataListJsonStr = photoDataListJsonStr;
        return this  ;
    }

    public PreviewSchemeMatcherData setPhotoEffectJsonStr(String photoEffectJsonStr) {
        this.photoEffectJsonStr = photoEffectJsonStr;
        return this  ;
    }

    public PreviewSchemeMatcherData setPhotoHeight(int photoHeight) {
        this.photoHeight = photoHeight;
        return this  ;
    }

    public PreviewSchemeMatcherData setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
        return this  ;
    }

    public PreviewSchemeMatcherData setPhotoWidth(int photoWidth) {
        this.photoWidth = photoWidth;
        return this  ;
    }

    public PreviewSchemeMatcherData setPreTab(String preTab) {
        this.preTab = preTab;
        return this  ;
    }

    public PreviewSchemeMatcherData setPreTag(String preTag) {
        this.preTag = preTag;
        return this  ;
    }

    public PreviewSchemeMatcherData setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this  ;
    }

    public PreviewSchemeMatcherData setShootTiming(boolean shootTiming) {
        this.shootTiming = shootTiming;
        return this ;
    }

    public PreviewSchemeMatcherData setVideoEffectData(String videoEffectData) {
        this.videoEffectData = videoEffectData;
        return this  ;
    }

    public PreviewSchemeMatcherData setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this  ;
    }

    public PreviewSchemeMatcherData setVideoType(int videoType) {
        this.videoType = videoType;
        return this  ;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor or another special
        // object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null and readString returns it, so unset string fields
        // survive the round trip as null.
        dest.writeString(this.preTab);
        dest.writeString(this.preTag);
        dest.writeString(this.videoPath);
        dest.writeInt(this.videoType);
        // Each boolean takes one byte, 1 for true and 0 for false; the reader maps any nonzero
        // byte back to true.
        dest.writeByte(this.onlyPreview ? (byte) 1 : (byte) 0);
        dest.writeString(this.musicJson);
        dest.writeByte(this.isNeedSaveLocal ? (byte) 1 : (byte) 0);
        dest.writeString(this.pageFrom);
        dest.writeString(this.videoEffectData);
        dest.writeString(this.localImageListKey);
        dest.writeString(this.photoDataListJsonStr);
        dest.writeString(this.photoEffectJsonStr);
        dest.writeByte(this.shootTiming ? (byte) 1 : (byte) 0);
        dest.writeString(this.framePath);
        dest.writeString(this.photoPath);
        dest.writeInt(this.photoWidth);
        dest.writeInt(this.photoHeight);
        dest.writeInt(this.requestCode);
        // This is the last value written. If the writer gained a writeInt after videoPath and the
        // reader did not, the reader would load that int into videoType, and every later field
        // would be read from the wrong offset.
        dest.writeByte(this.backDelDraft ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them. The constructor is
     * protected, so outside code rebuilds instances through CREATOR.
     */
    protected PreviewSchemeMatcherData(Parcel in) {
        this.preTab = in.readString();
        this.preTag = in.readString();
        this.videoPath = in.readString();
        this.videoType = in.readInt();
        this.onlyPreview = in.readByte() != 0;
        this.musicJson = in.readString();
        this.isNeedSaveLocal = in.readByte() != 0;
        this.pageFrom = in.readString();
        this.videoEffectData = in.readString();
        this.localImageListKey = in.readString();
        this.photoDataListJsonStr = in.readString();
        this.photoEffectJsonStr = in.readString();
        this.shootTiming = in.readByte() != 0;
        this.framePath = in.readString();
        this.photoPath = in.readString();
        this.photoWidth = in.readInt();
        this.photoHeight = in.readInt();
        this.requestCode = in.readInt();
        this.backDelDraft = in.readByte() != 0;
    }

    /**
     * Android finds this creator by reflection, so it must stay a public static final field named
     * CREATOR.
     */
    public static final Parcelable.Creator<PreviewSchemeMatcherData> CREATOR = new Parcelable.Creator<PreviewSchemeMatcherData>() {
        @Override
        public PreviewSchemeMatcherData createFromParcel(Parcel source) {
            return new PreviewSchemeMatcherData(source);
        }

        @Override
        public PreviewSchemeMatcherData[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, for use when Parcel reads
            // typed arrays of this class.
            return new PreviewSchemeMatcherData[size];
        }
    };
}
