/*
 * Null and empty checks plus a combined hash. isEmpty treats null and "" alike through TextUtils.
 */
package analytics.config;

import android.text.TextUtils;

import java.util.Arrays;

public final class ValueUtil {
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNotNull(Object object) {
        return !isNull(object);
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * Order-sensitive, through Arrays.hashCode; with no arguments the result is 1.
     */
    public static int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
