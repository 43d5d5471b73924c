/*
 * Holds seven nullable strings and passes them between components as a Parcelable. Getters and
 * setters carry an m prefix, except the pair for mPreLoc. Every setter returns this, so values can
 * be set in one chained expression.
 */
package com.baidu.ugc.schemematcher.been;

import android.os.Parcel;
import android.os.Parcelable;

public class KSongSelectSchemeData implements Parcelable {
    private String mPreTab;
    private String mPreLoc;
    private String mPreTag;
    private String mSelectTab;
    private String mTopic;
    private String mTabSwitch;
    private String mSyncUpload;

    /**
     * An instance made here has every field null until its setters run.
     */
    public KSongSelectSchemeData() {
    }

    public String getPreLoc() {
        return mPreLoc;
    }

    public String getmPreTab() {
        return mPreTab;
    }

    public String getmPreTag() {
        return mPreTag;
    }

    public String getmSelectTab() {
        return mSelectTab;
    }

    public String getmSyncUpload() {
        return mSyncUpload;
    }

    public String getmTabSwitch() {
        return mTabSwitch;
    }

    public String getmTopic() {
        return mTopic;
    }

    /**
     * Setters store the reference as given, with no check for null or empty, and return this.
     */
    public KSongSelectSchemeData setPreLoc(String mPreLoc) {
        this.mPreLoc = mPreLoc;
        return this;
    }

    public KSongSelectSchemeData setmPreTab(String mPreTab) {
        this.mPreTab = mPreTab;
        return this;
    }

    public KSongSelectSchemeData setmPreTag(String mPreTag) {
        this.mPreTag = mPreTag;
        return this;
    }

    public KSongSelectSchemeData setmSelectTab(String mSelectTab) {
        this.mSelectTab = mSelectTab;
        return this;
    }

    public KSongSelectSchemeData setmSyncUpload(String mSyncUpload) {
        this.mSyncUpload = mSyncUpload;
        return this;
    }

    public KSongSelectSchemeData setmTabSwitch(String mTabSwitch) {
        this.mTabSwitch = mTabSwitch;
        return this;
    }

    public KSongSelectSchemeData setmTopic(String mTopic) {
        this.mTopic = mTopic;
        return this;
    }

    /**
     * Android's Parcelable mechanism uses CREATOR to rebuild this class from a Parcel and to
     * allocate typed arrays of it.
     */
    public static final Creator<KSongSelectSchemeData> CREATOR = new Creator<KSongSelectSchemeData>() {
        @Override
        public KSongSelectSchemeData createFromParcel(Parcel source) {
            return new KSongSelectSchemeData(source);
        }

        @Override
        public KSongSelectSchemeData[] newArray(int size) {
            return new KSongSelectSchemeData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written in the order the fields are declared. A new field has to be added at
        // the same place in both this method and the Parcel constructor, or every later value
        // shifts by one.
        dest.writeString(this.mPreTab);
        dest.writeString(this.mPreLoc);
        dest.writeString(this.mPreTag);
        dest.writeString(this.mSelectTab);
        dest.writeString(this.mTopic);
        dest.writeString(this.mTabSwitch);
        dest.writeString(this.mSyncUpload);
    }

    protected KSongSelectSchemeData(Parcel in) {
        // Each readString takes the next value written, so this sequence must match writeToParcel
        // exactly.
        this.mPreTab = in.readString();
        this.mPreLoc = in.readString();
        this.mPreTag = in.readString();
        this.mSelectTab = in.readString();
        this.mTopic = in.readString();
        this.mTabSwitch = in.readString();
        this.mSyncUpload = in.readString();
    }
}
