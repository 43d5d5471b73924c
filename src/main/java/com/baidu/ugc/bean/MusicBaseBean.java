/*
 * Common base for music list rows. type stays 0 until a subclass or a caller sets it, and a
 * subclass overrides getSpanSize when its row should take fewer spans.
 */
package com.baidu.ugc.bean;

import java.io.Serializable;

/**
 * Base of every row in the music lists (songs, banners, menus, footers). type is the row's
 * MusicStyle value, and getSpanSize says how many of the grid's spans the row takes.
 */
public class MusicBaseBean implements Serializable {

    public int type;

    public int getType() {
        return type;
    }

    /**
     * A plain row fills the whole row of the five-span grid.
     */
    public int getSpanSize() {
        return 5;
    }
}
