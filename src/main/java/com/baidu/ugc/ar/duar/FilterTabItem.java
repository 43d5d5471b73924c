/*
 * Holds a plain id and name record for a filter tab, which converts to and from JSON and Android
 * Parcel. Two tabs are equal when they share a non-empty id.
 */
package com.baidu.ugc.ar.duar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.ugc.ar.IJSONAble;

import java.io.Serializable;

import org.json.JSONObject;

public class FilterTabItem implements IJSONAble, Serializable, Parcelable, Cloneable {

    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public JSONObject toJson() {

        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("name", name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public void parse(JSONObject object) {

        if (object != null) {
            // optString gives "" for missing keys, so an object without "id" leaves an empty id,
            // and equality then falls back to identity.
            id = object.optString("id");
            name = object.optString("name");
        }
    }

    public static String toJson(FilterTabItem item) {

        if (item == null) {
            return null;
        }
        return item.toJson().toString();
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof FilterTabItem)) {
            return false;
        }

        FilterTabItem localSessionFilterItem = (FilterTabItem) obj;

        // Tabs are equal when they are the same instance or share a non-empty id; hashCode keeps
        // the same rule.
        return super.equals(obj)
                || (!TextUtils.isEmpty(id)
                && id.equals(localSessionFilterItem.id));
    }

    @Override
    public int hashCode() {
        return TextUtils.isEmpty(id) ? super.hashCode() : id.hashCode();
    }

    public FilterTabItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order, id and then name, must match FilterTabItem(Parcel).
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    protected FilterTabItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    /**
     * Note that the parameter order is name first, then id.
     */
    public FilterTabItem(String name,String id){
        this.id = id;
        this.name = name;
    }

    public static final Parcelable.Creator<FilterTabItem> CREATOR = new Parcelable.Creator<FilterTabItem>() {
        @Override
        public FilterTabItem createFromParcel(Parcel source) {
            return new FilterTabItem(source);
        }

        @Override
        public FilterTabItem[] newArray(int size) {
            return new FilterTabItem[size];
        }
    };

    /**
     * Returns a new tab and ignores this one. Empty input gives null, and malformed JSON gives a
     * tab with null fields.
     */
    public FilterTabItem parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        FilterTabItem item = new FilterTabItem();
        try {
            JSONObject object = new JSONObject(json);
            item.parse(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }
}
