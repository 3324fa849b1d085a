/*
 * Each SdkAdapter call is rebuilt as the matching event model, through a builder from the call's
 * arguments. Every entry of resultMap is copied onto the builder as a per-platform flag, true and
 * false alike, and the built model goes to the matching static send method of
 * sdk.engine.SolarEngine. The adapter's only state is resultMap, so flags set for one dispatch
 * apply to every call made until it is replaced.
 */
package sdk.adapter;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import analytics.event.AdButtonClickEventModel;
import analytics.event.AdShowEndEventModel;
import analytics.event.AdShowStartEventModel;
import analytics.event.AppCostCoinsEventModel;
import analytics.event.EndPlayModel;
import analytics.event.GameInitInfoModel;
import analytics.event.GetCoinsModel;
import analytics.event.StartPlayModel;
import analytics.event.UpdateLevelModel;
import config.SdkConfig;
import game.analytics.AnalyticsPlatform;
import game.analytics.TaskResult;
import sdk.engine.AdType;
import sdk.engine.SolarEngine;

/**
 * The SDK's own adapter: it rebuilds each game event from the adapter call, marks for each partner
 * whether the event went there too (the result map PartnerManager sets around one dispatch), and
 * sends it through the facade's event queue.
 */
public class SolarEngineAdapter implements SdkAdapter {
    /**
     * Starts empty, so events built before any setResultMap carry no platform flags.
     */
    public HashMap<AnalyticsPlatform, Boolean> resultMap = new HashMap<>();

    /**
     * Stores the caller's map itself, not a copy, so later changes the caller makes to that map
     * show up in the next event built here.
     */
    public void setResultMap(HashMap<AnalyticsPlatform, Boolean> resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * Does nothing here; every send below goes through static methods of sdk.engine.SolarEngine.
     */
    @Override
    public void initSdk(Context context, SdkConfig sdkConfig) {
    }

    @Override
    public void startPlay(String gameSessionId, JSONObject properties) {
        // gameSessionId is written to the same builder field, setEctypeName, that endPlay fills
        // from ectypeName.
        StartPlayModel.Builder builder = new StartPlayModel.Builder().setEctypeName(gameSessionId).setProperties(properties);
        for (Map.Entry<AnalyticsPlatform, Boolean> entry : resultMap.entrySet()) {
            builder.setReportingFlag(entry.getKey().name(), entry.getValue());
        }
        SolarEngine.sendAppStartPlay(builder.build());
    }

    @Override
    public void endPlay(String ectypeName, String reason, int duration, JSONObject properties) {
        EndPlayModel.Builder builder = new EndPlayModel.Builder().setEctypeName(ectypeName).setDuration(duration).setProperties(properties);
        // A null or empty reason sets no result; any other text is mapped through
        // TaskResult.fromLabel.
        if (!TextUtils.isEmpty(reason)) {
            builder.setResult(TaskResult.fromLabel(reason));
        }
        for (Map.Entry<AnalyticsPlatform, Boolean> entry : resultMap.entrySet()) {
            builder.setReportingFlag(entry.getKey().name(), entry.getValue());
        }
        SolarEngine.sendAppEndPlay(builder.build());
    }

    @Override
    public void adShow(AdType adType, String adSource, String adCodeId, JSONObject properties) {
        // adType is sent as its numeric getCode(), adSource becomes the ad position type and
        // adCodeId the ad position; adShowEnd and adButtonClick use the same mapping.
        AdShowStartEventModel.AdShowStartBuilder builder = new AdShowStartEventModel.AdShowStartBuilder()
                .setAdType(adType.getCode()).setAdPositionType(adSource).setAdPosition(adCodeId).setCustomProperties(properties);
        for (Map.Entry<AnalyticsPlatform, Boolean> entry : resultMap.entrySet()) {
            // Ad and cost-coin builders name the flag setter setReportingToSdk, while the play,
            // coin, init and level builders use setReportingFlag; both take the platform's enum
            // name and the flag.
            builder.setReportingToSdk(entry.getKey().name(), entry.getValue());
        }
        SolarEngine.sendAppAdShowStart(builder.build());
    }

    @Override
    public void adShowEnd(AdType adType, String adSource, String adCodeId, String adResult, JSONObject properties) {
        AdShowEndEventModel.AdShowEndBuilder builder = new AdShowEndEventModel.AdShowEndBuilder()
                .setAdType(adType.getCode()).setAdPositionType(adSource).setAdPosition(adCodeId).setCustomProperties(properties);
        // As in endPlay, an empty adResult leaves the result unset.
        if (!TextUtils.isEmpty(adResult)) {
            builder.setResult(TaskResult.fromLabel(adResult));
        }
        for (Map.Entry<AnalyticsPlatform, Boolean> entry : resultMap.entrySet()) {
            builder.setReportingToSdk(entry.getKey().name(), entry.getValue());
        }
        SolarEngine.sendAppAdShowEnd(builder.build());
    }

    @Override
    public void adButtonClick(AdType adType, String adSource, String adCodeId, JSONObject properties) {
        AdButtonClickEventModel.AdButtonClickBuilder builder = new AdButtonClickEventModel.AdButtonClickBuilder()
                .setAdType(adType.getCode()).setAdPositionType(adSource).setAdPosition(adCodeId).setCustomProperties(properties);
        for (Map.Entry<AnalyticsPlatform, Boolean> entry : resultMap.entrySet()) {
            builder.setReportingToSdk(entry.getKey().name(), entry.getValue());
        }
        // Sent through sendAppAdButtonClickInternal, unlike the other events, which use sendApp
        // methods without that suffix.
        SolarEngine.sendAppAdButtonClickInternal(builder.build());
    }

    @Override
    public void getCoins(String coinType, String method, int coinNum, JSONObject properties) {
        GetCoinsModel.Builder builder = new GetCoinsModel.Builder().setCoinType(coinType).setMethod(method).setCoinNum(coinNum).setProperties(properties);
        for (Map.Entry<AnalyticsPlatform, Boolean> entry : resultMap.entrySet()) {
            builder.setReportingFlag(entry.getKey().name(), entry.getValue());
        }
        SolarEngine.sendAppGetCoins(builder.build());
    }

    @Override
    public void costCoins(String coinType, String method, int coinNum, JSONObject properties) {
        // Unlike getCoins, this builder takes the properties through setCustomProperties.
        AppCostCoinsEventModel.AppCostCoinsBuilder builder = new AppCostCoinsEventModel.AppCostCoinsBuilder()
                .setCoinType(coinType).setMethod(method).setCoinNum(coinNum).setCustomProperties(properties);
        for (Map.Entry<AnalyticsPlatform, Boolean> entry : resultMap.entrySet()) {
            builder.setReportingToSdk(entry.getKey().name(), entry.getValue());
        }
        SolarEngine.sendAppCostCoins(builder.build());
    }

    @Override
    public void gameInitInfo(int level, String coinType, int coinLeft, JSONObject properties) {
        GameInitInfoModel.Builder builder = new GameInitInfoModel.Builder().setLevel(level).setCoinType(coinType).setCoinLeft(coinLeft).setProperties(properties);
        for (Map.Entry<AnalyticsPlatform, Boolean> entry : resultMap.entrySet()) {
            builder.setReportingFlag(entry.getKey().name(), entry.getValue());
        }
        SolarEngine.sendAppGameInitInfo(builder.build());
    }

    @Override
    public void levelUp(int beforeLevel, int exp, String method, int afterLevel, JSONObject properties) {
        // beforeLevel maps to setBeforeUpgrade, exp to setGetExp, and afterLevel to
        // setAfterUpgrade.
        UpdateLevelModel.Builder builder = new UpdateLevelModel.Builder().setBeforeUpgrade(beforeLevel).setGetExp(exp).setMethod(method).setAfterUpgrade(afterLevel).setProperties(properties);
        for (Map.Entry<AnalyticsPlatform, Boolean> entry : resultMap.entrySet()) {
            builder.setReportingFlag(entry.getKey().name(), entry.getValue());
        }
        SolarEngine.sendAppUpdateLevel(builder.build());
    }
}
