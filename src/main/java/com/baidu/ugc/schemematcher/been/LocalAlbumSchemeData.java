/*
 * Bundles two ints and four nullable strings into a Parcelable so they can pass between
 * components. Setters return this for chaining. mRequestCode and then mKeySelectedCount are
 * written before the strings and must be read back in that order.
 */
package com.baidu.ugc.schemematcher.been;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalAlbumSchemeData implements Parcelable {
    /**
     * Both ints stay 0 until set.
     */
    private int mRequestCode;
    private int mKeySelectedCount;
    private String mPreTab;
    private String mPreLoc;
    private String mPageFrom;
    private String mTabType;

    public LocalAlbumSchemeData() {
    }

    public int getKeySelectedCount() {
        return mKeySelectedCount;
    }

    public String getPageFrom() {
        return mPageFrom;
    }

    public String getPreLoc() {
        return mPreLoc;
    }

    public String getPreTab() {
        return mPreTab;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public String getTabType() {
        return mTabType;
    }

    /**
     * Setters accept any value, including negative counts or null strings, and return this.
     */
    public LocalAlbumSchemeData setKeySelectedCount(int mKeySelectedCount) {
        this.mKeySelectedCount = mKeySelectedCount;
        return this;
    }

    public LocalAlbumSchemeData setPageFrom(String mPageFrom) {
        this.mPageFrom = mPageFrom;
        return this;
    }

    public LocalAlbumSchemeData setPreLoc(String mPreLoc) {
        this.mPreLoc = mPreLoc;
        return this;
    }

    public LocalAlbumSchemeData setPreTab(String mPreTab) {
        this.mPreTab = mPreTab;
        return this;
    }

    public LocalAlbumSchemeData setRequestCode(int mRequestCode) {
        this.mRequestCode = mRequestCode;
        return this;
    }

    public LocalAlbumSchemeData setTabType(String mTabType) {
        this.mTabType = mTabType;
        return this;
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the protected constructor and
     * newArray to allocate a typed array.
     */
    public static final Creator<LocalAlbumSchemeData> CREATOR = new Creator<LocalAlbumSchemeData>() {
        @Override
        public LocalAlbumSchemeData createFromParcel(Parcel source) {
            return new LocalAlbumSchemeData(source);
        }

        @Override
        public LocalAlbumSchemeData[] newArray(int size) {
            return new LocalAlbumSchemeData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints are written first, then strings. Swapping any two writes without changing the
        // constructor in the same way mixes up the values.
        dest.writeInt(this.mRequestCode);
        dest.writeInt(this.mKeySelectedCount);
        dest.writeString(this.mPreTab);
        dest.writeString(this.mPreLoc);
        dest.writeString(this.mPageFrom);
        dest.writeString(this.mTabType);
    }

    protected LocalAlbumSchemeData(Parcel in) {
        // Reads follow writeToParcel step for step; reading a string where an int was written
        // would misalign every field after it.
        this.mRequestCode = in.readInt();
        this.mKeySelectedCount = in.readInt();
        this.mPreTab = in.readString();
        this.mPreLoc = in.readString();
        this.mPageFrom = in.readString();
        this.mTabType = in.readString();
    }
}
