/*
 * Holds fixed build flags as static constants that the static initializer sets once, and exposes
 * them through getters on one shared instance whose constructor is private.
 */
package app.flags;

import androidx.annotation.NonNull;

public final class Flags {
    public static final boolean debugEnabled;

    @NonNull
    public static final Flags instance;

    @NonNull
    public static final String label;
    public static final boolean releaseEnabled;

    private Flags() {
    }

    public final boolean isDebugEnabled() {
        return debugEnabled;
    }

    @NonNull
    public final String getLabel() {
        return label;
    }

    public final boolean isReleaseEnabled() {
        return releaseEnabled;
    }

    static {
        debugEnabled = false;
        instance = new Flags();

        label = "";
        releaseEnabled = true;
    }
}
