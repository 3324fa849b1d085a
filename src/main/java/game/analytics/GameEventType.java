/*
 * Lists game events, each with a numeric code. A code-to-event lookup is built once, when the enum
 * class initialises, so that fromCode can turn an integer back into its event.
 */
package game.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏过程中各种操作对应的事件名，每个事件带有自己的唯一数字编码
 */
public enum GameEventType {
    adButtonClick(0), // 点击广告按钮
    adShow(1),        // 广告展示
    adShowEnd(2),     // 广告展示结束
    levelUp(3),       // 玩家等级升级
    startPlay(4),     // 开始游戏
    endPlay(5),       // 游戏结束
    getCoins(6),      // 获得金币
    costCoins(7),     // 消耗金币
    gameInitInfo(8),  // 游戏初始化信息
    ;

    public static final Map<Integer, GameEventType> eventMap = new HashMap<>();
    public final int code;
    static {
        // This runs after every constant is constructed, so each code is available. If two events
        // shared a code, only the later one would stay in the map.
        for(GameEventType event : GameEventType.values()) {
            eventMap.put(event.code, event);
        }
    }

    private GameEventType(int code) {
        this.code = code;
    }


    /**
     * Builds a new array on each call, so a caller can change it without affecting other callers.
     */
    public static GameEventType[] listAll() {

        return new GameEventType[] {adButtonClick, adShow, adShowEnd, levelUp,
                startPlay, endPlay, getCoins, costCoins, gameInitInfo};
    }

    /**
     * Returns null for a code with no event, such as 9 or -1, instead of throwing.
     */
    public static GameEventType fromCode(int code) {
        if (eventMap.containsKey(code)) {
            return eventMap.get(code);
        }
        return null;
    }

    public int getCode() {
        return this.code;
    }
}
