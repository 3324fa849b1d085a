/*
 * Shared identity constants, storage key names and server endpoints. Every member is static final
 * and set from a literal, so Java inlines these values as compile-time constants into the code
 * that reads them.
 */
package sdk.engine;

public class SdkConstants {

    public static final int PLATFORM_ID = 1;
    public static final String REGION = "cn";

    /**
     * Each identifier key has a matching *_first_call key, and code that reads or writes these
     * entries must use exactly these strings.
     */
    public static final String GAID_KEY = "gaid";
    public static final String GAID_FIRST_CALL_KEY = "gaid_first_call";
    public static final String OAID_KEY = "oaid";
    public static final String OAID_FIRST_CALL_KEY = "oaid_first_call";

    /**
     * The HTTP entries end in a slash, so a path is appended to them without a leading one. The
     * TCP entries are bare host names, with no scheme or port.
     */
    public static class ServerUrls {
        /**
         * 服务器地址
         */
        public static final String RECEIVER_URL = "https://api-receiver.analytics.example/";
        public static final String RECEIVER_IPV6_URL = "https://api-receiver-ipv6.analytics.example/";
        public static final String RULE_URL = "https://rule.analytics.example/";
        public static final String BACKUP_URL = "http://backup-receiver.analytics.example/";

        public static final String TCP_RECEIVER_HOST = "tcp-receiver.analytics.example";
        public static final String TCP_RULE_HOST = "tcp-rule.analytics.example";
        public static final String TCP_GATEWAY_HOST = "tcp-gateway.analytics.example";
    }
}
