/*
 * Dependency that copies install-referrer data from the InstallReferrer singleton into event
 * properties and carries no value of its own. Each field is added only when present: strings when
 * non-empty and timestamps when positive.
 */
package tracking;

import android.text.TextUtils;

import analytics.config.SdkLogger;
import referrer.InstallReferrer;

public class InstallReferrerDependency extends Dependency<Void> {

    public InstallReferrerDependency(String name, String target, boolean isReady) {
        super(name, target, isReady);
    }

    public InstallReferrerDependency(String name, boolean isReady) {
        super(name, isReady);
    }


    /**
     * Every getter is read before any property is put. If an exception is thrown, it is logged and
     * the event keeps whatever properties were already added.
     */
    @Override
    public void fillEvent(SolarEngineEvent event) {
        try {
            InstallReferrer installReferrer = InstallReferrer.getInstance();
            String referrer = installReferrer.getInstallReferrer();
            long referrerClickTimestampSeconds = installReferrer.getReferrerClickTimestampSeconds();
            long referrerClickTimestampServerSeconds = installReferrer.getReferrerClickTimestampServerSeconds();
            long installBeginTimestampSeconds = installReferrer.getInstallBeginTimestampSeconds();
            long installBeginTimestampServerSeconds = installReferrer.getInstallBeginTimestampServerSeconds();
            String installVersion = installReferrer.getInstallVersion();
            boolean isGooglePlayInstant = installReferrer.isGooglePlayInstant();
            if (!TextUtils.isEmpty(referrer)) {
                event.putEventProperty("_install_referrer", referrer);
            }
            // A zero or negative timestamp is treated as unset and left out of the event.
            if (referrerClickTimestampSeconds > 0) {
                event.putEventProperty("_referrer_click_timestamp_seconds", referrerClickTimestampSeconds);
            }
            if (referrerClickTimestampServerSeconds > 0) {
                event.putEventProperty("_referrer_click_timestamp_server_seconds", referrerClickTimestampServerSeconds);
            }
            if (installBeginTimestampSeconds > 0) {
                event.putEventProperty("_install_begin_timestamp_seconds", installBeginTimestampSeconds);
            }
            if (installBeginTimestampServerSeconds > 0) {
                event.putEventProperty("_install_begin_timestamp_server_seconds", installBeginTimestampServerSeconds);
            }
            if (!TextUtils.isEmpty(installVersion)) {
                event.putEventProperty("_install_version", installVersion);
            }
            // The instant flag is sent only when a version or a referrer is present, so an event
            // with no referrer data does not carry a default false.
            if (!TextUtils.isEmpty(installVersion) || !TextUtils.isEmpty(referrer)) {
                event.putEventProperty("_google_play_instant", isGooglePlayInstant);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("GoogleInstallReferrer", "DependencyGoogleInstallReferrer Exception : ", e);
        }
    }

    @Override
    public Void resolveValue() {
        // The type parameter is Void, so null is the only possible value.
        return null;
    }
}
