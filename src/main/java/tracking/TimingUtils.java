/*
 * Records start times in shared preferences under string keys, using the elapsed-since-boot clock,
 * and returns the milliseconds passed since a key was recorded.
 */
package tracking;

import android.os.SystemClock;
import android.text.TextUtils;

import analytics.config.SharedPreferenceManager;

/**
 * 计时相关的工具方法封装。
 */
public class TimingUtils {

    /**
     * 记录指定 key 的起始时间。
     */
    public static void markStart(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferenceManager.getInstance().putLong(key, SystemClock.elapsedRealtime());
    }

    /**
     * 计算指定 key 从记录到当前的耗时（毫秒）。
     */
    public static long elapsedSince(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        long start = SharedPreferenceManager.getInstance().getLong(key, 0L);
        // A missing key reads 0, so an unrecorded key yields 0 instead of the full time since
        // boot.
        if (start == 0) {
            return 0;
        }
        return SystemClock.elapsedRealtime() - start;
    }
}
