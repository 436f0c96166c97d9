/*
 * Collection helpers that accept null, treating a null collection as empty with size 0.
 */
package cn.norvero.bdlsspace.utils;

import android.support.annotation.Nullable;

import java.util.Collection;
import java.util.Random;

public class CollectionUtils {

    /**
     * Returned by getRandomPosition when there is no element to pick.
     */
    public static final int INVALID_POSITION = -1;

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null ? true : collection.isEmpty();
    }

    public static boolean validPosition(@Nullable Collection<?> collection, int position) {
        return !isEmpty(collection) && position >= 0 && position < collection.size();
    }

    public static int size(@Nullable Collection<?> collection) {
        return isEmpty(collection) ? 0 : collection.size();
    }

    public static int getRandomPosition(@Nullable Collection<?> collection) {
        final int size = size(collection);
        // Picks uniformly from 0 to size-1, e.g. size 3 gives 0, 1 or 2.
        return size <= 0 ? INVALID_POSITION : new Random().nextInt(size - 0) + 0;
    }
}
