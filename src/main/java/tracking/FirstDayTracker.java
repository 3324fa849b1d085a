/*
 * Decides whether the app is still inside its first-day window and keeps the answer in
 * SharedPreferences. checkFirstDay saves a window and answers true when none is stored; otherwise
 * it compares the current time with the saved bounds. Once the time is outside, it stores
 * is_frist_day as false and disables the tracker, so every later call returns false. The remaining
 * methods manage boolean flags that default to true.
 */
package tracking;

import analytics.config.SharedPreferenceManager;

public class FirstDayTracker {
    public static volatile FirstDayTracker instance = null;
    public long firstDayStart;
    public long firstDayEnd;
    /**
     * Once false, checkFirstDay returns false without reading preferences.
     */
    public boolean enabled = true;

    public static FirstDayTracker getInstance() {
        if (instance == null) {
            synchronized (FirstDayTracker.class) {
                if (instance == null) {
                    instance = new FirstDayTracker();
                }
            }
        }
        return instance;
    }

    // The window runs from one day before the current full hour to 25 hours after it.
    public final void saveFirstDayInterval() {
        long currentTimeMillis = System.currentTimeMillis();
        // Rounds down to the hour: at 10:37 the base is 10:00, which gives a start of 10:00 one
        // day earlier and an end of 11:00 the next day.
        long j = currentTimeMillis - (currentTimeMillis % 3600000);
        this.firstDayStart = j - 86400000;
        this.firstDayEnd = j + 90000000;
        SharedPreferenceManager.getInstance().putLong("first_day_start_time_interval", this.firstDayStart);
        SharedPreferenceManager.getInstance().putLong("first_day_end_time_interval", this.firstDayEnd);
    }

    public boolean loadFirstDayInterval() {
        // Reads preferences only while both fields are zero. A stored pair with either value zero
        // counts as missing, so checkFirstDay saves a fresh interval.
        if (this.firstDayStart == 0 && this.firstDayEnd == 0) {
            this.firstDayStart = SharedPreferenceManager.getInstance().getLong("first_day_start_time_interval", 0L);
            this.firstDayEnd = SharedPreferenceManager.getInstance().getLong("first_day_end_time_interval", 0L);
            return this.firstDayStart != 0 && this.firstDayEnd != 0;
        }
        return true;
    }

    public boolean isFlagSet(String str) {
        return SharedPreferenceManager.getInstance().getBoolean(str, true);
    }

    /**
     * After a true result the key holds false: the first read gets the default true and stores
     * false, and later reads get false.
     */
    public boolean consumeFlag(String str) {
        boolean z = SharedPreferenceManager.getInstance().getBoolean(str, true);
        if (z) {
            SharedPreferenceManager.getInstance().putBoolean(str, false);
        }
        return z;
    }

    public boolean checkFirstDay() {
        if (this.enabled) {
            if (SharedPreferenceManager.getInstance().getBoolean("is_frist_day", true)) {
                if (!loadFirstDayInterval()) {
                    saveFirstDayInterval();
                    return true;
                }
                boolean isWithinFirstDay = isWithinFirstDay();
                if (!isWithinFirstDay) {
                    SharedPreferenceManager.getInstance().putBoolean("is_frist_day", false);
                    this.enabled = false;
                }
                return isWithinFirstDay;
            }
            this.enabled = false;
            return false;
        }
        return false;
    }

    public final boolean isWithinFirstDay() {
        long currentTimeMillis = System.currentTimeMillis();
        return currentTimeMillis >= this.firstDayStart && currentTimeMillis <= this.firstDayEnd;
    }

    public void clearFlag(String str) {
        SharedPreferenceManager.getInstance().putBoolean(str, false);
    }
}
