package com.baidu.ugc.utils;

import android.net.Uri;

import java.util.List;

/**
 * Classifies URI strings by the avrecorder scheme and, in two of the checks, by the first path
 * segment. Each method parses on its own and returns false when parsing throws, the scheme differs
 * or there is no path segment.
 */
public class AvrecorderUriUtils {
    public static boolean isAvrecorderUri(String uri) {
        Uri avrecorderUri = null;
        try {
            avrecorderUri = Uri.parse(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == avrecorderUri) {
            return false;
        }
        // The scheme match is case-sensitive, unlike the segment comparisons below.
        if ("avrecorder".equals(avrecorderUri.getScheme())) {
            return true;
        }
        return false;
    }

    public static boolean isShootUri(String uri) {
        Uri avrecorderUri = null;
        try {
            avrecorderUri = Uri.parse(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == avrecorderUri) {
            return false;
        }
        if (!"avrecorder".equals(avrecorderUri.getScheme())) {
            return false;
        }
        List<String> pathSegments = avrecorderUri.getPathSegments();
        if (null == pathSegments || pathSegments.isEmpty()) {
            return false;
        }
        String firstShootPath = "/" + pathSegments.get(0);
        return "/shoot".equalsIgnoreCase(firstShootPath);
    }

    public static boolean isMultimediaUri(String uri) {
        Uri avrecorderUri = null;
        try {
            avrecorderUri = Uri.parse(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == avrecorderUri) {
            return false;
        }
        if (!"avrecorder".equals(avrecorderUri.getScheme())) {
            return false;
        }
        List<String> pathSegments = avrecorderUri.getPathSegments();
        if (null == pathSegments || pathSegments.isEmpty()) {
            return false;
        }
        String firstShootPath = "/" + pathSegments.get(0);
        return "/multimedia".equalsIgnoreCase(firstShootPath);
    }
}
