/*
 * Exposes fixed integer and string version constants, which the @Keep annotation protects from
 * code shrinking.
 */
package com.baidu.media.transcoder;

import androidx.annotation.Keep;

@Keep
public class SDKVersion {
    public final static int VERSION_CODE = 1;
    public final static String VERSION = "1.1.8.12";
}
