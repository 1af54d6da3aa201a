/*
 * True for null as well as for an empty collection, so callers need no separate null check.
 */
package com.solsarex.yiguosong.utils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
