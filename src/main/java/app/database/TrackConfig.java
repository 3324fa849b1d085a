package app.database;

/**
 * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms (seven days), which still fits in an int.
 */
public class TrackConfig {

    public static final String TAG = "TrackManager";

    public static final int BATCH_SIZE = 50;

    public static final int TIMEOUT_MS = 15 * 1000;

    public static final int MAX_CACHE = 200;

    public static final int MAX_AGE_MS = 7 * 24 * 60 * 60 * 1000;

    public static final String DB_NAME_FORMAT = "%s.db";

    public static final int VERSION = 2;

    public static boolean debugEnabled = false;
}
