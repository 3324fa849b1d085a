package analytics.config;

import android.content.Context;

public class DefaultProvider {

    public static volatile DefaultProvider INSTANCE;

    /**
     * Double-checked lazy creation; the volatile field makes the published instance visible to
     * every thread.
     */
    public static DefaultProvider getInstance() {
        if (INSTANCE == null) {
            synchronized (DefaultProvider.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DefaultProvider();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Context context) {
    }

    /**
     * Always returns ""; init stores nothing.
     */
    public String getIdentifier() {
        return "";
    }

    public String getAlternateIdentifier() {
        return "";
    }

}
