/*
 * Shared string keys for remote config JSON and diagnostic logs, with a nested class of error
 * message texts.
 */
package remoteconfig;

public final class RemoteConfigKeys {

    /**
     * Field names of the error log built by RemoteConfigUtils.reportRequestError; USER_APPKEY,
     * USER_DOMAIN and PARAM_KEY are also used by reportRecordError.
     */
    public static final String REQUEST_TYPE = "request_type";
    public static final String USER_DOMAIN = "user_domain";
    public static final String PARAM_KEY = "param_key";
    public static final String USER_APPKEY = "user_appkey";
    public static final String RECORD_TYPE = "record_type";
    public static final String CODE = "code";
    public static final String ERROR_MESSAGE = "error_message";
    public static final String RETRY_COUNT = "retry_count";
    public static final String BUILD_REQUEST_BODY_DURATION = "build_request_body_duration";
    public static final String API_REQUEST_DURATION = "api_request_duration";
    public static final String DATA_PROCESS_DURATION = "data_process_duration";
    public static final String API_TOTAL_DURATION = "api_total_duration";

    /**
     * Keys read from each entry of the params array in RemoteConfigUtils.parseExperiments.
     */
    public static final String PARAMS = "params";
    public static final String SUBJECT_NAME = "subject_name";
    public static final String SUBJECT_VALUE = "subject_value";
    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String VALUE = "value";
    public static final String DATA_STATUS = "data_status";

    /**
     * FROM, STATUS, GROUP_ID and ENTITY_ID are also read by parseExperiments, and the last two
     * name the fields of each experiment history entry.
     */
    public static final String DATA = "data";
    public static final String STATUS = "status";
    public static final String SOURCE = "source";
    public static final String FROM = "from";
    public static final String GROUP_ID = "group_id";
    public static final String ENTITY_ID = "entity_id";
    public static final String USER_PROPERTIES = "user_properties";
    public static final String EVENT_PROPERTIES = "event_properties";
    public static final String EXPERIMENT_HISTORY = "experiment_history";

    /**
     * Plain message texts grouped apart from the JSON keys.
     */
    public static class ErrorMessages {

        public static final String COMBINATION_ID_EMPTY = "combinationid is empty";
        public static final String INVALID_DEFAULT_CONFIG = "invalid default config!";
    }
}
