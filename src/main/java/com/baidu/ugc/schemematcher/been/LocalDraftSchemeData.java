/*
 * Holds three strings (mUserId, mUpdateData and mPageFrom) and passes them between components as a
 * Parcelable, with setters that return this for chaining.
 */
package com.baidu.ugc.schemematcher.been;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalDraftSchemeData implements Parcelable {
    /**
     * These fields are package-private, so code in the same package can read or change them
     * without the accessors.
     */
    String mUserId;
    String mUpdateData;
    String mPageFrom;

    public LocalDraftSchemeData() {
    }

    public String getPageFrom() {
        return mPageFrom;
    }

    public String getUpdateData() {
        return mUpdateData;
    }

    public String getUserId() {
        return mUserId;
    }

    public LocalDraftSchemeData setPageFrom(String mPageFrom) {
        this.mPageFrom = mPageFrom;
        return this;
    }

    public LocalDraftSchemeData setUpdateData(String mUpdateData) {
        this.mUpdateData = mUpdateData;
        return this;
    }

    public LocalDraftSchemeData setUserId(String mUserId) {
        this.mUserId = mUserId;
        return this;
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the protected constructor.
     */
    public static final Creator<LocalDraftSchemeData> CREATOR = new Creator<LocalDraftSchemeData>() {
        @Override
        public LocalDraftSchemeData createFromParcel(Parcel source) {
            return new LocalDraftSchemeData(source);
        }

        @Override
        public LocalDraftSchemeData[] newArray(int size) {
            return new LocalDraftSchemeData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is mUserId, mUpdateData, mPageFrom, and the Parcel constructor reads them in
        // this same order.
        dest.writeString(this.mUserId);
        dest.writeString(this.mUpdateData);
        dest.writeString(this.mPageFrom);
    }

    protected LocalDraftSchemeData(Parcel in) {
        // Each readString returns the next string written, so this must match writeToParcel; a
        // null written comes back as null.
        this.mUserId = in.readString();
        this.mUpdateData = in.readString();
        this.mPageFrom = in.readString();
    }
}
