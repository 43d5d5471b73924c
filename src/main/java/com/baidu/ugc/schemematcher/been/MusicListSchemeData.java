/*
 * Holds five nullable strings, including a list title and a list id, and passes them between
 * components as a Parcelable. Setters return this for chaining, and the values are written and
 * read in a fixed order.
 */
package com.baidu.ugc.schemematcher.been;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicListSchemeData implements Parcelable {
    private String mPreTab;
    private String mPreTag;
    private String mPreLoc;
    private String mListTitle;
    private String mListID;

    /**
     * Every field is null until set.
     */
    public MusicListSchemeData() {
    }

    public String getListID() {
        return mListID;
    }

    public String getListTitle() {
        return mListTitle;
    }

    public String getPreLoc() {
        return mPreLoc;
    }

    public String getPreTab() {
        return mPreTab;
    }

    public String getPreTag() {
        return mPreTag;
    }

    /**
     * Each setter stores its argument unchanged, null or empty included, and returns this.
     */
    public MusicListSchemeData setListID(String mListID) {
        this.mListID = mListID;
        return this;
    }

    public MusicListSchemeData setListTitle(String mListTitle) {
        this.mListTitle = mListTitle;
        return this;
    }

    public MusicListSchemeData setPreLoc(String mPreLoc) {
        this.mPreLoc = mPreLoc;
        return this;
    }

    public MusicListSchemeData setPreTab(String mPreTab) {
        this.mPreTab = mPreTab;
        return this;
    }

    public MusicListSchemeData setPreTag(String mPreTag) {
        this.mPreTag = mPreTag;
        return this;
    }

    /**
     * Android calls createFromParcel to rebuild an instance from the protected constructor;
     * newArray only allocates.
     */
    public static final Creator<MusicListSchemeData> CREATOR = new Creator<MusicListSchemeData>() {
        @Override
        public MusicListSchemeData createFromParcel(Parcel source) {
            return new MusicListSchemeData(source);
        }

        @Override
        public MusicListSchemeData[] newArray(int size) {
            return new MusicListSchemeData[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is mPreTab, mPreTag, mPreLoc, mListTitle, mListID. A field added later must be
        // appended here and in the constructor at the same place.
        dest.writeString(this.mPreTab);
        dest.writeString(this.mPreTag);
        dest.writeString(this.mPreLoc);
        dest.writeString(this.mListTitle);
        dest.writeString(this.mListID);
    }

    protected MusicListSchemeData(Parcel in) {
        // Reads follow the write order exactly; any mismatch would shift each later string into
        // the wrong field.
        this.mPreTab = in.readString();
        this.mPreTag = in.readString();
        this.mPreLoc = in.readString();
        this.mListTitle = in.readString();
        this.mListID = in.readString();
    }
}
