/*
 * Collects the JSON keys that the event builders write and the platform names that
 * setReportingToSdk accepts.
 */
package analytics.event;

public final class EventConstants {

    /**
     * Private constructor, since the class only holds constants.
     */
    private EventConstants() {}

    /* 保存广告数据 **/
    public static final String AD_TYPE = "_ad_type";
    public static final String AD_POSITION_TYPE = "_ad_position_type";
    public static final String AD_POSITION = "_ad_position";
    public static final String IS_REPORTING_TO_BYTEDANCE_SDK = "_is_reporting_to_bytedancesdk";

    /* 保存通用结果数据 **/
    public static final String RESULT = "_result";
    public static final String DURATION = "_duration";

    /* 存储玩法数据 **/
    public static final String ECTYPE_NAME = "_ectype_name";
    public static final String LEVEL = "_level";
    public static final String GET_EXP = "_get_exp";

    /* 存储货币数据 **/
    public static final String METHOD = "_method";
    public static final String BEFORE_UPGRADE = "_before_upgrade";
    public static final String AFTER_UPGRADE = "_after_upgrade";

    public static final String COIN_TYPE = "_coin_type";
    public static final String COIN_NUM = "_coin_num";
    public static final String COIN_LEFT = "_coin_left";

    /**
     * Platform names rather than JSON keys: setReportingToSdk compares its platform argument
     * against these two values to choose which reporting flag to write.
     */
    public static final String RANGERS_APP_LOG_TYPE = "BYTEDANCE_RANGERS_APP_LOG";
    public static final String DUMMY_TYPE = "DUMMY";

    /**
     * Flag key written when the platform is DUMMY_TYPE.
     */
    public static final String IS_REPORTING_TO_DUMMY = "_is_reporting_to_dummy";
}
