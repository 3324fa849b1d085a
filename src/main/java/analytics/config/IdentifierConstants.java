/*
 * Holds names and payload keys for phone identifiers: the two IMEI slots and an IPv6 key, plus
 * several empty-string fields.
 */
package analytics.config;

/**
 * 设备标识相关常量
 *
 */
public final class IdentifierConstants {

    /**
     * ImeiNames gives the bare names. ImeiKeys and PhoneIdentifierKeys repeat the same two keys
     * with a leading underscore, as separate literals that must be edited together.
     */
    public static class ImeiNames {
        public static final String IMEI = "imei";
        public static final String IMEI2 = "imei2";
    }

    public static class ImeiKeys {
        public static final String IMEI = "_imei";
        public static final String IMEI2 = "_imei2";
        public static final String BLANK_KEY = "";
    }

    public static class EmptyDefaults {
        public static final String BLANK_VALUE_1 = "";
        public static final String BLANK_VALUE_2 = "";
        public static final String BLANK_VALUE_3 = "";
        public static final String BLANK_VALUE_4 = "";
        public static final String BLANK_VALUE_5 = "";
        public static final String BLANK_VALUE_6 = "";
    }

    public static class PhoneIdentifierKeys {
        public static final String IMEI = "_imei";
        public static final String IMEI2 = "_imei2";
        public static final String BLANK_KEY_1 = "";
        public static final String IPV6 = "_ipv6";
        public static final String BLANK_KEY_2 = "";
        public static final String BLANK_KEY_3 = "";
        public static final String BLANK_KEY_4 = "";
        public static final String BLANK_KEY_5 = "";
        public static final String BLANK_KEY_6 = "";
        public static final String BLANK_KEY_7 = "";
        public static final String BLANK_KEY_8 = "";
    }
}
