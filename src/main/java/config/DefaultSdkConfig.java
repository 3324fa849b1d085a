/*
 * Keeps the app id and channel in final fields and the switches in public mutable fields, which
 * default to false and to DEFAULT. The getters return each field as it stands at the moment of the
 * call, so changes made after construction show through.
 */
package config;

/**
 * Configuration of the partner AppLog SDK that the reflective adapter starts: app id, channel,
 * the server region (UriMode) and the SDK's collection switches, set on its public fields.
 */
public class DefaultSdkConfig implements SdkConfig {
    public enum UriMode {
        DEFAULT, TOB_CHINA_NEW
    }

    public final String appId;
    public final String channel;
    public UriMode uriMode = UriMode.DEFAULT;
    public boolean imeiEnabled;
    public boolean autoTrackEnabled;
    public boolean logEnabled;
    public boolean macEnabled;
    /**
     * This flag and encryptDisabled work the other way round: true turns the feature off, while
     * the other switches turn theirs on.
     */
    public boolean androidIdDisabled;
    public boolean encryptDisabled;

    public DefaultSdkConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public UriMode getUriMode() {
        return uriMode;
    }

    public boolean isImeiEnabled() {
        return imeiEnabled;
    }

    public boolean isAutoTrackEnabled() {
        return autoTrackEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isMacEnabled() {
        return macEnabled;
    }

    public boolean isAndroidIdDisabled() {
        return androidIdDisabled;
    }

    public boolean isEncryptDisabled() {
        return encryptDisabled;
    }
}
