/*
 * Holds the route string that the plug-in's screens pass to the host's scheme jump to open the
 * publish page.
 */
package com.baidu.ugc.scheme;

/** The plug-in's own route addresses that screens hand to the host's scheme jump. */
public final class SchemeUrls {
    public static final String PUBLISH = "avrecorder://video/publish";

    private SchemeUrls() {
    }

    /** The publish page's route. */
    public static String getPublishScheme() {
        return PUBLISH;
    }
}
