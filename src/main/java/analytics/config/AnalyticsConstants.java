/*
 * Holds the fixed values an analytics client shares: integer status and type codes, preset event
 * names, string keys for event fields, device fields and stored settings, network hosts, paths and
 * timeouts, and the text of log and error messages. Every field is a public static final primitive
 * or String, so the compiler inlines each value into the classes that read it. Editing a value
 * here therefore takes effect only where those classes are recompiled. The nested classes act as
 * namespaces only: none holds state or methods, and no value is computed at run time.
 */
package analytics.config;

public class AnalyticsConstants {
    /**
     * Two int codes kept at top level. Nothing in this class ties them to the grouped code sets
     * below, so their meaning comes only from the code that compares against them.
     */
    public static final int STORAGE_TYPE = 3;
    public static final int NETWORK_SEND_STATUS = 2;

    /**
     * Outcome codes are success 1, failure 2, error -1 and waiting for a network 0. The four
     * values are distinct, so a caller can switch on them. 0 is also the value a freshly
     * initialised int field already holds.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILURE = 2;
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_WAITING_NETWORK = 0;
    /**
     * Install kinds are numbered 1 to 4 with no gaps. None of them uses 0, so an unset int field
     * of 0 cannot be mistaken for any install kind.
     */
    public static final int INSTALL_FIRST_LAUNCH = 1;
    public static final int INSTALL_REFRESH = 2;
    public static final int INSTALL_DISABLED_LAUNCH = 3;
    public static final int INSTALL_AVAILABLE = 4;
    /**
     * Lifecycle states are 1, 2 and 3. Again 0 is left free, which is the value DEFAULT_STATE
     * below carries.
     */
    public static final int APP_STATE_LAUNCH = 1;
    public static final int APP_STATE_FOREGROUND = 2;
    public static final int APP_STATE_BACKGROUND = 3;
    /**
     * Preset event names are case-sensitive strings. Most begin with an underscore, the prefix
     * that the PROPERTIES_UNDERSCORE message in LogMessages says custom properties may not start
     * with. A user name that obeys that rule therefore cannot collide with a preset one.
     */
    public static final String EVENT_APP_START = "_appStart";
    /**
     * 结束
     */
    public static final String EVENT_APP_END = "_appEnd";
    /**
     * 安装
     */
    public static final String EVENT_APP_INSTALL = "_appInstall";
    /**
     * The strings are shorter than the field names. When tracing an event by its wire value,
     * search for the string itself rather than for the field name.
     */
    public static final String EVENT_APP_IMPRESSION = "_appImp";
    public static final String EVENT_APP_PURCHASE = "_appPur";
    /**
     * 注册
     */
    public static final String EVENT_APP_REGISTER = "_appReg";
    /**
     * 登陆
     */
    public static final String EVENT_APP_LOGIN = "_appLogin";
    public static final String EVENT_APP_ORDER = "_appOrder";
    public static final String EVENT_APP_ATTRIBUTION = "_appAttr";
    /**
     * _appClick here and _applicationClick a few lines below are two different strings. A check
     * for one will never match the other.
     */
    public static final String EVENT_APP_CLICK = "_appClick";
    /**
     * 展现
     */
    public static final String EVENT_APP_VIEW_SCREEN = "_appViewScreen";
    public static final String EVENT_APPLICATION_CLICK = "_applicationClick";
    /**
     * 删除
     */
    public static final String EVENT_DELETE = "_delete";
    /**
     * 奔溃
     */
    public static final String EVENT_APP_CRASH = "_appCrash";
    /**
     * 召回
     */
    public static final String EVENT_APP_RE_ENGAGEMENT = "_appReEngagement";
    /**
     * 广告点击
     */
    public static final String EVENT_APP_AD_BUTTON_CLICK = "_appAdButtonClick";
    /**
     * 广告展示开始
     */
    public static final String EVENT_APP_AD_SHOW_START = "_appAdShowStart";
    /**
     * 广告展示结束
     */
    public static final String EVENT_APP_AD_SHOW_END = "_appAdShowEnd";
    /**
     * 更新关卡
     */
    public static final String EVENT_APP_UPDATE_LEVEL = "_appUpdateLevel";
    /**
     * 开始
     */
    public static final String EVENT_APP_START_PLAY = "_appStartPlay";
    /**
     * 结束
     */
    public static final String EVENT_APP_END_PLAY = "_appEndPlay";
    /**
     * 得到金币
     */
    public static final String EVENT_APP_GET_COINS = "_appGetCoins";
    /**
     * 游戏初始化信息
     */
    public static final String EVENT_APP_GAME_INIT_INFO = "_appGameInitInfo";
    /**
     * 花费金币
     */
    public static final String EVENT_APP_COST_COINS = "_appCostCoins";
    /**
     * 成功
     */
    public static final String EVENT_APP_ACHIEVE_LEVEL = "_appAchieveLevel";
    /**
     * 事件类型
     */
    public static final String EVENT_TYPE_CUSTOM = "custom_event";
    /**
     * 定时器事件
     */
    public static final String EVENT_TYPE_TIMER = "timer_event";
    /**
     * Unlike the preset events above, this name is lowercase with inner underscores, and the next
     * one starts with a letter rather than an underscore. Both must be matched exactly as written.
     */
    public static final String EVENT_AB_TESTING_SHUNT = "_abtesting_shunt";
    public static final String EVENT_RECORD_LOG = "sesdk_recordLog";
    /**
     * Log channel selector: 0 for storage, 1 for network. These numbers are independent of
     * STORAGE_TYPE (3) and NETWORK_SEND_STATUS (2) above, so one set cannot stand in for the
     * other.
     */
    public static final int LOG_TYPE_STORAGE = 0;
    public static final int LOG_TYPE_NETWORK = 1;
    public static final int RECEIVE_DATA_TYPE = 1;
    /**
     * All three intervals are 30000 ms, which is 30 seconds. They are separate constants, so one
     * can be retuned without moving the others.
     */
    public static final int HEARTBEAT_INTERVAL_MS = 30000;
    public static final int NO_START_EVENT_TIMEOUT_MS = 30000;
    public static final int BACKGROUND_SEND_TIMEOUT_MS = 30000;
    /**
     * This is a count, not a time. It happens to equal DatabaseMessages.RECORD_LOG_COUNT_LIMIT
     * (1000), but the two are independent values.
     */
    public static final int MAX_SEND_COUNT = 1000;
    public static final String ENCRYPTION_KEY = "REPLACE_WITH_KEY";
    public static final String ENCRYPTION_IV = "REPLACE_WITH_IV_";
    public static final String NAME_PREFIX = "solar-engine-";
    /**
     * DEFAULT_STATE is zero, the same number LOG_TYPE_STORAGE and RESULT_WAITING_NETWORK use.
     * These constants share only the number, so compare each value against its own group.
     */
    public static final int DEFAULT_STATE = 0;

    /**
     * Record kind strings, compared as exact lowercase text. The second one, userset, has no
     * separator between its two words.
     */
    public static class RecordTypes {
        public static final String EVENT = "event";
        public static final String USER_SET = "userset";
    }

    /**
     * Field keys for events. Most carry a leading underscore. The exceptions are properties,
     * sesdk_crash_msg, custom_properties, bd_attribution_id and tx_attribution_id, so any code
     * that treats the underscore as the mark of a preset key must allow for these five.
     */
    public static class EventPropertyKeys {
        public static final String EVENT_TYPE = "_event_type";
        public static final String TYPE = "_type";
        /**
         * The install-referrer timestamp keys below name their unit, seconds, inside the string.
         * This one names no unit, so a shared unit between them cannot be assumed from the keys.
         */
        public static final String TS = "_ts";
        /**
         * _event_id here and _custom_id, _event_custom_id and _user_custom_id further down are
         * four distinct keys. Filling one leaves the others unset.
         */
        public static final String EVENT_ID = "_event_id";
        public static final String EVENT_NAME = "_event_name";
        public static final String EVENT_ALIAS = "_event_alias";
        public static final String PROPERTIES = "properties";
        public static final String SESDK_CRASH_MSG = "sesdk_crash_msg";
        public static final String USERSET_TYPE = "_userset_type";
        public static final String CUSTOM_PROPERTIES = "custom_properties";
        public static final String APPKEY = "_appkey";
        public static final String SOURCE_TYPE = "_source_type";
        public static final String ACCOUNT_ID = "_account_id";
        public static final String VISITOR_ID = "_visitor_id";
        public static final String SESSION_ID = "_session_id";
        public static final String UUID = "_uuid";
        public static final String OAID = "_oaid";
        public static final String ANDROID_ID = "_android_id";
        public static final String UA = "_ua";
        public static final String DISTINCT_ID = "_distinct_id";
        public static final String DISTINCT_ID_TYPE = "_distinct_id_type";
        public static final String APPSET_ID = "_appset_id";
        public static final String BUILD_ID = "_build_id";
        public static final String OUT = "_out";
        public static final String UPT = "_upt";
        public static final String PACKAGE_TYPE = "_package_type";
        public static final String LANGUAGE = "_language";
        public static final String TIME_ZONE = "_time_zone";
        public static final String LOG_COUNT = "_log_count";
        public static final String MANUFACTURER = "_manufacturer";
        public static final String PLATFORM = "_platform";
        public static final String OS_VERSION = "_os_version";
        public static final String SCREEN_HEIGHT = "_screen_height";
        public static final String SCREEN_WIDTH = "_screen_width";
        public static final String DENSITY = "_density";
        public static final String DEVICE_MODEL = "_device_model";
        public static final String DEVICE_TYPE = "_device_type";
        public static final String NETWORK_TYPE = "_network_type";
        public static final String APP_VERSION = "_app_version";
        public static final String APP_VERSION_CODE = "_app_version_code";
        public static final String PACKAGE_NAME = "_package_name";
        public static final String APP_NAME = "_app_name";
        public static final String CHANNEL = "_channel";
        public static final String LIB = "_lib";
        public static final String LIB_VERSION = "_lib_version";
        /**
         * _group_id_list and _experiment_group_id_list are different strings. Likewise
         * _experiment_id and _experiment_group_id later on are different keys.
         */
        public static final String STRATEGY_ID = "_strategy_id";
        public static final String COMBINATION_ID = "_combination_id";
        public static final String GROUP_ID_LIST = "_group_id_list";
        public static final String EXPERIMENT_GROUP_ID_LIST = "_experiment_group_id_list";
        public static final String DURATION = "_duration";
        public static final String IS_FIRST_TIME = "_is_first_time";
        public static final String IS_FIRST_DAY = "_is_first_day";
        public static final String CUSTOM_ID = "_custom_id";
        public static final String EVENT_CUSTOM_ID = "_event_custom_id";
        public static final String USER_CUSTOM_ID = "_user_custom_id";
        /**
         * Each of the seven install-referrer keys from here through _google_play_instant has a
         * counterpart in SettingsKeys without the leading underscore, for example
         * _install_referrer and install_referrer. The two sets are separate literals, so renaming
         * one leaves the other unchanged.
         */
        public static final String INSTALL_REFERRER = "_install_referrer";
        /**
         * The click and install-begin keys each come in a plain form and a _server_ form, four
         * keys in all. All four end in _seconds.
         */
        public static final String REFERRER_CLICK_TIMESTAMP_SECONDS = "_referrer_click_timestamp_seconds";
        public static final String INSTALL_BEGIN_TIMESTAMP_SECONDS = "_install_begin_timestamp_seconds";
        public static final String REFERRER_CLICK_TIMESTAMP_SERVER_SECONDS = "_referrer_click_timestamp_server_seconds";
        public static final String INSTALL_BEGIN_TIMESTAMP_SERVER_SECONDS = "_install_begin_timestamp_server_seconds";
        public static final String INSTALL_VERSION = "_install_version";
        public static final String GOOGLE_PLAY_INSTANT = "_google_play_instant";
        public static final String PAGE_TITLE = "_page_title";
        public static final String PAGE_NAME = "_page_name";
        public static final String REFERRER_TITLE = "_referrer_title";
        public static final String REFERRER_NAME = "_referrer_name";
        public static final String FIRST_EVENT_CHECK_ID = "_first_event_check_id";
        public static final String LOCALE = "_locale";
        public static final String SDK_TYPE = "_sdk_type";
        public static final String SUB_LIB_VERSION = "_sub_lib_version";
        public static final String SEDP_LINK = "_sedp_link";
        public static final String TURL_ID = "_turl_id";
        public static final String DEEPLINK_URL = "_deeplink_url";
        public static final String SE_FROM = "_se_from";
        public static final String AMAZON_ID = "_amazon_id";
        public static final String OS_TYPE = "_os_type";
        public static final String SI = "_si";
        public static final String CHANNEL_ATTRIBUTION_ID_LIST = "_channel_attribution_id_list";
        public static final String BD_ATTRIBUTION_ID = "bd_attribution_id";
        public static final String TX_ATTRIBUTION_ID = "tx_attribution_id";
        /**
         * Game, ad and payment keys. _status here and _pay_status below are two different keys, so
         * setting one does not fill the other.
         */
        public static final String STAGE_NUMBER = "_stage_number";
        public static final String AD_SHOW_TIME = "_ad_show_time";
        public static final String PAY_AMOUNT = "_pay_amount";
        public static final String CURRENCY_TYPE = "_currency_type";
        public static final String ORDER_ID = "_order_id";
        public static final String PAY_TYPE = "_pay_type";
        public static final String STATUS = "_status";
        public static final String REG_TYPE = "_reg_type";
        public static final String LOGIN_TYPE = "_login_type";
        public static final String AD_PLATFORM = "_ad_platform";
        public static final String MEDIATION_PLATFORM = "_mediation_platform";
        public static final String AD_APPID = "_ad_appid";
        public static final String AD_ID = "_ad_id";
        public static final String AD_TYPE = "_ad_type";
        public static final String AD_ECPM = "_ad_ecpm";
        public static final String IS_RENDERED = "_is_rendered";
        public static final String PRODUCT_ID = "_product_id";
        public static final String PRODUCT_NAME = "_product_name";
        public static final String PRODUCT_NUM = "_product_num";
        public static final String PAY_STATUS = "_pay_status";
        public static final String FAIL_REASON = "_fail_reason";
        public static final String EXPERIMENT_ID = "_experiment_id";
        public static final String EXPERIMENT_GROUP_ID = "_experiment_group_id";
        public static final String EXPERIMENT_STATUS = "_experiment_status";
        public static final String IS_ATTR = "_is_attr";
        /**
         * From _adnetwork on, attribution keys come mostly in id and name pairs: account,
         * campaign, offer and creative each have an _id key and a _name key.
         */
        public static final String ADNETWORK = "_adnetwork";
        public static final String SUB_CHANNEL = "_sub_channel";
        public static final String ADACCOUNT_ID = "_adaccount_id";
        public static final String ADACCOUNT_NAME = "_adaccount_name";
        public static final String ADCAMPAIGN_ID = "_adcampaign_id";
        public static final String ADCAMPAIGN_NAME = "_adcampaign_name";
        public static final String ADOFFER_ID = "_adoffer_id";
        public static final String ADOFFER_NAME = "_adoffer_name";
        public static final String ADCREATIVE_ID = "_adcreative_id";
        public static final String ADCREATIVE_NAME = "_adcreative_name";
        public static final String ATTRIBUTION_PLATFORM = "_attribution_platform";
        public static final String ELEMENT_ID = "_element_id";
        public static final String ELEMENT_CONTENT = "_element_content";
        public static final String ELEMENT_TYPE = "_element_type";
    }

    /**
     * Every key here has a constant of the same name and the same string in EventPropertyKeys, 28
     * in all. The values are separate literals, so a change must be made in both places to keep
     * them equal.
     */
    public static class DevicePropertyKeys {
        public static final String APPKEY = "_appkey";
        public static final String DISTINCT_ID = "_distinct_id";
        public static final String ACCOUNT_ID = "_account_id";
        public static final String VISITOR_ID = "_visitor_id";
        public static final String SESSION_ID = "_session_id";
        public static final String UUID = "_uuid";
        public static final String OAID = "_oaid";
        public static final String ANDROID_ID = "_android_id";
        public static final String UA = "_ua";
        public static final String LANGUAGE = "_language";
        public static final String TIME_ZONE = "_time_zone";
        public static final String MANUFACTURER = "_manufacturer";
        public static final String PLATFORM = "_platform";
        public static final String OS_VERSION = "_os_version";
        public static final String SCREEN_HEIGHT = "_screen_height";
        public static final String SCREEN_WIDTH = "_screen_width";
        public static final String DENSITY = "_density";
        public static final String DEVICE_MODEL = "_device_model";
        public static final String DEVICE_TYPE = "_device_type";
        public static final String APP_VERSION = "_app_version";
        public static final String APP_VERSION_CODE = "_app_version_code";
        public static final String PACKAGE_NAME = "_package_name";
        public static final String APP_NAME = "_app_name";
        public static final String CHANNEL = "_channel";
        public static final String LIB = "_lib";
        public static final String LIB_VERSION = "_lib_version";
        public static final String OS_TYPE = "_os_type";
        public static final String LOCALE = "_locale";
    }

    /**
     * Keys for stored preferences. Their OAID_LIMIT_STATE string differs from
     * SettingsKeys.OAID_LIMIT_STATE in both case and separators. The two therefore address
     * different stored entries and must not be swapped.
     */
    public static class PreferenceKeys {
        public static final String OAID_LIMIT_STATE = "oaidLimitSolarEngineState";
        /**
         * OAID_RETRY_TIMES here and SettingsKeys.OAID_ATTEMPT_TIMES are also different strings, as
         * are GET_OAID_DURATION and the two OAID duration keys in SettingsKeys.
         */
        public static final String OAID_RETRY_TIMES = "oaid_retry_times";
        public static final String SDK_SET_UP_TIME = "sdk_set_up_time";
        public static final String GET_DEFERRED_DEEPLINK_DURATION = "getDeferredDeeplinkDuration";
        public static final String GET_OAID_DURATION = "get_oaid_duration";
        public static final String FB_APP_ID = "solarengine_fb_appid";
        public static final String INSTALL_TYPE = "install_type";
        public static final String PROCESS_NAME = "solarEngine_process_name";
        public static final String MAIN_PROCESS = "solarEngine_main_process";
        public static final String SEND_EVENT_DURATION = "send_event_duration";
        public static final String REPORT_COUNT = "solarEngine_report_count";
        public static final String RESTORED_APP_INSTALL = "solarEngine_restored_app_install";
    }

    /**
     * Error codes 101, 102, 201 and 202. SdkConstants also declares CODE_101 and CODE_102 with the
     * same numbers, so a comparison against either group also matches the other group's value.
     */
    public static class ErrorCodes {
        public static final int CODE_101 = 101;
        public static final int CODE_102 = 102;
        public static final int CODE_201 = 201;
        public static final int CODE_202 = 202;
    }

    /**
     * Server codes run from 20001 to 20028, but 20008, 20014, 20018 and 20021 are skipped. A range
     * test over 20001 to 20028 would also accept those unlisted numbers, so compare against the
     * named constants instead.
     */
    public static class ServerErrorCodes {
        public static final int CODE_20001 = 20001;
        public static final int CODE_20002 = 20002;
        public static final int CODE_20003 = 20003;
        public static final int CODE_20004 = 20004;
        public static final int CODE_20005 = 20005;
        public static final int CODE_20006 = 20006;
        public static final int CODE_20007 = 20007;
        public static final int CODE_20009 = 20009;
        public static final int CODE_20010 = 20010;
        public static final int CODE_20011 = 20011;
        public static final int CODE_20012 = 20012;
        public static final int CODE_20013 = 20013;
        public static final int CODE_20015 = 20015;
        public static final int CODE_20016 = 20016;
        public static final int CODE_20017 = 20017;
        public static final int CODE_20019 = 20019;
        public static final int CODE_20020 = 20020;
        public static final int CODE_20022 = 20022;
        public static final int CODE_20023 = 20023;
        public static final int CODE_20024 = 20024;
        public static final int CODE_20025 = 20025;
        public static final int CODE_20026 = 20026;
        public static final int CODE_20027 = 20027;
        public static final int CODE_20028 = 20028;
    }

    /**
     * Request codes 1201, 1202 and 1003 and event codes 1001, 1002, 1004 and 1100 share no value
     * with each other or with the four-digit ReturnCodes. Any one of those numbers therefore
     * belongs to exactly one group.
     */
    public static class RequestCodes {
        public static final int CODE_1201 = 1201;
        public static final int CODE_1202 = 1202;
        public static final int CODE_1003 = 1003;
    }

    public static class EventCodes {
        public static final int CODE_1001 = 1001;
        public static final int CODE_1002 = 1002;
        public static final int CODE_1004 = 1004;
        public static final int CODE_1100 = 1100;
    }

    public static class EditingModes {
        public static final String SE_EDITING = "SE_EDITING";
    }

    /**
     * Seven operation names, all camelCase strings compared exactly. The two delete operations
     * differ only in the id named at the end.
     */
    public static class UserOperations {
        public static final String USER_UPDATE = "userUpdate";
        public static final String USER_INIT = "userInit";
        public static final String USER_ADD = "userAdd";
        public static final String USER_UNSET = "userUnset";
        public static final String USER_APPEND = "userAppend";
        public static final String USER_DELETE_BY_ACCOUNT_ID = "userDeleteByAccountId";
        public static final String USER_DELETE_BY_VISITOR_ID = "userDeleteByVisitorId";
    }

    /**
     * Keys for locally stored settings. Unlike the field keys, none starts with an underscore. The
     * stored string is the key itself, so each must stay spelled exactly as written here,
     * is_frist_day, device_modle and reciever_result included; changing one would read a different
     * entry than earlier writes made.
     */
    public static class SettingsKeys {
        public static final String ONE_ID = "one_id";
        public static final String SP_NAME = "solar_engine_sp";
        public static final String VISITOR_ID = "visitor_id";
        public static final String ACCOUNT_ID = "account_id";
        public static final String USER_PROPERTY = "se_user_property";
        public static final String IS_FIRST_DAY = "is_frist_day";
        public static final String FIRST_DAY_START_TIME = "frist_day_start_time";
        /**
         * Upper-case UUID is a different key from EventPropertyKeys.UUID (_uuid), because both the
         * underscore and the case count.
         */
        public static final String UUID = "UUID";
        public static final String CURRENT_DATE = "current_date";
        public static final String LOG_COUNT = "log_count";
        public static final String IS_TRACK_APP_INSTALL = "is_track_appinstall";
        public static final String ADID = "adid";
        public static final String DISTINCT_ID = "distinct_id";
        public static final String DISTINCT_ID_TYPE = "distinct_id_type";
        public static final String ANDROID_ID = "android_id";
        public static final String UA = "ua";
        public static final String MANUFACTURER = "manufacturer";
        public static final String OS_VERSION = "os_version";
        public static final String DEVICE_MODEL = "device_modle";
        public static final String VERSION_NAME = "version_name";
        public static final String VERSION_CODE = "version_code";
        public static final String COMBINATION_ID = "combination_id";
        public static final String STRATEGY_ID = "strategy_id";
        public static final String RECEIVER_RESULT = "reciever_result";
        public static final String GROUP_ID_LIST = "group_id_list";
        public static final String IS_CLEAR_RC_CACHE = "is_clear_rc_cache";
        public static final String EXPERIMENTS_GROUP_ID_LIST = "experiments_group_id_list";
        public static final String IS_SAVE_INSTALL_REFERRER = "is_save_installreferrer";
        public static final String INSTALL_REFERRER = "install_referrer";
        public static final String REFERRER_CLICK_TIMESTAMP_SECONDS = "referrer_click_timestamp_seconds";
        public static final String INSTALL_BEGIN_TIMESTAMP_SECONDS = "install_begin_timestamp_seconds";
        public static final String REFERRER_CLICK_TIMESTAMP_SERVER_SECONDS = "referrer_click_timestamp_server_seconds";
        public static final String INSTALL_BEGIN_TIMESTAMP_SERVER_SECONDS = "install_begin_timestamp_server_seconds";
        public static final String INSTALL_VERSION = "install_version";
        public static final String GOOGLE_PLAY_INSTANT = "google_play_instant";
        public static final String SETTING_DATA = "setting_data";
        public static final String INSTALL_STATE = "install_state";
        public static final String INSTALL_SEND = "install_send";
        public static final String INSTALL_TRACK = "install_track";
        public static final String DELAY_DEEP_LINK_SEND = "delay_deep_link_send";
        public static final String ATTRIBUTION_CACHE = "attribution_cache";
        public static final String FIRST_REQUEST_ATTR_TIME = "first_request_attr_time";
        /**
         * FIRST_PREFIX is a prefix rather than a full key. It ends with an underscore so that
         * appended text stays separated: se_first_ plus abc gives se_first_abc.
         */
        public static final String FIRST_PREFIX = "se_first_";
        public static final String IS_PRE_INIT = "is_pre_init";
        public static final String GAID_LIMIT_STATE = "gaid_limit_solarengine_state";
        public static final String GAID_RETRY_TIME = "gaid_retry_time";
        public static final String GAID_GET_DURATION = "gaid_get_duration";
        public static final String FIRST_DAY_START_TIME_INTERVAL = "first_day_start_time_interval";
        public static final String FIRST_DAY_END_TIME_INTERVAL = "first_day_end_time_interval";
        public static final String APP_END_DATA = "se_appEnd_data";
        public static final String IS_REFRESH_INSTALL = "is_refresh_install";
        public static final String OAID = "oaid";
        public static final String IS_SAVE_OAID = "is_save_oaid";
        public static final String OAID_LIMIT_STATE = "oaid_limit_solarengine_state";
        public static final String OAID_CURRENT_TIME_DURATION = "oaid_currenttime_duration";
        public static final String OAID_ALL_DURATION = "oaid_all_duration";
        public static final String OAID_ATTEMPT_TIMES = "oaid_attempt_times";
        public static final String EXIT_APP_TIME = "exit_app_time";
        public static final String TURL_ID = "turl_id";
        public static final String IS_SEND_DEBUG_MODEL_INSTALL_EVENT = "is_send_debug_model_install_event";
        public static final String SETTING_REQUEST_TIME = "setting_request_time";
        public static final String SESSION_ID = "session_id";
        public static final String SESSION_ID_BY_MAIN_PROCESS = "session_id_by_main_process";
        public static final String APPSET_ID = "appset_id";
        public static final String APK_INSTALL_TIME = "apk_install_time";
        public static final String IS_COMMON_INSTALL = "is_common_install";
        public static final String REQUEST_DEFERRED_DEEPLINK_FINISHED = "request_deferred_deeplink_finished";
        public static final String IS_FIRST_SDK_START = "is_first_sdk_start";
        /**
         * This stored string is camelCase while its neighbours are snake_case. Keep it as written,
         * since a differently cased key is a different entry.
         */
        public static final String AMAZON_ID = "amazonId";
        public static final String AMAZON_LIMIT_STATE = "amazon_limit_solarengine_state";
        public static final String META_INSTALL_REFERRER = "meta_install_referrer";
        public static final String BAIDU_CAMPAIGN_ID = "baidu_campaign_id";
        public static final String GDT_CLICK_ID = "gdt_click_id";
    }

    /**
     * The version string ends in a comma. Text appended to it follows directly, with no space
     * added.
     */
    public static class VersionInfo {
        public static final String VERSION_PREFIX = "SolarEngineSDK Version:1.3.2,";
    }

    /**
     * Each host name is split into a prefix ending in a dot and a domain, so PREFIX + DOMAIN joins
     * into one host name with no extra separator. Base URLs end in a slash and none of the paths
     * below starts with one, so base + path also joins without a doubled or dropped slash.
     */
    public static class NetworkConfig {
        public static final int TEST_RECEIVER_PORT = 80;
        public static final String TEST_GATEWAY_HOST_PREFIX = "cn-test-gateway.";
        public static final String TEST_GATEWAY_HOST_DOMAIN = "test-service.example";
        /**
         * Same domain string as TEST_GATEWAY_HOST_DOMAIN, kept as its own field so either can
         * change alone.
         */
        public static final String TEST_GATEWAY_ALT_DOMAIN = "test-service.example";
        public static final int TEST_GATEWAY_PORT = 80;
        public static final String SECOND_TEST_GATEWAY_HOST_PREFIX = "cn-test-gateway.";
        public static final String SECOND_TEST_GATEWAY_HOST_DOMAIN = "test-service.example";
        public static final int SECOND_TEST_GATEWAY_PORT = 80;
        public static final String TCP_GATEWAY_HOST_PREFIX = "tcp-gateway.";
        public static final String TCP_GATEWAY_HOST_DOMAIN = "data-service.example";
        public static final String VIP_TCP_GATEWAY_HOST_PREFIX = "vg-tcp-gateway.";
        public static final String VIP_TCP_GATEWAY_HOST_DOMAIN = "data-service.example";
        public static final String TCP_RECEIVER_HOST_PREFIX = "tcp-receiver.";
        public static final String TCP_RECEIVER_HOST_DOMAIN = "data-service.example";
        public static final String VIP_TCP_RECEIVER_HOST_PREFIX = "vg-tcp-receiver.";
        public static final String VIP_TCP_RECEIVER_HOST_DOMAIN = "data-service.example";
        public static final String TCP_RULE_HOST_PREFIX = "tcp-rule.";
        public static final String TCP_RULE_HOST_DOMAIN = "data-service.example";
        public static final String VIP_TCP_RULE_HOST_PREFIX = "vg-tcp-rule.";
        public static final String VIP_TCP_RULE_HOST_DOMAIN = "data-service.example";
        public static final String SECOND_TEST_RECEIVER_HOST_PREFIX = "cn-test-receiver.";
        public static final String SECOND_TEST_RECEIVER_HOST_DOMAIN = "test-service.example";
        public static final int SECOND_TEST_RECEIVER_PORT = 80;
        public static final String HTTP_METHOD_POST = "post";

        /**
         * Connect timeouts are in milliseconds and read timeouts in seconds. 60000 ms and 60 s are
         * both one minute; 30000 ms and 30 s are both half a minute. Feeding a value to the wrong
         * unit would make that timeout 1000 times too long or too short.
         */
        public final static int CONNECT_TIMEOUT_MS = 60000;
        public final static int READ_TIMEOUT_SECONDS = 60;
        public final static int CONFIG_CONNECT_TIMEOUT_MS = 30000;
        public final static int CONFIG_READ_TIMEOUT_SECONDS = 30;

        /**
         * The stable base also has a plain http form, STABLE_HTTP_BASE_URL, next to this https
         * one. The receiver and rule bases each have a separate vg- host variant.
         */
        public final static String STABLE_BASE_URL = "https://stable.data-service.example/";

        public final static String API_RECEIVER_BASE_URL = "https://api-receiver.data-service.example/";

        public final static String VIP_API_RECEIVER_BASE_URL = "https://vg-api-receiver.data-service.example/";

        // http上传地址
        public final static String RECEIVE_API_PATH = "datareceiver/receive/v1/api";
        // http上传地址debug
        public final static String RECEIVE_DEBUG_API_PATH = "datareceiver/receive/v1/debugApi";
        public final static String STABLE_HTTP_BASE_URL = "http://stable.data-service.example/";

        public final static String RULE_BASE_URL = "https://rule.data-service.example/";

        public final static String VIP_RULE_BASE_URL = "https://vg-rule.data-service.example/";

        // 获取配置地址
        public final static String GLOBAL_CONFIG_PATH = "rule/config/global/info";
        public final static String TEST_BASE_URL = "http://test5.data-service.example/";

        /**
         * Holds exactly the same string as RULE_BASE_URL, kept as its own field.
         */
        public final static String SECONDARY_RULE_BASE_URL = "https://rule.data-service.example/";

        public final static String CONFIG_GET_PATH = "rule/config/get";

        public final static String AD_SHOW_PATH = "api/adshow";

        public final static String SDK_SETTINGS_PATH = "api/sdk_settings";
        // 归因结果
        public final static String ATTRIBUTION_PATH = "receiver/api/sdk/attr/v3";
        public final static String DEEPLINK_PATH = "receiver/api/sdk/deeplink";
        /**
         * A bare name with no slash and no host, unlike the path constants around it.
         */
        public final static String GET_SE_ADD = "getSeAdd";

        /**
         * The test hosts follow the same prefix-plus-domain split, each with its own port field.
         * Every test port in this class is 80.
         */
        public final static String TEST_RULE_HOST_PREFIX = "cn-test-rule.";
        public final static String TEST_RULE_HOST_DOMAIN = "test-service.example";

        public final static int TEST_RULE_PORT = 80;

        public final static String TEST_RECEIVER_HOST_PREFIX = "cn-test-receiver.";
        public final static String TEST_RECEIVER_HOST_DOMAIN = "test-service.example";
    }

    /**
     * SOURCE_TYPE, LIB_TYPE and PLATFORM_TYPE are all 1 and DEVICE_TYPE is 2. The equal numbers
     * carry no shared meaning across these fields.
     */
    public static class SdkConstants {
        public static final int SOURCE_TYPE = 1;
        public static final int LIB_TYPE = 1;
        public static final int DEVICE_TYPE = 2;
        public static final int PLATFORM_TYPE = 1;
        public static final String SDK = "sdk";
        public static final String UMENG_CHANNEL_KEY = "UMENG_CHANNEL";

        /**
         * Codes 0, 101 to 105, 110 and 120. CODE_101 and CODE_102 repeat the numbers in
         * ErrorCodes.
         */
        public static final int CODE_0 = 0;
        public static final int CODE_101 = 101;
        public static final int CODE_102 = 102;
        public static final int CODE_103 = 103;
        public static final int CODE_104 = 104;
        public static final int CODE_105 = 105;
        public static final int CODE_110 = 110;
        public static final int CODE_120 = 120;
    }

    /**
     * Status codes 0 to 6 plus 9 and -1. The fields are named by value only, so their meaning
     * comes from the code that sets and checks them.
     */
    public static class NetworkStatusCodes {
        public static final int STATUS_9 = 9;
        public static final int STATUS_0 = 0;
        public static final int STATUS_1 = 1;
        public static final int STATUS_2 = 2;
        public static final int STATUS_3 = 3;
        public static final int STATUS_4 = 4;
        public static final int STATUS_5 = 5;
        public static final int STATUS_6 = 6;
        public static final int STATUS_MINUS_1 = -1;
        public static final String NETWORK_UNAVAILABLE_MESSAGE = "network is can not use";
    }

    /**
     * MISSING_NETWORK_PERMISSION, written in Chinese, embeds its own copy of the permission string
     * in Permissions.ACCESS_NETWORK_STATE. Changing that constant does not update this message.
     */
    public static class LogMessages {
        public static final String MISSING_NETWORK_PERMISSION = "请在AndroidManifest.xml文件注册权限android.permission.ACCESS_NETWORK_STATE";
        public static final String EVENT_REPORT_SUCCESS = "event report success!";
        public static final String DB_DATA_CLEARED = "db data is clear";
        public static final String PROPERTIES_UNDERSCORE = "properties cannot start with an underscore";
        public static final String PRESET_PROPERTIES_NULL = "preset event properties cannot be null";
        public static final String SUPER_PROPERTIES_KEY_NULL = "super properties key cannot be null";
    }

    /**
     * Message texts, mostly English; NO_NETWORK is in Chinese. INVALID_HTTP_TIMEOUT and
     * EMPTY_REQUEST_BODY_LENGTH both state their limit as > 0, so by their wording zero is
     * excluded as well as negative values.
     */
    public static class ErrorMessages {
        public static final String CONTEXT_NULL = "context can not be null";
        public static final String INIT_PARAMS_EMPTY = "advertiserID appID userId or token can not be empty";
        public static final String CUSTOM_DOMAIN_NOT_FOUND = "Custom domain with receiverDomain not found";
        public static final String REPEATED_INIT = "Please do not call init repeatedly";
        public static final String REQUEST_ARGUMENT_NULL = "The request argument is null";
        public static final String NO_NETWORK = "没有网络连接";
        public static final String INVALID_HTTP_TIMEOUT = "The http timeout must be > 0";
        public static final String RESPONSE_NULL = "Error,response is null";
        public static final String OKHTTP_NULL = "Error,okhttp is null";
        public static final String IO_EXCEPTION = "Error,IO exception";
        public static final String TRACK_EVENT_NULL = "trackEvent is null";
        public static final String HTTP_RESPONSE_NULL = "http response is null";
        public static final String EMPTY_REQUEST_BODY_LENGTH = "request body length must be > 0";
        public static final String SAVE_CACHE_FAILED = "save to cache failed";
        public static final String DISTINCT_ID_CREATE_FAILED = "distinct id create failed";
        public static final String SDK_NOT_INITIALIZED = "please initialize the SDK first";
        public static final String GET_MAC_FAILED = "get h mac failed";
        public static final String READ_CONFIG_FAILED = "Failed to read configuration information (does not affect main business)";
        public static final String RESPONSE_BODY_NULL = "response body is null";
        public static final String BODY_RESULT_EMPTY = "body result is empty";
        public static final String NO_STATUS = "data object no status";
        public static final String RESPONSE_PARSE_ERROR = "response parse error";
        public static final String SETTING_REQUEST_NULL = "get setting request is null";
        public static final String DATA_OBJECT_NULL = "data object is null";
        public static final String NO_DATA = "data object no data";
        public static final String WEB_VIEW_NULL = "web view is null";

        public static final String JS_SCHEME_NULL = "get Js scheme is null";
        public static final String ILLEGAL_SCHEME = "scheme is illegal";
        public static final String JS_FUNCTION_NULL = "js function is null";

        public static final String REQUEST_BODY_NULL = "request body is null";
        public static final String FIRST_EVENT_MODEL_NULL = "first event model can not null";
        public static final String NOT_PRE_INITIALIZED = "please preInit first !";
        public static final String GAID_NULL = "get gaid failed , gaid is null!";
        public static final String EVENT_MODEL_NULL = "event model can not null";
        public static final String INVALID_LINKS = "links is invalid";
        public static final String META_INSTALL_REFERRER_EMPTY = "meta install referrer is empty!";
        public static final String TCP_RESPONSE_NULL = "tcp response is null!";
        public static final String INVALID_SERVER_DATA = "sever data invalid!";
    }

    /**
     * Database messages mixed with four count limits: events 10000 and 100000, a tenfold gap;
     * record logs 1000; and shunt entries 100.
     */
    public static class DatabaseMessages {
        public static final String EVENT_TABLE_CREATE_FAILED = "event table create failed";
        public static final String DATABASE_INIT_FAILED = "database init failed,context is null";
        public static final String INSERT_EVENT_FAILED = "insert event to db failed";
        public static final String REMOVE_EVENT_FAILED = "remove event from db failed";
        public static final String UPDATE_EVENT_FAILED = "update event db failed";
        public static final String FIND_EVENT_FAILED = "find event data failed";
        public static final String FIND_EVENT_BY_STATE_FAILED = "find event data by state failed";
        public static final String FIND_EVENT_COUNT_AND_DELETE_FAILED = "find event numbers and delete failed";
        public static final int EVENT_COUNT_LIMIT = 10000;
        public static final int EVENT_COUNT_MAX = 100000;

        public static final String FIND_REMOTE_CONFIG_COUNT_AND_DELETE_FAILED = "find remote config numbers and delete failed";
        public static final String INSERT_REMOTE_CONFIG_FAILED = "insert remote config to db failed";
        public static final String UPDATE_REMOTE_CONFIG_FAILED = "update remote config db failed";
        public static final String REMOVE_REMOTE_CONFIG_FAILED = "remove remote config from db failed";

        public static final String INSERT_RECORD_LOG_FAILED = "insert record log to db failed";
        public static final int RECORD_LOG_COUNT_LIMIT = 1000;

        public static final String FIND_RECORD_LOG_COUNT_AND_DELETE_FAILED = "find record log numbers and delete failed";
        public static final String FIND_RECORD_LOG_BY_STATE_FAILED = "find record log data by state failed";
        /**
         * Both of these messages hold a double space after update and after remove. A log search
         * must match that spacing exactly.
         */
        public static final String UPDATE_RECORD_LOG_FAILED = "update  record log db failed";
        public static final String REMOVE_RECORD_LOG_FAILED = "remove  record log from db failed";

        public static final String APP_INSTALL_INSERT_SUCCESS = "_appInstall event insert success";

        public static final String INSERT_SHUNT_FAILED = "insert se shunt to db failed";
        public static final int SHUNT_COUNT_LIMIT = 100;
    }

    public static class InitMessages {
        public static final String INIT_SUCCESS = "solar engine SDK init success!";
        public static final String PRE_INIT_FAILED = "solar engine sdk preInit failed!";
        public static final String PRE_INIT_SUCCESS = "solar engine sdk preInit success!";
    }

    /**
     * permissions
     */
    public static class Permissions {
        /**
         * The standard Android permission name, which must match the manifest entry character for
         * character.
         */
        public static final String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
    }

    /**
     * Declared out of numeric order: -4 to 3, 1007, and 1101 to 1106 with 1103 skipped. Check
     * these codes by name, not by position or range.
     */
    public static class ReturnCodes {
        public static final int CODE_MINUS_1 = -1;
        public static final int CODE_MINUS_2 = -2;
        public static final int CODE_MINUS_3 = -3;
        public static final int CODE_MINUS_4 = -4;
        public static final int CODE_0 = 0;
        public static final int CODE_1 = 1;
        public static final int CODE_2 = 2;
        public static final int CODE_1106 = 1106;
        public static final int CODE_1101 = 1101;
        public static final int CODE_1105 = 1105;
        public static final int CODE_1104 = 1104;
        public static final int CODE_1102 = 1102;
        public static final int CODE_3 = 3;
        public static final int CODE_1007 = 1007;
    }

    /**
     * Holds 1 and 2, the same numbers as RESULT_SUCCESS and RESULT_FAILURE at top level, and
     * ValueTypesB repeats them again. These are separate constants that only happen to be equal.
     */
    public static class ResultCodes {
        public static final int CODE_1 = 1;
        public static final int CODE_2 = 2;
    }

    public static class ValueTypesB {
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
    }

    /**
     * Values 1 to 4 and -1, with no 0.
     */
    public static class ValueTypesA {
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        public static final int TYPE_MINUS_1 = -1;
    }
}
