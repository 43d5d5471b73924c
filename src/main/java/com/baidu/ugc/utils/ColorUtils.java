/*
 * Builds an Android color int from a hex RGB string plus a fractional alpha, returning 0 on bad
 * input.
 */
package com.baidu.ugc.utils;

import android.graphics.Color;

import java.text.DecimalFormat;

public class ColorUtils {

    private static final DecimalFormat DECIMAL_FORMAT_PERCENT = new DecimalFormat("0.00");
    public static int parseAlphaColor(String color, String aString) {
        //aString is the alpha as a fraction of 1, scaled to 0-255
        try{
            // Example: aString "0.5" gives 127.5, cast to 127, hex "7f"; with color "ff0000" the
            // string becomes "#7fff0000", a half-transparent ARGB color.
            int intA = (int)(Float.parseFloat(aString) * 255);
            String hexA = Integer.toHexString(intA);
            String colorStr = "#" + hexA + color;
            return Color.parseColor(colorStr);

        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }


    public static int parseColor(String color, String alpha) {
        return parseAlphaColor(color, alpha);
    }
}
