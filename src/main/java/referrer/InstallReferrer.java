/*
 * Fills the referrer fields either from stored preferences or from one asynchronous client
 * connection. The fields start empty or zero, so getters called before the callback runs return
 * those defaults. Every path of init ends in notifyReady, including stored values, an error
 * response, a disconnect and a thrown client error.
 */
package referrer;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import org.json.JSONObject;

import analytics.config.SdkLogger;
import analytics.config.SharedPreferenceManager;
import tracking.SolarEngine;

/**
 * The app store's install referrer, asked once through the install-referrer client and kept in the
 * SDK's preferences. Where the store's service is absent the values stay empty. Either way the
 * "install_referrer" dependency is marked ready, so the install event stops waiting for it.
 */
public class InstallReferrer {
    public static final String TAG = "InstallReferrer";
    /**
     * volatile, so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    public static volatile InstallReferrer instance;
    public String installReferrer = "";
    public long referrerClickTimestampSeconds;
    public long referrerClickTimestampServerSeconds;
    public long installBeginTimestampSeconds;
    public long installBeginTimestampServerSeconds;
    public String installVersion = "";
    public boolean googlePlayInstant;
    /**
     * The client's setup response code when it gave no referrer, else empty.
     */
    public String limitState = "";

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check inside the lock keeps two racing threads from each creating one.
     */
    public static InstallReferrer getInstance() {
        if (instance == null) {
            synchronized (InstallReferrer.class) {
                if (instance == null) {
                    instance = new InstallReferrer();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the stored referrer, or asks the store once when none was stored.
     */
    public void init(Context context) {
        SharedPreferenceManager prefs = SharedPreferenceManager.getInstance();
        // store writes this flag after all other values, so finding it true means every value
        // below was saved. A read that failed before the flag was written leaves it false, and the
        // next init asks the store again.
        if (prefs.getBoolean("is_save_installreferrer", false)) {
            installReferrer = prefs.getString("install_referrer", "");
            referrerClickTimestampSeconds = prefs.getLong("referrer_click_timestamp_seconds", 0L);
            referrerClickTimestampServerSeconds = prefs.getLong("referrer_click_timestamp_server_seconds", 0L);
            installBeginTimestampSeconds = prefs.getLong("install_begin_timestamp_seconds", 0L);
            installBeginTimestampServerSeconds = prefs.getLong("install_begin_timestamp_server_seconds", 0L);
            installVersion = prefs.getString("install_version", "");
            googlePlayInstant = prefs.getBoolean("google_play_instant", false);
            // Stored values need no connection, so the dependency is marked ready at once.
            notifyReady();
            return;
        }
        try {
            final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
            // startConnection returns immediately; the listener runs later, so init returns before
            // any referrer value is set.
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        // store reads through the client, so it must run before endConnection
                        // below.
                        store(client);
                    } else {
                        // The response code is kept as its decimal text, which lets callers tell a
                        // refused lookup apart from one that has not finished.
                        limitState = String.valueOf(responseCode);
                        SdkLogger.debug(TAG, "install referrer not available, code = " + responseCode);
                    }
                    client.endConnection();
                    // Both the OK and the error branch mark the dependency ready, so the install
                    // event never waits on a failed lookup.
                    notifyReady();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    notifyReady();
                }
            });
        } catch (Throwable e) {
            SdkLogger.errorWithException(TAG, "install referrer client error", e);
            notifyReady();
        }
    }

    /**
     * Copies the client's details into the fields and then into preferences. On an exception the
     * completion flag is not written, so the lookup is repeated at the next init.
     */
    public final void store(InstallReferrerClient client) {
        try {
            ReferrerDetails details = client.getInstallReferrer();
            installReferrer = details.getInstallReferrer();
            referrerClickTimestampSeconds = details.getReferrerClickTimestampSeconds();
            referrerClickTimestampServerSeconds = details.getReferrerClickTimestampServerSeconds();
            installBeginTimestampSeconds = details.getInstallBeginTimestampSeconds();
            installBeginTimestampServerSeconds = details.getInstallBeginTimestampServerSeconds();
            installVersion = details.getInstallVersion();
            googlePlayInstant = details.getGooglePlayInstantParam();
            SharedPreferenceManager prefs = SharedPreferenceManager.getInstance();
            prefs.putString("install_referrer", installReferrer);
            prefs.putLong("referrer_click_timestamp_seconds", referrerClickTimestampSeconds);
            prefs.putLong("referrer_click_timestamp_server_seconds", referrerClickTimestampServerSeconds);
            prefs.putLong("install_begin_timestamp_seconds", installBeginTimestampSeconds);
            prefs.putLong("install_begin_timestamp_server_seconds", installBeginTimestampServerSeconds);
            prefs.putString("install_version", installVersion);
            prefs.putBoolean("google_play_instant", googlePlayInstant);
            prefs.putBoolean("is_save_installreferrer", true);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "read install referrer error", e);
        }
    }

    /**
     * The dependency is identified only by the "install_referrer" string, so the same name must be
     * used wherever that dependency is awaited.
     */
    public final void notifyReady() {
        SolarEngine.getInstance().getDependConfigManager().notifyReady("install_referrer");
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public long getReferrerClickTimestampSeconds() {
        return referrerClickTimestampSeconds;
    }

    public long getReferrerClickTimestampServerSeconds() {
        return referrerClickTimestampServerSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginTimestampSeconds;
    }

    public long getInstallBeginTimestampServerSeconds() {
        return installBeginTimestampServerSeconds;
    }

    public String getInstallVersion() {
        return installVersion;
    }

    public boolean isGooglePlayInstant() {
        return googlePlayInstant;
    }

    public String getLimitState() {
        return limitState;
    }

    /**
     * The second referrer source is not part of this build, so there is none.
     */
    public JSONObject getMetaInstallReferrer() {
        return null;
    }
}
