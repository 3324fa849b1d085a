/*
 * Reads the package's first install time through DeviceInfo and logs any Throwable, not only
 * exceptions, through SdkLogger, answering 0 instead, so callers must treat 0 as an unknown time.
 */
package analytics.config;

import android.content.Context;

/**
 * Reads when the app was first installed, to tell a reinstall from a normal start.
 */
public final class InstallTimeUtil {
    private InstallTimeUtil() {
    }

    /**
     * The package's first install time in ms, or 0 when it cannot be read.
     */
    public static long getFirstInstallTime(Context context) {
        try {
            return DeviceInfo.getPackageInfo(context, context.getPackageName()).firstInstallTime;
        } catch (Throwable e) {
            SdkLogger.errorWithException("InstallTimeUtil", "getFirstInstallTime", e);
            return 0L;
        }
    }
}
