package tracking;

import android.os.SystemClock;

import analytics.config.SdkLogger;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manager for tracking ad display duration.
 * Records ad show start time and calculates the shown duration, excluding time the app spent in background.
 */
public class AdDurationManager {
    public static final String TAG = "AdDurationManager";
    /** Key of the ad unique id property */
    public static final String AD_UNIQUE_ID_KEY = "_ad_unique_id";
    
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile AdDurationManager instance;
    
    // Store ad show start time with unique id as key
    public final ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();
    // Store background start time (when app goes to background)
    public final ConcurrentHashMap<String, Long> backgroundStartTimes = new ConcurrentHashMap<>();
    // Store total background duration (accumulated background time)
    public final ConcurrentHashMap<String, Long> backgroundTotals = new ConcurrentHashMap<>();
    
    private AdDurationManager() {
    }
    
    /**
     * Get singleton instance
     */
    public static AdDurationManager getInstance() {
        if (instance == null) {
            synchronized (AdDurationManager.class) {
                if (instance == null) {
                    instance = new AdDurationManager();
                }
            }
        }
        return instance;
    }


    /**
     * Start tracking ad show (record start time when ad is displayed)
     * 
     * If the same uniqueId is already being tracked, the old start time is overwritten.
     * 
     * @param uniqueId The unique id of the ad
     */
    public void startAdShow(String uniqueId) {
        if (uniqueId == null || uniqueId.trim().isEmpty()) {
            SdkLogger.warn(TAG, "UniqueId is null or empty, cannot record ad show start");
            return;
        }
        
        // elapsedRealtime is monotonic and keeps counting in deep sleep, so wall clock changes do
        // not affect durations.
        long startTime = SystemClock.elapsedRealtime();
        
        startTimes.put(uniqueId, startTime);
        // A new show has no background time yet, whatever an earlier show of this id left behind.
        backgroundStartTimes.remove(uniqueId);
        backgroundTotals.remove(uniqueId);
        
        SdkLogger.debug(TAG, "Recorded ad show start: " + uniqueId + " at " + startTime);
    }
    
    /**
     * Get ad display duration and remove the start time record
     * Duration = (current time when calling this method) - (start time when ad was shown)
     * If app was in background during this time, that background time is subtracted.
     * @param uniqueId The unique id of the ad
     * @return Duration in milliseconds, 0 if the duration is invalid, or -1 if start time not found
     */
    public long getDuration(String uniqueId) {
        if (uniqueId == null || uniqueId.trim().isEmpty()) {
            SdkLogger.warn(TAG, "UniqueId is null or empty, cannot calculate duration");
            return -1;
        }
        
        // Remove start time and get it
        Long startTime = startTimes.remove(uniqueId);
        
        // The start time is already removed, so a second call for the same id returns -1.
        if (startTime == null) {
            SdkLogger.warn(TAG, "No start time found for uniqueId: " + uniqueId);
            return -1;
        }
        
        long currentTime = SystemClock.elapsedRealtime();
        long duration = currentTime - startTime;
        
        // Validate duration: should be positive and reasonable (less than 24 hours)
        if (duration < 0) {
            SdkLogger.warn(TAG, "Invalid duration (negative): " + duration + " for uniqueId: " + uniqueId);
            return 0;
        }
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int. Values outside 0 to that
        // limit return 0.
        if (duration > 24 * 60 * 60 * 1000) { // More than 24 hours
            SdkLogger.warn(TAG, "Duration too long: " + duration + "ms for uniqueId: " + uniqueId);
            return 0;
        }
        
        // Subtract total background time if app was in background
        Long totalBgDuration = backgroundTotals.remove(uniqueId);
        // Example: shown at 1,000 ms and read at 11,000 ms gives 10,000. With a background total
        // of 3,000, the result is 7,000.
        if (totalBgDuration != null && totalBgDuration > 0) {
            duration -= totalBgDuration;
            SdkLogger.debug(TAG, "Subtracted background time: " + totalBgDuration + "ms for uniqueId: " + uniqueId);
        }
        
        // If there was an active background session that didn't restore, subtract it too
        Long bgStart = backgroundStartTimes.remove(uniqueId);
        // Covers reading the duration while the app is still in background, with no
        // onAppForeground since onAppBackground.
        if (bgStart != null) {
            long currentBgDuration = SystemClock.elapsedRealtime() - bgStart;
            if (currentBgDuration > 0) {
                duration -= currentBgDuration;
                SdkLogger.debug(TAG, "Subtracted current background time: " + currentBgDuration + "ms for uniqueId: " + uniqueId);
            }
        }
        
        SdkLogger.debug(TAG, "Calculated ad duration: " + duration + "ms for uniqueId: " + uniqueId);
        return duration;
    }
    
    
    /**
     * Clear all tracking records (useful for cleanup)
     */
    public void clearAll() {
        startTimes.clear();
        backgroundStartTimes.clear();
        backgroundTotals.clear();
        SdkLogger.debug(TAG, "Cleared all ad duration records");
    }
    
    /**
     * Get count of active tracking records (for debugging)
     * @return Number of ads currently being tracked
     */
    public int getActiveCount() {
        return startTimes.size();
    }
    
    /**
     * Call when app goes to background
     * Records current time as background start for all active ads
     */
    public void onAppBackground() {
        // Only ads with a start time at this moment get a background start. Calling this again
        // overwrites the start with the later time.
        long currentTime = SystemClock.elapsedRealtime();
        // keySet() is called through AbstractMap so the call returns a plain Set
        for (String uniqueId : ((AbstractMap<String, Long>) startTimes).keySet()) {
            backgroundStartTimes.put(uniqueId, currentTime);
            SdkLogger.debug(TAG, "App background, recorded background start time for uniqueId: " + uniqueId);
        }
    }
    
    /**
     * Call when app returns to foreground
     * Accumulates background duration for all active ads
     */
    public void onAppForeground() {
        // Example: background at 5,000 ms and foreground at 8,000 ms adds 3,000 to that ad's
        // total. Ads without a background start are skipped.
        long currentTime = SystemClock.elapsedRealtime();
        // keySet() is called through AbstractMap so the call returns a plain Set
        for (String uniqueId : ((AbstractMap<String, Long>) startTimes).keySet()) {
            Long bgStart = backgroundStartTimes.remove(uniqueId);
            if (bgStart != null) {
                long bgDuration = currentTime - bgStart;
                if (bgDuration > 0) {
                    // A missing total counts as 0, so the first background period starts the sum.
                    Long storedTotal = backgroundTotals.get(uniqueId);
                    long currentTotal = storedTotal != null ? storedTotal : 0L;
                    long newTotal = currentTotal + bgDuration;
                    backgroundTotals.put(uniqueId, newTotal);
                    SdkLogger.debug(TAG, "App foreground, added background time: " + bgDuration + "ms for uniqueId: " + uniqueId);
                }
            }
        }
    }
}
