/*
 * Holds four nullable strings, among them a template file path, and passes them between components
 * as a Parcelable. Setters return this so a caller can set several values in one expression.
 */
package com.baidu.ugc.schemematcher.been;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiEditSchemeData implements Parcelable {
    private String mPreTab;
    private String mPreTag;
    private String mPreLoc;
    private String mTemplateFilePath;

    /**
     * A new instance has every field null until a setter fills it.
     */
    public MultiEditSchemeData() {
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

    public String getTemplateFilePath() {
        return mTemplateFilePath;
    }

    /**
     * Setters store the value as given, without checks, and return this.
     */
    public MultiEditSchemeData setPreLoc(String mPreLoc) {
        this.mPreLoc = mPreLoc;
        return this;
    }

    public MultiEditSchemeData setPreTab(String mPreTab) {
        this.mPreTab = mPreTab;
        return this;
    }

    public MultiEditSchemeData setPreTag(String mPreTag) {
        this.mPreTag = mPreTag;
        return this;
    }

    public MultiEditSchemeData setTemplateFilePath(String mTemplateFilePath) {
        this.mTemplateFilePath = mTemplateFilePath;
        return this;
    }

    /**
     * Android uses CREATOR to rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<MultiEditSchemeData> CREATOR = new Creator<MultiEditSchemeData>() {
        @Override
        public MultiEditSchemeData createFromParcel(Parcel source) {
            return new MultiEditSchemeData(source);
        }

        @Override
        public MultiEditSchemeData[] newArray(int size) {
            return new MultiEditSchemeData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is mPreTab, mPreTag, mPreLoc, mTemplateFilePath, and the Parcel constructor
        // must read in this exact order because a Parcel stores no field names.
        dest.writeString(this.mPreTab);
        dest.writeString(this.mPreTag);
        dest.writeString(this.mPreLoc);
        dest.writeString(this.mTemplateFilePath);
    }

    protected MultiEditSchemeData(Parcel in) {
        // Reads match writeToParcel one for one; changing either side alone puts values in the
        // wrong fields.
        this.mPreTab = in.readString();
        this.mPreTag = in.readString();
        this.mPreLoc = in.readString();
        this.mTemplateFilePath = in.readString();
    }
}
