/*
 * Declares the game events an analytics backend receives: session start and end, ad show, ad
 * result and ad click, coins gained and spent, initial game info and level change. Each event
 * carries a JSONObject of extra properties. initSdk takes the context and config;
 * ReflectiveSdkAdapter must receive it before any event.
 */
package sdk.adapter;

import android.content.Context;

import org.json.JSONObject;

import config.SdkConfig;
import sdk.engine.AdType;

public interface SdkAdapter {
    void initSdk(Context context, SdkConfig sdkConfig);

    void startPlay(String gameSessionId, JSONObject properties);

    /**
     * Parameter names differ between this interface and its implementations, so callers must go by
     * position; for example, the int in endPlay is the duration passed on to the helper's int
     * parameter.
     */
    void endPlay(String ectypeName, String reason, int duration, JSONObject properties);

    void adShow(
            AdType adType,
            String adSource,
            String adCodeId,
            JSONObject properties);

    void adShowEnd(
            AdType adType,
            String adSource,
            String adCodeId,
            String adResult,
            JSONObject properties);

    void adButtonClick(
            AdType adType,
            String adSource,
            String adCodeId,
            JSONObject properties);

    void getCoins(String coinType, String method, int coinNum, JSONObject properties);

    void costCoins(String coinType, String method, int coinNum, JSONObject properties);

    void gameInitInfo(int level, String coinType, int coinLeft, JSONObject properties);

    void levelUp(int beforeLevel, int exp, String method, int afterLevel, JSONObject properties);
}
