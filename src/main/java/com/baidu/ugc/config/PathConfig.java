/*
 * Holds a directory path and file name as mutable process-wide static fields.
 */
package com.baidu.ugc.config;

public class PathConfig {

    public static String dirPath;
    public static String fileName;
}
