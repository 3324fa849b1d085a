/*
 * Implements every SdkAdapter callback as a method that only writes a fixed debug line tagged with
 * TAG. No argument is read and no state is kept, so this adapter can stand in wherever an
 * SdkAdapter is expected without any external analytics classes being present.
 */
package sdk.adapter;

import android.content.Context;

import org.json.JSONObject;

import analytics.config.SdkLogger;
import config.SdkConfig;
import sdk.engine.AdType;

/**
 * No-op adapter that only logs each call.
 */
public class DummySdkAdapter implements SdkAdapter {

    /**
     * The tag is shared by every log line from this class, so filtering on it shows the whole call
     * sequence this adapter received.
     */
    public static final String TAG = "DummySDKAdapter";

    @Override
    public void initSdk(Context context, SdkConfig sdkConfig) {
        // Nothing is initialized here and the config is never cast or read, so any SdkConfig
        // implementation, or null, is accepted, unlike ReflectiveSdkAdapter, which requires a
        // DefaultSdkConfig.
        SdkLogger.debug(TAG, "SDK initiate");
    }

    @Override
    public void startPlay(String gameSessionId, JSONObject properties) {
        // No session state is kept, so startPlay, endPlay and the other events may arrive in any
        // order, or before initSdk, with the same result.
        SdkLogger.debug(TAG, "startPlay invoked");
    }

    @Override
    public void endPlay(String durationType, String reason, int duration, JSONObject properties) {
        SdkLogger.debug(TAG, "endPlay invoked");
    }

    @Override
    public void adShow(
            AdType adType, String adSource, String adSourceUnitId, JSONObject properties) {
        SdkLogger.debug(TAG, "adShow invoked");
    }

    @Override
    public void adShowEnd(
            AdType adType,
            String adSource,
            String adSourceUnitId,
            String adResult,
            JSONObject properties) {
        SdkLogger.debug(TAG, "adShowEnd invoked");
    }

    @Override
    public void adButtonClick(
            AdType adType, String loadStatus, String adSourceUnitId, JSONObject properties) {
        SdkLogger.debug(TAG, "adButtonClick invoked");
    }

    @Override
    public void getCoins(String coinType, String coinRemains, int amount, JSONObject properties) {
        // The parameter names differ from those in SdkAdapter, but only position matters to
        // callers, and none of these values is used.
        SdkLogger.debug(TAG, "getCoins invoked");
    }

    @Override
    public void costCoins(String coinType, String coinRemains, int amount, JSONObject properties) {
        SdkLogger.debug(TAG, "costCoins invoked");
    }

    @Override
    public void gameInitInfo(int score, String persona, int gameLevel, JSONObject properties) {
        SdkLogger.debug(TAG, "gameInitInfo invoked");
    }

    @Override
    public void levelUp(
            int fromLevel, int toLevel, String serverId, int dungeonId, JSONObject properties) {
        SdkLogger.debug(TAG, "levelUp invoked");
    }
}
