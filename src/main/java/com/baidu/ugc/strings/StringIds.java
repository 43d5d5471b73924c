/*
 * Holds int identifiers for six named strings; three of them are blank finals that the static
 * initializer sets when the class is first initialized.
 */
package com.baidu.ugc.strings;

public final class StringIds {

    public static final int app_name = 2131296257;

    public static final int effect_reverse_fail = 2131296362;

    public static final int has_not_enough_sdcard_size = 2131296381;
    public static final int sticker_file_unexists;

    public static final int sticker_file_unkown;

    public static final int sticker_version_expired;

    static {

        sticker_file_unexists = 2131296472;

        sticker_file_unkown = 2131296473;

        sticker_version_expired = 2131296476;
    }
}
