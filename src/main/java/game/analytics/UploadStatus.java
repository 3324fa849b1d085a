package game.analytics;

public enum UploadStatus {
    UNDEFINED, UNKNOWN_TIMEOUT, NORMAL, BYTEDANCE_RANGERS_APP_LOG, DUMMY, OTHER;

    /**
     * Builds a new array on every call, in declaration order.
     */
    public static UploadStatus[] listAll() {
        return new UploadStatus[]{UNDEFINED, UNKNOWN_TIMEOUT, NORMAL, BYTEDANCE_RANGERS_APP_LOG, DUMMY, OTHER};
    }
}
