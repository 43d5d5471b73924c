/*
 * Holds one video filter choice as a plain Gson-mapped bean: the two-argument constructor fixes
 * the kind and the LUT path, the setters fill in id, name and strength, and toJson and parseToBean
 * carry the bean to and from a draft string. Gson maps fields by their names, public ones
 * included, so renaming a field changes the JSON keys and stops older stored text from filling
 * that field.
 */
package com.baidu.ugc.editvideo.filter;

import android.text.TextUtils;

import com.baidu.minivideo.arface.bean.Filter;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The filter chosen for a video as the draft keeps it: its kind (type), the LUT file it applies
 * (value), id, name and strength, and for complex filters the filter bean and the folder it came
 * from. Stored as Gson JSON (toJson/parseToBean).
 */
public class FilterValue implements Serializable {

    private int type;
    private String value;
    private String id;
    private String name;
    private float level;

    /**
     * Serialized with the rest of the bean, so whatever the Filter holds goes into the JSON too.
     */
    public Filter mFilter;
    public int mComplex;
    public String mRootFilePath;

    public FilterValue() {
    }

    public FilterValue(int type, String value) {
        this.type = type;
        this.value = value;
    }

    /** 2 for a LUT file filter. */
    public int getFilterType() {
        return type;
    }

    /** The LUT file the filter applies. */
    public String getFilterPath() {
        return value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getLevel() {
        return level;
    }

    public void setLevel(float level) {
        this.level = level;
    }

    public static String toJson(FilterValue filterValue) {
        if (filterValue == null) {
            return null;
        }
        return new Gson().toJson(filterValue);
    }

    /** Reads what toJson wrote; null for empty or malformed text. */
    public static FilterValue parseToBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, FilterValue.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
