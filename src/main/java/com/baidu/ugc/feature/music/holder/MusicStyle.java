/*
 * Pins each row kind to a fixed code; value() returns the stored number, not ordinal(), so
 * reordering the constants would not change the codes.
 */
package com.baidu.ugc.feature.music.holder;

/**
 * The kinds of rows in the music lists. A row's MusicBaseBean.type holds value(); a plain track
 * (MusicData, type 0 unless the server says otherwise) is a COMMON row.
 */
public enum MusicStyle {
    COMMON(0),
    MENU(1),
    MORE(2),
    PACK(3),
    LINE(4),
    SELECT(5),
    BANNER(6),
    TAB(7),
    DESCRIBE(8);

    private final int value;

    MusicStyle(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
