/*
 * Carries seven values (two ints and five strings) between Android components as a Parcelable.
 * Setters return this so a caller can build an instance in one chain. The round trip depends on
 * writeToParcel and the Parcel constructor handling the fields in the same order.
 */
package com.baidu.ugc.schemematcher.been;

import android.os.Parcel;
import android.os.Parcelable;

public class CartoonSchemeData implements Parcelable {
    private String mVideoPath;
    private String mMusicJson;
    /**
     * Both int fields are 0 until set, and an unset int also reads back as 0 after a round trip.
     */
    private int mUploadVideoType;
    private int mPageStatus;
    private String mPreTab;
    private String mPreTag;
    private String mPageFrom;

    public CartoonSchemeData() {
    }

    public String getMusicJson() {
        return mMusicJson;
    }

    public String getPageFrom() {
        return mPageFrom;
    }

    public int getPageStatus() {
        return mPageStatus;
    }

    public String getPreTab() {
        return mPreTab;
    }

    public String getPreTag() {
        return mPreTag;
    }

    public int getUploadVideoType() {
        return mUploadVideoType;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    /**
     * Each setter stores its argument as given, null included, and returns this for chaining.
     */
    public CartoonSchemeData setMusicJson(String mMusicJson) {
        this.mMusicJson = mMusicJson;
        return this;
    }

    public CartoonSchemeData setPageFrom(String mPageFrom) {
        this.mPageFrom = mPageFrom;
        return this;
    }

    public CartoonSchemeData setPageStatus(int mPageStatus) {
        this.mPageStatus = mPageStatus;
        return this;
    }

    public CartoonSchemeData setPreTab(String mPreTab) {
        this.mPreTab = mPreTab;
        return this;
    }

    public CartoonSchemeData setPreTag(String mPreTag) {
        this.mPreTag = mPreTag;
        return this;
    }

    public CartoonSchemeData setUploadVideoType(int mUploadVideoType) {
        this.mUploadVideoType = mUploadVideoType;
        return this;
    }

    public CartoonSchemeData setVideoPath(String mVideoPath) {
        this.mVideoPath = mVideoPath;
        return this;
    }

    /**
     * createFromParcel rebuilds an instance through the protected Parcel constructor; newArray
     * only creates an array of nulls for Android to fill.
     */
    public static final Creator<CartoonSchemeData> CREATOR = new Creator<CartoonSchemeData>() {
        @Override
        public CartoonSchemeData createFromParcel(Parcel source) {
            return new CartoonSchemeData(source);
        }

        @Override
        public CartoonSchemeData[] newArray(int size) {
            return new CartoonSchemeData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is two strings, two ints, then three strings. A Parcel keeps only the raw
        // sequence with no field names, so the constructor must read in exactly this order or
        // values move into the wrong fields.
        dest.writeString(this.mVideoPath);
        dest.writeString(this.mMusicJson);
        dest.writeInt(this.mUploadVideoType);
        dest.writeInt(this.mPageStatus);
        dest.writeString(this.mPreTab);
        dest.writeString(this.mPreTag);
        dest.writeString(this.mPageFrom);
    }

    protected CartoonSchemeData(Parcel in) {
        // Reads follow the write order exactly; a null string that was written comes back as null.
        this.mVideoPath = in.readString();
        this.mMusicJson = in.readString();
        this.mUploadVideoType = in.readInt();
        this.mPageStatus = in.readInt();
        this.mPreTab = in.readString();
        this.mPreTag = in.readString();
        this.mPageFrom = in.readString();
    }
}
