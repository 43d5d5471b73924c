package com.baidu.ugc.utils;

/**
 * Optional parts that may be missing from the build, made by class name.
 */
public class ReflectionUtils {

    /** A new instance through the no-argument constructor, or null when the class is missing. */
    public static Object getNewInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            return null;
        }
    }
}
