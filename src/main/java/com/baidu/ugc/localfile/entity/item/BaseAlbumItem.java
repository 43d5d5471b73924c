/*
 * Grid row parsed from a raw "date;label" string; each subclass sets how many grid spans the row
 * takes.
 */
package com.baidu.ugc.localfile.entity.item;

import android.text.TextUtils;

public abstract class BaseAlbumItem {

    public String date = "";
    public String label = "";
    public String raw = "";

    public BaseAlbumItem(String raw) {
        if (!TextUtils.isEmpty(raw)) {
            this.raw = raw;
            // "2021.05;Trip" gives date 2021.05 and label Trip, while a null or empty raw keeps
            // all three fields empty.
            String[] split = raw.split(";", -1);
            date = split[0];
            if (split.length > 1) {
                label = split[1];
            }
        }
    }

    public abstract int getSpanSize();
}
