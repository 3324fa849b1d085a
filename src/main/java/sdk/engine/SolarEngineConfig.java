/*
 * Holds the engine's startup settings. They are filled in through the nested
 * SolarEngineConfigBuilder and turned into a SolarEngineConfig by build(). The builder keeps
 * public fields with defaults, which its chained setters overwrite. The config constructor copies
 * each builder value once, so later builder edits leave a built config alone, except through list
 * and object references the two share. Most config fields are final, but debug mode, 2G reporting,
 * IPv6, GDPR area, remoteConfig and the event listener can still change after build. Some builder
 * setters do more than store a value: the auto-track list switches features on a shared
 * AutoTrackManager at once, and the OAID, Android ID and IMEI switches are ignored while
 * EngineUtils reports an opt-out.
 */
package sdk.engine;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

import analytics.config.EngineUtils;
import analytics.config.ValueUtil;
import autotrack.AutoTrackEventType;
import autotrack.AutoTrackManager;
import game.analytics.AnalyticsPlatform;
import option.ConfigOption;
import remote.CustomDomainConfig;
import remote.CustomIdInfo;

/**
 * Several getters are named after the setting rather than the field, so trace a value by its
 * field: isWeakNetworkAllowed reads enable2GReporting, isScreenSizeEnabled reads enableScreenWh,
 * isUserAgentEnabled reads enableUa and getFacebookAppId reads fbAppId.
 */
public final class SolarEngineConfig {
    /**
     * Final and set only from the builder. There, enableDebugLog can turn it on, but nothing turns
     * it back off.
     */
    public final boolean debugLog;
    /**
     * Non-final: setDebugModel can flip it after build, so a value read earlier may already be
     * stale.
     */
    public boolean debugModel;
    /**
     * Returned by isWeakNetworkAllowed and changeable after build through setEnable2GReporting.
     */
    public boolean enable2GReporting;
    /**
     * This is the same list object the builder held, not a copy, and it is null when the builder
     * setter was never called. The page-view and click switches the list implies were already
     * applied to AutoTrackManager when the builder setter ran.
     */
    public final List<AutoTrackEventType> autoTrackEventTypeList;
    /**
     * The initializer is overwritten in the constructor, so the value that takes effect is the
     * builder's, whose default is also true.
     */
    public boolean enableIpv6Address = true;
    public boolean gdprArea;
    /**
     * Like androidIdEnabled and imeiEnabled below, the initializer is always overwritten by the
     * constructor. The field is non-final, yet this class has no setter for it.
     */
    public boolean oaidEnabled = true;
    public boolean androidIdEnabled = true;
    public boolean imeiEnabled = true;
    public final boolean coppaEnabled;
    public final boolean kidsAppEnabled;
    public final boolean adPersonalizationEnabled;
    public final boolean adUserDataEnabled;
    public final boolean enableLanguage;
    public final boolean enableLocale;
    public final boolean enableTimeZone;
    public final boolean enableScreenWh;
    public final boolean enableDensity;
    public final boolean enableNetworkType;
    public final boolean enableUa;
    public final boolean enableAttribution;
    public final boolean enableAnalytics;
    /**
     * Null unless setPartners was called on the builder.
     */
    public final List<AnalyticsPlatform> partners;
    /**
     * The trust manager and hostname verifier are both null unless set on the builder, and the
     * getters return them exactly as stored.
     */
    public final X509TrustManager trustManager;
    public final HostnameVerifier hostnameVerifier;
    /**
     * Non-final because getRemoteConfig replaces a null here with a new CustomIdInfo on first
     * read.
     */
    public CustomIdInfo remoteConfig;
    public final boolean enableDeferredDeeplink;
    public final String fbAppId;
    public final CustomDomainConfig customDomain;
    public final boolean supportMultiProcess;
    /**
     * A boxed Boolean, so null (the builder setter was never called) stays distinct from an
     * explicit false. Unboxing it without a null check throws NullPointerException, and the same
     * holds for disableGaidRetry.
     */
    public final Boolean disableOaidRetry;
    public final Boolean disableGaidRetry;
    /**
     * Not copied from the builder: it stays null until setEventListener is called on the built
     * config.
     */
    public ConfigCallback eventListener;

    /**
     * Copies each builder field exactly once; eventListener is the only field not assigned here. A
     * null builder throws NullPointerException at the first read. The static read* helpers and the
     * direct field reads return the same builder fields, so mixing them does not change the
     * result.
     */
    public SolarEngineConfig(SolarEngineConfigBuilder builder) {
        this.debugLog = SolarEngineConfigBuilder.readDebugLog(builder);
        this.trustManager = SolarEngineConfigBuilder.readTrustManager(builder);
        this.hostnameVerifier = SolarEngineConfigBuilder.readHostnameVerifier(builder);
        this.customDomain = builder.customDomain;
        this.debugModel = SolarEngineConfigBuilder.readDebugModel(builder);
        this.enable2GReporting = SolarEngineConfigBuilder.readEnable2GReporting(builder);
        this.enableIpv6Address = SolarEngineConfigBuilder.readEnableIpv6(builder);
        this.autoTrackEventTypeList = SolarEngineConfigBuilder.readAutoTrackEventTypeList(builder);
        this.gdprArea = SolarEngineConfigBuilder.readGdprArea(builder);
        this.coppaEnabled = builder.coppaEnabled;
        // May store null; getRemoteConfig fills it in lazily later.
        this.remoteConfig = SolarEngineConfigBuilder.readRemoteConfig(builder);
        this.kidsAppEnabled = builder.kidsAppEnabled;
        this.adPersonalizationEnabled = SolarEngineConfigBuilder.readAdPersonalizationEnabled(builder);
        this.adUserDataEnabled = SolarEngineConfigBuilder.readAdUserDataEnabled(builder);
        this.fbAppId = builder.fbAppId;
        this.enableDeferredDeeplink = builder.enableDeferredDeeplink;
        this.supportMultiProcess = SolarEngineConfigBuilder.readSupportMultiProcess(builder);

        this.oaidEnabled = SolarEngineConfigBuilder.readOaidEnabled(builder);
        this.androidIdEnabled = SolarEngineConfigBuilder.readAndroidIdEnabled(builder);
        this.imeiEnabled = SolarEngineConfigBuilder.readImeiEnabled(builder);
        this.enableLanguage = SolarEngineConfigBuilder.readLanguageEnabled(builder);
        this.enableLocale = SolarEngineConfigBuilder.readLocaleEnabled(builder);
        this.enableTimeZone = SolarEngineConfigBuilder.readTimeZoneEnabled(builder);
        this.enableScreenWh = SolarEngineConfigBuilder.readScreenWhEnabled(builder);
        this.enableDensity = SolarEngineConfigBuilder.readDensityEnabled(builder);
        this.enableNetworkType = SolarEngineConfigBuilder.readNetworkTypeEnabled(builder);
        this.enableUa = SolarEngineConfigBuilder.readUaEnabled(builder);
        this.enableAttribution = SolarEngineConfigBuilder.readAttributionEnabled(builder);
        this.enableAnalytics = SolarEngineConfigBuilder.readAnalyticsEnabled(builder);
        this.partners = SolarEngineConfigBuilder.readPartners(builder);
        // Both retry flags keep the builder's null when their setters were never called.
        this.disableOaidRetry = SolarEngineConfigBuilder.readDisableOaidRetry(builder);
        this.disableGaidRetry = SolarEngineConfigBuilder.readDisableGaidRetry(builder);
    }

    public boolean isTimeZoneEnabled() {
        return enableTimeZone;
    }

    public boolean isUserAgentEnabled() {
        return enableUa;
    }

    public boolean isGdprArea() {
        return gdprArea;
    }

    public boolean isImeiEnabled() {
        return imeiEnabled;
    }

    public boolean isKidsAppEnabled() {
        return kidsAppEnabled;
    }

    public boolean isOaidEnabled() {
        return oaidEnabled;
    }

    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    /**
     * These post-build setters change this object in place, so every holder of the same config
     * instance sees the new value.
     */
    public void setDebugModel(boolean mDebugModel) {
        this.debugModel = mDebugModel;
    }

    public void setEnable2GReporting(boolean enable2GReporting) {
        this.enable2GReporting = enable2GReporting;
    }

    public void setEnableIpv6Address(boolean enableIpv6Address) {
        this.enableIpv6Address = enableIpv6Address;
    }

    public void setGdprArea(boolean gdprArea) {
        this.gdprArea = gdprArea;
    }

    /**
     * The only way to attach a listener, since the builder has no field for it.
     */
    public void setEventListener(ConfigCallback eventListener) {
        this.eventListener = eventListener;
    }

    public boolean isAdPersonalizationEnabled() {
        return adPersonalizationEnabled;
    }

    public boolean isAdUserDataEnabled() {
        return adUserDataEnabled;
    }

    public ConfigCallback getEventListener() {
        return eventListener;
    }

    public List<AutoTrackEventType> getAutoTrackEventTypeList() {
        return autoTrackEventTypeList;
    }

    public CustomDomainConfig getCustomDomain() {
        return customDomain;
    }

    /**
     * Both retry getters can return null; callers must check before treating the result as a
     * boolean.
     */
    public Boolean getDisableGaidRetry() {
        return disableGaidRetry;
    }

    public Boolean getDisableOaidRetry() {
        return disableOaidRetry;
    }

    /**
     * Null when the builder's setFbAppId was never called.
     */
    public String getFacebookAppId() {
        return fbAppId;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    /**
     * Null unless setPartners was given a list, and then it is the caller's own list object.
     */
    public List<AnalyticsPlatform> getPartners() {
        return partners;
    }

    /**
     * Lazy: on a config built without a remoteConfig, the first call creates an empty CustomIdInfo
     * and keeps it, so later calls return that same object.
     */
    public CustomIdInfo getRemoteConfig() {
        if (remoteConfig == null) {
            remoteConfig = new CustomIdInfo();
        }
        return remoteConfig;
    }

    /**
     * Read by TrackerUtils only under blanked keys; this build sets no such value.
     */
    public String getExtraInfo() {
        return "";
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public boolean isAndroidIdEnabled() {
        return androidIdEnabled;
    }

    public boolean isCoppaEnabled() {
        return coppaEnabled;
    }

    /**
     * Fixed at build time, unlike debugModel, which can still be changed.
     */
    public boolean isDebugLog() {
        return debugLog;
    }

    public boolean isDebugModel() {
        return debugModel;
    }

    /**
     * True only when the builder or setEnable2GReporting turned 2G reporting on; the default is
     * false.
     */
    public boolean isWeakNetworkAllowed() {
        return enable2GReporting;
    }

    public boolean isEnableAnalytics() {
        return enableAnalytics;
    }

    public boolean isEnableAttribution() {
        return enableAttribution;
    }

    public boolean isEnableDeferredDeeplink() {
        return enableDeferredDeeplink;
    }

    public boolean isDensityEnabled() {
        return enableDensity;
    }

    /**
     * True by default, because the builder starts enableIpv6Address at true; it can be changed
     * after build.
     */
    public boolean isEnableIpv6Address() {
        return enableIpv6Address;
    }

    public boolean isLanguageEnabled() {
        return enableLanguage;
    }

    public boolean isLocaleEnabled() {
        return enableLocale;
    }

    public boolean isNetworkTypeEnabled() {
        return enableNetworkType;
    }

    public boolean isScreenSizeEnabled() {
        return enableScreenWh;
    }

    /**
     * Reads remoteConfig directly rather than through getRemoteConfig, so it prints null instead
     * of creating one. trustManager, hostnameVerifier and eventListener do not appear in the text.
     */
    @Override
    public String toString() {
        return "SolarEngineConfig{" +
                "debugLog=" + debugLog +
                ", isDebugModel=" + debugModel +
                ", isEnable2GReporting=" + enable2GReporting +
                ", enableIPV6Address=" + enableIpv6Address +
                ", isGDPRArea=" + gdprArea +
                ", isCoppaEnabled=" + coppaEnabled +
                ", isKidsAppEnabled=" + kidsAppEnabled +
                ", adPersonalizationEnabled=" + adPersonalizationEnabled +
                ", adUserDataEnabled=" + adUserDataEnabled +
                ", enableDeferredDeeplink=" + enableDeferredDeeplink +
                ", isSupportMultiProcess=" + supportMultiProcess +
                ", isOAIDEnabled=" + oaidEnabled +
                ", isAndroidIDEnabled=" + androidIdEnabled +
                ", isImeiEnabled=" + imeiEnabled +
                ", enableLanguage=" + enableLanguage +
                ", enableLocale=" + enableLocale +
                ", enableTimeZone=" + enableTimeZone +
                ", enableScreenWH=" + enableScreenWh +
                ", enableDensity=" + enableDensity +
                ", enableNetworkType=" + enableNetworkType +
                ", enableUA=" + enableUa +
                ", enableAttribution=" + enableAttribution +
                ", enableAnalytics=" + enableAnalytics +
                ", isDisableOAIDRetry=" + disableOaidRetry +
                ", isDisableGAIDRetry=" + disableGaidRetry +
                ", fbAppID='" + fbAppId + '\'' +
                ", customDomain=" + customDomain +
                ", autoTrackEventTypeList=" + autoTrackEventTypeList +
                ", remoteConfig=" + remoteConfig +
                ", partners=" + partners +
                '}';
    }

    /**
     * Plain mutable builder. Every field is public and starts at the value a config gets when no
     * setter is called, and each setter returns this for chaining. build can run more than once,
     * and each run makes a separate config that still shares the builder's list and object
     * references.
     */
    public static final class SolarEngineConfigBuilder {
        public boolean debugLog = false;
        public boolean debugModel = false;
        public boolean enable2GReporting = false;
        public boolean enableIpv6Address = true;
        public List<AutoTrackEventType> autoTrackEventTypeList;
        public boolean gdprArea = false;
        public boolean kidsAppEnabled = false;
        public boolean coppaEnabled = false;
        public CustomIdInfo remoteConfig;
        public boolean adPersonalizationEnabled = false;
        public boolean adUserDataEnabled = false;
        /**
         * Has no initializer, so it starts false like any unset Java boolean field.
         */
        public boolean enableDeferredDeeplink;
        /**
         * Null until setFbAppId; the config returns and prints it as given.
         */
        public String fbAppId;
        public boolean supportMultiProcess = false;

        public boolean oaidEnabled = true;
        public boolean androidIdEnabled = true;
        public boolean imeiEnabled = true;
        public boolean enableLanguage = true;
        public boolean enableLocale = true;
        public boolean enableTimeZone = true;
        public boolean enableScreenWh = true;
        public boolean enableDensity = true;
        public boolean enableNetworkType = true;
        public boolean enableUa = true;
        public boolean enableAttribution = true;
        public boolean enableAnalytics = true;
        public List<AnalyticsPlatform> partners = null;
        public CustomDomainConfig customDomain;
        /**
         * Null until the matching setter is called. The setters box their boolean argument, so
         * after the first call these fields are never null again.
         */
        public Boolean disableOaidRetry;
        public Boolean disableGaidRetry;
        public X509TrustManager trustManager;
        public HostnameVerifier hostnameVerifier;

        /**
         * Each static read* helper returns one field of the builder it is given and throws
         * NullPointerException on null. The config constructor uses them to copy values.
         */
        public static boolean readAdPersonalizationEnabled(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.adPersonalizationEnabled;
        }

        public static boolean readDebugLog(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.debugLog;
        }

        public static X509TrustManager readTrustManager(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.trustManager;
        }

        public static boolean readAdUserDataEnabled(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.adUserDataEnabled;
        }

        public static boolean readSupportMultiProcess(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.supportMultiProcess;
        }

        public static boolean readOaidEnabled(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.oaidEnabled;
        }

        public static boolean readAndroidIdEnabled(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.androidIdEnabled;
        }

        public static boolean readImeiEnabled(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.imeiEnabled;
        }

        public static boolean readLanguageEnabled(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.enableLanguage;
        }

        public static boolean readLocaleEnabled(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.enableLocale;
        }

        public static boolean readTimeZoneEnabled(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.enableTimeZone;
        }

        public static boolean readScreenWhEnabled(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.enableScreenWh;
        }

        public static boolean readDensityEnabled(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.enableDensity;
        }

        public static HostnameVerifier readHostnameVerifier(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.hostnameVerifier;
        }

        public static boolean readNetworkTypeEnabled(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.enableNetworkType;
        }

        public static boolean readUaEnabled(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.enableUa;
        }

        public static boolean readAttributionEnabled(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.enableAttribution;
        }

        public static boolean readAnalyticsEnabled(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.enableAnalytics;
        }

        public static List<AnalyticsPlatform> readPartners(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.partners;
        }

        public static Boolean readDisableOaidRetry(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.disableOaidRetry;
        }

        public static Boolean readDisableGaidRetry(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.disableGaidRetry;
        }

        public static boolean readDebugModel(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.debugModel;
        }

        public static boolean readEnable2GReporting(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.enable2GReporting;
        }

        public static boolean readEnableIpv6(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.enableIpv6Address;
        }

        public static List<AutoTrackEventType> readAutoTrackEventTypeList(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.autoTrackEventTypeList;
        }

        public static boolean readGdprArea(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.gdprArea;
        }

        public static CustomIdInfo readRemoteConfig(SolarEngineConfigBuilder customizedConfig) {
            return customizedConfig.remoteConfig;
        }

        public SolarEngineConfigBuilder setAdPersonalizationEnabled(boolean adPersonalizationEnabled) {
            this.adPersonalizationEnabled = adPersonalizationEnabled;
            return this;
        }

        public SolarEngineConfigBuilder setAdUserDataEnabled(boolean adUserDataEnabled) {
            this.adUserDataEnabled = adUserDataEnabled;
            return this;
        }

        /**
         * Each call makes a new config from the builder's values at that moment, and the builder
         * stays usable afterwards.
         */
        public SolarEngineConfig build() {
            return new SolarEngineConfig(this);
        }

        public SolarEngineConfigBuilder setEnable2GReporting(boolean enable2GReporting) {
            this.enable2GReporting = enable2GReporting;
            return this;
        }


        public SolarEngineConfigBuilder setEnableAnalytics(boolean enableAnalytics) {
            this.enableAnalytics = enableAnalytics;
            return this;
        }

        public SolarEngineConfigBuilder setEnableAttribution(boolean enableAttribution) {
            this.enableAttribution = enableAttribution;
            return this;
        }

        /**
         * Stores the list as given, even null, and switches features on the shared
         * AutoTrackManager right away rather than at build. A list holding AutoTrackAppViewScreen
         * enables page views, one holding AutotrackAppClick enables clicks, and a list holding
         * both enables both. Nothing is turned off here, so a later call with an empty list leaves
         * earlier switches on.
         */
        public SolarEngineConfigBuilder setAutoTrackEventTypeList(List<AutoTrackEventType> autoTrackEventTypeList) {
            this.autoTrackEventTypeList = autoTrackEventTypeList;
            // Null and empty lists skip the manager calls but are still stored above.
            if (ValueUtil.isNotNull(autoTrackEventTypeList) && !autoTrackEventTypeList.isEmpty()) {
                if (autoTrackEventTypeList.contains(AutoTrackEventType.AutoTrackAppViewScreen)) {
                    AutoTrackManager.getInstance().setPageViewEnabled(true);
                }
                if (autoTrackEventTypeList.contains(AutoTrackEventType.AutotrackAppClick)) {
                    AutoTrackManager.getInstance().setClickEnabled(true);
                }
            }
            return this;
        }

        public SolarEngineConfigBuilder setEnableDeferredDeeplink(boolean enableDeferredDeeplink) {
            this.enableDeferredDeeplink = enableDeferredDeeplink;
            return this;
        }

        /**
         * Writes the same field as setEnableDeferredDeeplink, so whichever of the two runs last
         * decides the value.
         */
        public SolarEngineConfigBuilder setEnableDeeplink(boolean enable_deeplink) {
            this.enableDeferredDeeplink = enable_deeplink;
            return this;
        }

        public SolarEngineConfigBuilder setEnableDensity(boolean enableDensity) {
            this.enableDensity = enableDensity;
            return this;
        }

        public SolarEngineConfigBuilder setEnableIpv6Address(boolean enableIpv6Address) {
            this.enableIpv6Address = enableIpv6Address;
            return this;
        }

        public SolarEngineConfigBuilder setEnableLanguage(boolean enableLanguage) {
            this.enableLanguage = enableLanguage;
            return this;
        }

        public SolarEngineConfigBuilder setEnableLocale(boolean enableLocale) {
            this.enableLocale = enableLocale;
            return this;
        }

        public SolarEngineConfigBuilder setEnableNetworkType(boolean enableNetworkType) {
            this.enableNetworkType = enableNetworkType;
            return this;
        }

        public SolarEngineConfigBuilder setEnableScreenWh(boolean enableScreenWh) {
            this.enableScreenWh = enableScreenWh;
            return this;
        }

        public SolarEngineConfigBuilder setEnableTimeZone(boolean enableTimeZone) {
            this.enableTimeZone = enableTimeZone;
            return this;
        }

        public SolarEngineConfigBuilder setEnableUa(boolean enableUa) {
            this.enableUa = enableUa;
            return this;
        }

        /**
         * The guard is checked at call time, not at build. While EngineUtils.isOptedOut() is true,
         * the call is dropped and the field keeps its current value, true by default. For example,
         * setAndroidIdEnabled(false) under opt-out still builds a config with androidIdEnabled
         * true.
         */
        public SolarEngineConfigBuilder setAndroidIdEnabled(boolean androidIdEnabled) {
            if (EngineUtils.isOptedOut()) return this;
            this.androidIdEnabled = androidIdEnabled;
            return this;
        }

        public SolarEngineConfigBuilder setDebugModel(boolean debugModel) {
            this.debugModel = debugModel;
            return this;
        }

        /**
         * Only the starting value; the built config can still change it through its own
         * setGdprArea.
         */
        public SolarEngineConfigBuilder setGdprArea(boolean gdprArea) {
            this.gdprArea = gdprArea;
            return this;
        }

        /**
         * Same opt-out guard as setAndroidIdEnabled: under opt-out, imeiEnabled keeps its current
         * value.
         */
        public SolarEngineConfigBuilder setImeiEnabled(boolean imeiEnabled) {
            if (EngineUtils.isOptedOut()) return this;
            this.imeiEnabled = imeiEnabled;
            return this;
        }

        /**
         * Same opt-out guard: under opt-out, oaidEnabled keeps its current value.
         */
        public SolarEngineConfigBuilder setOaidEnabled(boolean oaidEnabled) {
            if (EngineUtils.isOptedOut()) return this;
            this.oaidEnabled = oaidEnabled;
            return this;
        }

        /**
         * One-way switch: the builder has no setter that turns debugLog back off once enabled.
         */
        public SolarEngineConfigBuilder enableDebugLog() {
            this.debugLog = true;
            return this;
        }

        /**
         * Stores the caller's list object itself, so later edits to that list show through in any
         * config built from it.
         */
        public SolarEngineConfigBuilder setPartners(List<AnalyticsPlatform> partners) {
            this.partners = partners;
            return this;
        }

        public SolarEngineConfigBuilder setCoppaEnabled(boolean coppaEnabled) {
            this.coppaEnabled = coppaEnabled;
            return this;
        }

        public SolarEngineConfigBuilder setFbAppId(String fbAppId) {
            this.fbAppId = fbAppId;
            return this;
        }

        public SolarEngineConfigBuilder setKidsAppEnabled(boolean kidsAppEnabled) {
            this.kidsAppEnabled = kidsAppEnabled;
            return this;
        }

        public SolarEngineConfigBuilder setSupportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        /**
         * Boxes the argument, so disableGaidRetry stops being null from this call on.
         */
        public SolarEngineConfigBuilder setDisableGaidRetry(boolean disableGaidRetry) {
            this.disableGaidRetry = disableGaidRetry;
            return this;
        }

        /**
         * Kept by reference, and build passes the same reference to the config.
         */
        public SolarEngineConfigBuilder setCustomDomain(CustomDomainConfig customDomain) {
            this.customDomain = customDomain;
            return this;
        }

        public SolarEngineConfigBuilder setDisableOaidRetry(boolean disableOaidRetry) {
            this.disableOaidRetry = disableOaidRetry;
            return this;
        }

        /**
         * Stored as given, null included, and handed to the config unchanged at build.
         */
        public SolarEngineConfigBuilder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        /**
         * Passing null leaves the built config to create an empty CustomIdInfo on its first
         * getRemoteConfig call.
         */
        public SolarEngineConfigBuilder setRemoteConfig(CustomIdInfo remoteConfig) {
            this.remoteConfig = remoteConfig;
            return this;
        }

        public SolarEngineConfigBuilder setIgnoredOption(ConfigOption ignoredOptions) {
            return this;
        }

        /**
         * Stored as given, null included; the built config returns it through getTrustManager.
         */
        public SolarEngineConfigBuilder setTrustManager(X509TrustManager tm) {
            this.trustManager = tm;
            return this;
        }
    }
}
