/*
 * Mutable size holder: width and height are boxed and start null, while rotation starts at 0.
 */
package com.baidu.ugc.model.size;

/**
 * @ClassName SizeInfo
 */

public class SizeInfo {
    public int rotation;
    public Integer width;
    public Integer height;

    public SizeInfo() {
    }
}
