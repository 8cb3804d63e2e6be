// Stand-in for the maker's utility library (not served): null-safe collection helpers.
package com.lb.library;

import java.util.Collection;

public class CollectionUtils {

    public interface UriExtractor {
        Object extract(Object object);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return size(collection) == 0;
    }

    public static String describe(Collection<?> collection) {
        return String.valueOf(collection);
    }
}
