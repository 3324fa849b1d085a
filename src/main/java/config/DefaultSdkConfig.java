package config;

/**
 * Configuration of the partner AppLog SDK that the reflective adapter starts: app id, channel,
 * the server region (UriMode) and the SDK's collection switches.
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

    public DefaultSdkConfig setUriMode(UriMode uriMode) {
        this.uriMode = uriMode;
        return this;
    }

    public boolean isImeiEnabled() {
        return imeiEnabled;
    }

    public DefaultSdkConfig setImeiEnabled(boolean imeiEnabled) {
        this.imeiEnabled = imeiEnabled;
        return this;
    }

    public boolean isAutoTrackEnabled() {
        return autoTrackEnabled;
    }

    public DefaultSdkConfig setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
        return this;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public DefaultSdkConfig setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public boolean isMacEnabled() {
        return macEnabled;
    }

    public DefaultSdkConfig setMacEnabled(boolean macEnabled) {
        this.macEnabled = macEnabled;
        return this;
    }

    public boolean isAndroidIdDisabled() {
        return androidIdDisabled;
    }

    public DefaultSdkConfig setAndroidIdDisabled(boolean androidIdDisabled) {
        this.androidIdDisabled = androidIdDisabled;
        return this;
    }

    public boolean isEncryptDisabled() {
        return encryptDisabled;
    }

    public DefaultSdkConfig setEncryptDisabled(boolean encryptDisabled) {
        this.encryptDisabled = encryptDisabled;
        return this;
    }
}
