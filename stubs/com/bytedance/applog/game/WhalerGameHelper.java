/*
 * Every game method only records its call and sends nothing; received is a copy-on-write list, so
 * a test can read it while another thread adds to it.
 */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the partner AppLog SDK's game-event helper, which the reflective adapter calls. It
 * keeps each game event it receives once AppLog is started (before that it drops them), as its
 * method name followed by its arguments, in the order received.
 */
public final class WhalerGameHelper {
    public static final WhalerGameHelper INSTANCE = new WhalerGameHelper();

    public enum Result {
        SUCCESS, FAIL, UNCOMPLETED
    }

    public final List<List<Object>> received = new CopyOnWriteArrayList<>();

    private WhalerGameHelper() {
    }

    /**
     * The arguments are copied into a new ArrayList, but the properties map is kept by reference,
     * so a later change to that map shows up in the kept entry.
     */
    private void record(Object... call) {
        if (AppLog.initConfig != null) {
            received.add(new ArrayList<>(Arrays.asList(call)));
        }
    }

    public void startPlay(String sessionId, HashMap<String, Object> properties) {
        record("startPlay", sessionId, properties);
    }

    public void endPlay(String sessionId, Result result, int duration, HashMap<String, Object> properties) {
        record("endPlay", sessionId, result, duration, properties);
    }

    public void adShow(String adType, String adSource, String thirdAdId, HashMap<String, Object> properties) {
        record("adShow", adType, adSource, thirdAdId, properties);
    }

    public void adShowEnd(String adType, String adSource, String thirdAdId, Result result, HashMap<String, Object> properties) {
        record("adShowEnd", adType, adSource, thirdAdId, result, properties);
    }

    public void adButtonClick(String adType, String adSource, String adCodeId, HashMap<String, Object> properties) {
        record("adButtonClick", adType, adSource, adCodeId, properties);
    }

    public void getCoins(String coinType, String gameCoinsRemain, int gameCoinsNeeded, HashMap<String, Object> properties) {
        record("getCoins", coinType, gameCoinsRemain, gameCoinsNeeded, properties);
    }

    public void costCoins(String coinType, String gameCoinsRemain, int gameCoinsNeeded, HashMap<String, Object> properties) {
        record("costCoins", coinType, gameCoinsRemain, gameCoinsNeeded, properties);
    }

    public void gameInitInfo(int gameScore, String persona, int gameLevel, HashMap<String, Object> properties) {
        record("gameInitInfo", gameScore, persona, gameLevel, properties);
    }

    public void levelUp(int fromLevel, int toLevel, String toApp, int toResult, HashMap<String, Object> properties) {
        record("levelUp", fromLevel, toLevel, toApp, toResult, properties);
    }
}
