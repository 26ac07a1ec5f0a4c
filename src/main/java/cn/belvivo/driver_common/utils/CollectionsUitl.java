package cn.belvivo.driver_common.utils;

import java.util.Collection;

/**
 * Collection helpers.
 */
public class CollectionsUitl {

    /** The size, 0 for null. */
    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /** True for null or no elements. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
