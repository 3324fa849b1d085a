/*
 * Forwards SdkAdapter events to an analytics library that is reached only by class name through
 * reflection, so this code compiles without that library on the classpath. initSdk must run first:
 * it builds the library's InitConfig from a DefaultSdkConfig, applies URI and privacy settings,
 * initializes AppLog, and stores the game-helper class and its singleton in two public fields.
 * Each event method then converts its JSONObject to a HashMap with PendingEventCache, looks up the
 * matching helper method by exact parameter types, and invokes it on the stored singleton. Every
 * exception is caught and logged, so no call here ever throws an Exception to the caller.
 */
package sdk.adapter;

import android.content.Context;

import game.analytics.PendingEventCache;
import config.DefaultSdkConfig;
import config.SdkConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

import analytics.config.SdkLogger;
import sdk.engine.AdType;

public class ReflectiveSdkAdapter implements SdkAdapter {

    public static final String TAG = "ReflectiveRangerAppLogSDKAdapter";
    /**
     * These fully qualified names are resolved with Class.forName in initSdk; if the library moves
     * or renames any of them, initialization fails and is only logged.
     */
    public static final String APP_LOG_CLASS_NAME = "com.bytedance.applog.AppLog";
    public static final String INIT_CONFIG_CLASS_NAME = "com.bytedance.applog.InitConfig";
    public static final String URI_CONSTANTS_CLASS_NAME = "com.bytedance.applog.util.UriConstants";
    public static final String GAME_HELPER_CLASS_NAME = "com.bytedance.applog.game.WhalerGameHelper";

    /**
     * Set in initSdk after the first three classes resolve; it stays null if any of them is
     * missing, and every event method then throws NullPointerException on getMethod, which its
     * catch logs.
     */
    public Class<?> gameHelperClass;
    /**
     * Read from the static INSTANCE field as the last step of initSdk, so it is non-null only when
     * every earlier step succeeded; it is the receiver for every event invocation.
     */
    public Object gameHelperInstance;

    @Override
    public void initSdk(Context context, SdkConfig sdkConfig) {
        try {
            // Use reflection to get classes
            Class<?> appLogClass = Class.forName(APP_LOG_CLASS_NAME);
            Class<?> initConfigClass = Class.forName(INIT_CONFIG_CLASS_NAME);
            Class<?> uriConstantsClass = Class.forName(URI_CONSTANTS_CLASS_NAME);
            
            // Store WhalerGameHelper class for later use
            gameHelperClass = Class.forName(GAME_HELPER_CLASS_NAME);
            
            // Create InitConfig instance
            DefaultSdkConfig defaultConfig = (DefaultSdkConfig) sdkConfig;
            Constructor<?> initConfigConstructor = initConfigClass.getConstructor(String.class, String.class);
            // The two-String constructor receives the app id first and the channel second,
            // matching the order of the parameter types looked up above.
            Object initConfig = initConfigConstructor.newInstance(defaultConfig.getAppId(), defaultConfig.getChannel());
            
            // Set URI config based on DefaultSdkConfig
            DefaultSdkConfig.UriMode mode = defaultConfig.getUriMode();
            // getMethod selects the setUriConfig overload by parameter type: DEFAULT is read as an
            // int and sent to the int overload, while TOB_CHINA_NEW is read as an object and sent
            // to the overload taking the UriConfig class.
            if (mode == DefaultSdkConfig.UriMode.DEFAULT) {
                Field defaultField = uriConstantsClass.getField("DEFAULT");
                int defaultUri = defaultField.getInt(null);
                Method setUriConfig = initConfigClass.getMethod("setUriConfig", int.class);
                setUriConfig.invoke(initConfig, defaultUri);
            } else if (mode == DefaultSdkConfig.UriMode.TOB_CHINA_NEW) {
                Field tobField = uriConstantsClass.getField("TOB_CHINA_NEW");
                Object tobUri = tobField.get(null);
                Method setUriConfig = initConfigClass.getMethod("setUriConfig", Class.forName("com.bytedance.applog.UriConfig"));
                setUriConfig.invoke(initConfig, tobUri);
            } else {
                // Any other mode only logs an error; the URI config is left unset and
                // initialization still continues.
                SdkLogger.error(TAG, "Not Support right now, please contact with ExampleAnalytics");
            }
            
            // Set various configurations using DefaultSdkConfig
            Method setImeiEnable = initConfigClass.getMethod("setImeiEnable", boolean.class);
            setImeiEnable.invoke(initConfig, defaultConfig.isImeiEnabled());
            
            Method setAutoTrackEnabled = initConfigClass.getMethod("setAutoTrackEnabled", boolean.class);
            setAutoTrackEnabled.invoke(initConfig, defaultConfig.isAutoTrackEnabled());
            
            Method setLogEnable = initConfigClass.getMethod("setLogEnable", boolean.class);
            setLogEnable.invoke(initConfig, defaultConfig.isLogEnabled());

            Method setMacEnable = initConfigClass.getMethod("setMacEnable", boolean.class);
            setMacEnable.invoke(initConfig, defaultConfig.isMacEnabled());
            
            Method setAndroidIdEnabled = initConfigClass.getMethod("setAndroidIdEnabled", boolean.class);
            // The config stores a disabled flag, so it is negated: isAndroidIdDisabled true
            // results in setAndroidIdEnabled(false).
            setAndroidIdEnabled.invoke(initConfig, !defaultConfig.isAndroidIdDisabled());
            
            // Encrypt and compress unless the config disables it
            Method setEncryptAndCompress = appLogClass.getMethod("setEncryptAndCompress", boolean.class);
            // A null receiver means setEncryptAndCompress is invoked as a static method on AppLog,
            // so it acts globally rather than on initConfig; it is applied before init runs.
            setEncryptAndCompress.invoke(null, !defaultConfig.isEncryptDisabled());
            
            // Initialize AppLog
            Method initMethod = appLogClass.getMethod("init", Context.class, initConfigClass);
            // init is invoked statically with the Context and the configured InitConfig, only
            // after every setter above has been applied.
            initMethod.invoke(null, context, initConfig);
            
            // Get WhalerGameHelper instance
            Field instanceField = gameHelperClass.getField("INSTANCE");
            // INSTANCE is read after init, so an init failure leaves gameHelperInstance null.
            gameHelperInstance = instanceField.get(null);
            
            SdkLogger.debug(TAG, "RangersAppLogSDK initialized successfully using reflection");
        } catch (Exception e) {
            // Catching Exception covers missing classes, methods or fields, access errors, bad
            // casts and exceptions thrown inside the invoked library methods.
            SdkLogger.error(TAG, "Failed to initialize RangersAppLogSDK using reflection: " + e.getMessage());
        }
    }

    @Override
    public void startPlay(String gameSessionId, JSONObject properties) {
        try {
            // The conversion runs inside try, so a failure in toHashMap is logged like any
            // reflective error.
            HashMap<String, Object> convertedProperties = PendingEventCache.toHashMap(properties);

            // Call WhalerGameHelper.startPlay(String sessionId, HashMap<String, Object> properties)
            Method startPlayMethod = gameHelperClass.getMethod("startPlay", String.class, HashMap.class);
            startPlayMethod.invoke(gameHelperInstance, gameSessionId, convertedProperties);
        } catch (Exception e) {
            SdkLogger.error(TAG, "Failed to call startPlay: " + e.getMessage());
        }
    }

    @Override
    public void endPlay(String durationType, String reason, int duration, JSONObject properties) {
        try {
            HashMap<String, Object> convertedProperties = PendingEventCache.toHashMap(properties);

            // Call WhalerGameHelper.endPlay(String sessionId, Result result, int duration, HashMap<String, Object> properties)
            // First create the Result enum value
            Class<?> resultEnumClass = Class.forName("com.bytedance.applog.game.WhalerGameHelper$Result");
            Object resultEnum = null;
            // reason is matched exactly and case-sensitively: success, fail and uncompleted pick
            // SUCCESS, FAIL and UNCOMPLETED; any other value, including null, leaves resultEnum
            // null, and null is passed to the helper.
            if ("success".equals(reason)) {
                Field successField = resultEnumClass.getField("SUCCESS");
                resultEnum = successField.get(null);
            } else if ("fail".equals(reason)) {
                Field failField = resultEnumClass.getField("FAIL");
                resultEnum = failField.get(null);
            } else if ("uncompleted".equals(reason)) {
                Field uncompletedField = resultEnumClass.getField("UNCOMPLETED");
                resultEnum = uncompletedField.get(null);
            }

            Method endPlayMethod = gameHelperClass.getMethod("endPlay", String.class, resultEnumClass, int.class, HashMap.class);
            // durationType fills the helper's first String parameter, followed by the Result
            // constant, the duration (boxed for invoke and unboxed to int) and the map, in the
            // order given to getMethod.
            endPlayMethod.invoke(gameHelperInstance, durationType, resultEnum, duration, convertedProperties);
        } catch (Exception e) {
            SdkLogger.error(TAG, "Failed to call endPlay: " + e.getMessage());
        }
    }

    @Override
    public void adShow(
            AdType adType,
            String adSource,
            String adSourceUnitId,
            JSONObject properties) {
        try {
            HashMap<String, Object> convertedProperties = PendingEventCache.toHashMap(properties);

            // Call WhalerGameHelper.adShow(String adType, String adSource, String thirdAdId, HashMap<String, Object> properties)
            Method adShowMethod = gameHelperClass.getMethod("adShow", String.class, String.class, String.class, HashMap.class);
            // adType.name() sends the constant's declared name as a String; a null adType throws
            // NullPointerException here, which is logged.
            adShowMethod.invoke(gameHelperInstance, adType.name(), adSource, adSourceUnitId, convertedProperties);
        } catch (Exception e) {
            SdkLogger.error(TAG, "Failed to call adShow: " + e.getMessage());
        }
    }

    @Override
    public void adShowEnd(
            AdType adType,
            String adSource,
            String adSourceUnitId,
            String adResult,
            JSONObject properties) {
        try {
            HashMap<String, Object> convertedProperties = PendingEventCache.toHashMap(properties);

            // Call WhalerGameHelper.adShowEnd(String adType, String adSource, String thirdAdId, Result result, HashMap<String, Object> properties)
            // Convert adResult String to Result enum
            Class<?> resultEnumClass = Class.forName("com.bytedance.applog.game.WhalerGameHelper$Result");
            Object resultEnum = null;
            // adResult uses the same exact mapping as reason in endPlay, so an unrecognized result
            // is also sent as null.
            if ("success".equals(adResult)) {
                Field successField = resultEnumClass.getField("SUCCESS");
                resultEnum = successField.get(null);
            } else if ("fail".equals(adResult)) {
                Field failField = resultEnumClass.getField("FAIL");
                resultEnum = failField.get(null);
            } else if ("uncompleted".equals(adResult)) {
                Field uncompletedField = resultEnumClass.getField("UNCOMPLETED");
                resultEnum = uncompletedField.get(null);
            }

            Method adShowEndMethod = gameHelperClass.getMethod("adShowEnd", String.class, String.class, String.class, resultEnumClass, HashMap.class);
            // The helper receives the ad type name, source, unit id, Result constant and map in
            // that order; the unit id fills the helper's third String parameter.
            adShowEndMethod.invoke(gameHelperInstance, adType.name(), adSource, adSourceUnitId, resultEnum, convertedProperties);
        } catch (Exception e) {
            SdkLogger.error(TAG, "Failed to call adShowEnd: " + e.getMessage());
        }
    }

    @Override
    public void adButtonClick(
            AdType adType,
            String adSource,
            String adCodeId,
            JSONObject properties) {
        try {
            HashMap<String, Object> convertedProperties = PendingEventCache.toHashMap(properties);

            // Call WhalerGameHelper.adButtonClick(String adType, String adSource, String adCodeId, HashMap<String, Object> properties)
            Method adButtonClickMethod = gameHelperClass.getMethod("adButtonClick", String.class, String.class, String.class, HashMap.class);
            // adCodeId fills the third String parameter; the argument order must stay aligned with
            // the four types listed in the lookup.
            adButtonClickMethod.invoke(gameHelperInstance, adType.name(), adSource, adCodeId, convertedProperties);
        } catch (Exception e) {
            SdkLogger.error(TAG, "Failed to call adButtonClick: " + e.getMessage());
        }
    }

    @Override
    public void getCoins(String coinType, String coinAmount, int coinNeeded, JSONObject properties) {
        try {
            HashMap<String, Object> convertedProperties = PendingEventCache.toHashMap(properties);

            // Call WhalerGameHelper.getCoins(String coinType, String gameCoinsRemain, int gameCoinsNeeded, HashMap<String, Object> properties)
            Method getCoinsMethod = gameHelperClass.getMethod("getCoins", String.class, String.class, int.class, HashMap.class);
            // coinAmount fills the helper's String parameter and coinNeeded its int parameter; the
            // int is autoboxed for invoke and unboxed to match int.class.
            getCoinsMethod.invoke(gameHelperInstance, coinType, coinAmount, coinNeeded, convertedProperties);
        } catch (Exception e) {
            SdkLogger.error(TAG, "Failed to call getCoins: " + e.getMessage());
        }
    }

    @Override
    public void costCoins(String coinType, String coinAmount, int coinNeeded, JSONObject properties) {
        try {
            HashMap<String, Object> convertedProperties = PendingEventCache.toHashMap(properties);

            // Call WhalerGameHelper.costCoins(String coinType, String gameCoinsRemain, int gameCoinsNeeded, HashMap<String, Object> properties)
            Method costCoinsMethod = gameHelperClass.getMethod("costCoins", String.class, String.class, int.class, HashMap.class);
            // Same argument layout as getCoins, so a change to one signature lookup must be
            // mirrored in the other.
            costCoinsMethod.invoke(gameHelperInstance, coinType, coinAmount, coinNeeded, convertedProperties);
        } catch (Exception e) {
            SdkLogger.error(TAG, "Failed to call costCoins: " + e.getMessage());
        }
    }

    @Override
    public void gameInitInfo(int score, String persona, int gameLevel, JSONObject properties) {
        try {
            HashMap<String, Object> convertedProperties = PendingEventCache.toHashMap(properties);

            // Call WhalerGameHelper.gameInitInfo(int gameScore, String persona, int gameLevel, HashMap<String, Object> properties)
            Method gameInitInfoMethod = gameHelperClass.getMethod("gameInitInfo", int.class, String.class, int.class, HashMap.class);
            // score and gameLevel are autoboxed to Integer for invoke, which unboxes them into the
            // two int parameters named in the lookup.
            gameInitInfoMethod.invoke(gameHelperInstance, score, persona, gameLevel, convertedProperties);
        } catch (Exception e) {
            SdkLogger.error(TAG, "Failed to call gameInitInfo: " + e.getMessage());
        }
    }

    @Override
    public void levelUp(int fromLevel, int toLevel, String toApp, int toResult, JSONObject properties) {
        try {
            HashMap<String, Object> convertedProperties = PendingEventCache.toHashMap(properties);

            // Call WhalerGameHelper.levelUp(int fromLevel, int toLevel, String toApp, int toResult, HashMap<String, Object> properties)
            Method levelUpMethod = gameHelperClass.getMethod("levelUp", int.class, int.class, String.class, int.class, HashMap.class);
            // The five arguments follow the int, int, String, int, HashMap order of the lookup;
            // swapping fromLevel and toLevel would still match the signature but reverse the
            // reported change.
            levelUpMethod.invoke(gameHelperInstance, fromLevel, toLevel, toApp, toResult, convertedProperties);
        } catch (Exception e) {
            SdkLogger.error(TAG, "Failed to call levelUp: " + e.getMessage());
        }
    }
}
