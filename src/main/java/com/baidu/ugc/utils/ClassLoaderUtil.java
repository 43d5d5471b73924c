/*
 * Builds objects from a class name by reflection: newInstanceWithArgs looks up a declared
 * constructor with getConstructor and passes it to newInstanceFromConstructor, while newInstance
 * takes the no-argument path. Every method catches any exception, prints its stack trace to
 * standard output and returns null instead of throwing.
 */
package com.baidu.ugc.utils;

import java.lang.reflect.Constructor;

/**
 * 通过反射创建实例的工具
 */
public class ClassLoaderUtil {
    public static Constructor<?> getConstructor(String className, Class<?>... parameterTypes) {
        Constructor<?> constructor = null;
        try {
            Class<?> serviceClass = Class.forName(className);
            // getDeclaredConstructor also matches non-public constructors, which is why
            // newInstanceFromConstructor calls setAccessible before invoking one.
            constructor = serviceClass.getDeclaredConstructor(parameterTypes);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return constructor;
    }

    public static Object newInstance(String className) {
        Object object = null;
        try {
            Class<?> serviceClass = Class.forName(className);
            object = serviceClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return object;
    }

    public static Object newInstanceWithArgs(String className, Class<?>[] cArgs, Object[] args) {
        Object object = null;
        try {
            // If the lookup fails, the constructor is null, and the call below then fails inside
            // its own catch and returns null.
            Constructor<?> constructor = getConstructor(className, cArgs);
            object = ClassLoaderUtil.newInstanceFromConstructor(constructor, args);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return object;
    }

    public static Object newInstanceFromConstructor(Constructor<?> constructor, Object... args) {
        Object object = null;
        try {
            constructor.setAccessible(true);
            object = constructor.newInstance(args);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return object;
    }
}
