/*
 * Treats a null collection the same as an empty one, so callers need no separate null check.
 */
package com.baidu.ugc.utils;

import java.util.Collection;

/**
 * Collection checks.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
