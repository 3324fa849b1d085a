/*
 * Keeps a per-day running count of log events in SharedPreferences and returns the next number.
 * The count starts again at 1 whenever the locale-formatted date differs from the stored one.
 */
package tracking;

import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.util.Date;

import analytics.config.SdkLogger;
import analytics.config.SharedPreferenceManager;

public class LogCounter {
    public static final String TAG = "LogCounterManager";

    /**
     * The class-level lock keeps two callers from returning the same number.
     */
    public static synchronized int nextLogCount() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        String format = DateFormat.getDateFormat(SolarEngine.getInstance().getAppContext()).format(new Date());
        String string2 = SharedPreferenceManager.getInstance().getString("current_date", "");
        // On first use the stored date is set to today, so the result is the stored log_count plus
        // one, which is 1 by default.
        if (TextUtils.isEmpty(string2)) {
            SdkLogger.debug(TAG, "Cache date is empty, initializing with current date: " + format);
            SharedPreferenceManager.getInstance().putString("current_date", format);
            string2 = format;
        }
        int i = SharedPreferenceManager.getInstance().getInt("log_count", 0);
        SdkLogger.debug(TAG, "currentDate: " + format + " cacheDate: " + string2 + " lastCount: " + i);
        int i2 = i + 1;
        // Compares formatted strings, so changing the device date format also resets the count;
        // with the same date, a stored 4 becomes 5.
        if (!TextUtils.equals(string2, format)) {
            i2 = 1;
            SharedPreferenceManager.getInstance().putString("current_date", format);
            SdkLogger.debug(TAG, "Date changed, reset log count to 1. and update cacheDate.");
        }
        SharedPreferenceManager.getInstance().putInt("log_count", i2);
        SdkLogger.debug(TAG, "Log count updated: " + i2 + " for date: " + format + " in " + (SystemClock.elapsedRealtime() - elapsedRealtime) + " ms");
        return i2;
    }
}
