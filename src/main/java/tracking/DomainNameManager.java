/*
 * Keeps a static map from endpoint type code to a DomainConfig holding a base domain, an optional
 * TCP host, port 80 and a request path. The constructor fills the map with built-in hosts.
 * applyCustomDomains can overwrite every entry from a CustomDomainConfig and then blocks the
 * setting-driven updates. putDomain replaces a whole entry, discarding earlier domain, host or
 * path changes for that type, while the update*FromSetting methods change existing entries in
 * place.
 */
package tracking;

import java.util.HashMap;
import java.util.Map;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;
import remote.CustomDomainConfig;

/**
 * 域名管理，包括域名的获取和验证
 */
public class DomainNameManager {

    public static final int TYPE_RULE_GLOBAL = 1;
    public static final int TYPE_RECEIVER_DEBUG = 2;
    public static final int TYPE_RECEIVER = 3;
    public static final int TYPE_ATTR = 4;
    public static final int TYPE_RULE_GET = 5;
    public static final int TYPE_DEEPLINK = 6;
    public static final int TYPE_SE_ADD = 7;
    public static final int TYPE_AD_SHOW = 8;
    public static final int TYPE_SDK_SETTINGS = 9;

    public static final String TAG = "DomainNameManager";

    /**
     * Static, so the static putDomain fills it without an instance and every instance reads the
     * same entries.
     */
    public static final Map<Integer, DomainConfig> domainMap = new HashMap<>();
    public static volatile DomainNameManager instance;
    /**
     * Nothing in this class sets it back to false, so once custom domains are applied the setting
     * updaters stay blocked.
     */
    public static boolean customDomainEnabled = false;

    /**
     * The defaults read getInitParams().isDebugModel(), so init params must be non-null at the
     * first getInstance call.
     */
    public DomainNameManager() {
        initDefaults();
    }

    public static DomainNameManager getInstance() {
        if (instance == null) {
            synchronized (DomainNameManager.class) {
                if (instance == null) {
                    instance = new DomainNameManager();
                }
            }
        }
        return instance;
    }

    public static boolean isCustomDomainEnabled() {
        return customDomainEnabled;
    }

    /**
     * A null config counts as valid; a non-null one must be enabled and have a non-empty receiver
     * domain.
     */
    public boolean isCustomConfigValid(CustomDomainConfig config) {
        if (ValueUtil.isNull(config)) {
            return true;
        }

        if(!config.isEnabled()){
            SdkLogger.error("SolarEngineUtils", "customDomain getEnable is false");
            return false;
        }
        if(ValueUtil.isEmpty(config.getReceiverDomain())){
            SdkLogger.error("SolarEngineUtils", "receiverDomain not found !");
            return false;
        }
        return true;
    }

    public static void putDomain(int type, String domain, String tcpHost) {
        // The port is always 80 when an entry is created; only setPort changes it afterwards.
        DomainConfig config = new DomainConfig(type, domain, tcpHost, 80);
        String path = null;
        switch (type) {
            case TYPE_RULE_GLOBAL:
                path = "rule/config/global/info";
                break;
            case TYPE_RECEIVER_DEBUG:
                // Reads init params directly, so they must be non-null whenever this type is put.
                // Outside debug mode the case falls through to the normal receiver path.
                if (SolarEngine.getInstance().getInitParams().isDebugModel()) {
                    path = "datareceiver/receive/v1/debugApi";
                    break;
                }
                // 非调试模式使用普通上报路径
            case TYPE_RECEIVER:
                path = "datareceiver/receive/v1/api";
                break;
            case TYPE_ATTR:
                path = "receiver/api/sdk/attr/v3";
                break;
            case TYPE_RULE_GET:
                path = "rule/config/get";
                break;
            case TYPE_DEEPLINK:
                path = "receiver/api/sdk/deeplink";
                break;
            case TYPE_SE_ADD:
                path = "getSeAdd";
                break;

            case TYPE_AD_SHOW:
                path = "api/adshow";
                break;

            case TYPE_SDK_SETTINGS:
                path = "api/sdk_settings";
                break;
        }
        // A type code with no case leaves the path null, but the entry is still stored.
        config.setPath(path);
        domainMap.put(type, config);
    }

    /**
     * Returns null for a type that was never put.
     */
    public DomainConfig getDomain(int type) {
        return domainMap.get(type);
    }

    public final void initDefaults() {
        loadDefaultDomains();
    }

    /**
     * Runs the same checks as isCustomConfigValid, but a null config simply returns. On success
     * all nine types are rewritten: the two rule types use the rule domain and rule TCP host, the
     * two receiver types use the gateway TCP host, the attribution type uses the receiver TCP
     * host, and the remaining four get the receiver domain with no TCP host.
     */
    public void applyCustomDomains(CustomDomainConfig config) {
        if (ValueUtil.isNull(config)) {
            return;
        }
        if(!config.isEnabled()){
            SdkLogger.error("SolarEngineUtils", "customDomain getEnable is false");
            return;
        }
        if(ValueUtil.isEmpty(config.getReceiverDomain())){
            SdkLogger.error("SolarEngineUtils", "receiverDomain not found !");
            return;
        }
        // Set before the entries are written, so from here on the setting updaters refuse every
        // change.
        customDomainEnabled = true;
        putDomain(TYPE_RULE_GLOBAL, config.getRuleDomain(), config.getTcpRuleDomain());
        putDomain(TYPE_RECEIVER_DEBUG, config.getReceiverDomain(), config.getTcpGatewayDomain());
        putDomain(TYPE_RECEIVER, config.getReceiverDomain(), config.getTcpGatewayDomain());
        putDomain(TYPE_ATTR, config.getReceiverDomain(), config.getTcpReceiverDomain());
        putDomain(TYPE_RULE_GET, config.getRuleDomain(), config.getTcpRuleDomain());
        putDomain(TYPE_DEEPLINK, config.getReceiverDomain(), null);
        putDomain(TYPE_SE_ADD, config.getReceiverDomain(), null);
        putDomain(TYPE_AD_SHOW, config.getReceiverDomain(), null);
        putDomain(TYPE_SDK_SETTINGS, config.getReceiverDomain(), null);

        String logStr = "";
        logStr += "\nreceiverDomain: " + config.getReceiverDomain();
        logStr += "\nruleDomain: " + config.getRuleDomain();
        logStr += "\ntcpReceiverDomain: " + config.getTcpReceiverDomain();
        logStr += "\ntcpRuleDomain: " + config.getTcpRuleDomain();
        logStr += "\ntcpGatewayDomain: " + config.getTcpGatewayDomain();
        SdkLogger.error(TAG, "CustomDomain: "+logStr);
    }

    /**
     * Writes all nine types. Debug mode changes only the TCP host of the two receiver entries,
     * while putDomain separately picks the debug path for TYPE_RECEIVER_DEBUG.
     */
    public final void loadDefaultDomains() {
        putDomain(TYPE_RULE_GLOBAL, "https://rule.analytics.example/", "tcp-rule.analytics.example");
        putDomain(TYPE_RULE_GET, "https://rule.analytics.example/", "tcp-rule.analytics.example");
        putDomain(TYPE_AD_SHOW, "http://adserver.analytics.example/", null);
        putDomain(TYPE_SDK_SETTINGS, "http://adserver.analytics.example/", null);
        if (SolarEngine.getInstance().getInitParams().isDebugModel()) {
            putDomain(TYPE_RECEIVER_DEBUG, "https://api-receiver.analytics.example/", "tcp-receiver.analytics.example");
            putDomain(TYPE_RECEIVER, "https://api-receiver.analytics.example/", "tcp-receiver.analytics.example");
        } else {
            putDomain(TYPE_RECEIVER_DEBUG, "https://api-receiver.analytics.example/", "tcp-gateway.analytics.example");
            putDomain(TYPE_RECEIVER, "https://api-receiver.analytics.example/", "tcp-gateway.analytics.example");
        }
        putDomain(TYPE_ATTR, "https://api-receiver.analytics.example/", "tcp-receiver.analytics.example");
        putDomain(TYPE_DEEPLINK, "https://api-receiver.analytics.example/", null);
        putDomain(TYPE_SE_ADD, "https://api-receiver-ipv6.analytics.example/", null);
    }

    /**
     * Changes only the base domain of an existing entry; a null domain, custom mode or an unknown
     * type leaves the map unchanged.
     */
    public void updateDomainFromSetting(int type, String domain) {
        if (domain == null) {
            return;
        }

        if (customDomainEnabled) {
            SdkLogger.error(TAG, "isCustomDomainName no support Setting !");
            return;
        }

        DomainConfig config = getDomain(type);
        if (config != null) {
            config.setDomain(domain);
        } else {
            SdkLogger.error(TAG, "updateHttpDomainFromSetting not found type: " + type);
        }
    }

    /**
     * Unlike the other two updaters, this one ignores an unknown type without logging.
     */
    public void updatePathFromSetting(int type, String path) {
        if (path == null) {
            return;
        }

        if (customDomainEnabled) {
            SdkLogger.error(TAG, "isCustomDomainName no support Setting !");
            return;
        }

        DomainConfig config = getDomain(type);
        if (config != null) {
            config.setPath(path);
        }
    }

    /**
     * Changes only the TCP host, with the same null and custom-mode guards as the domain updater.
     */
    public void updateTcpHostFromSetting(int type, String tcpHost) {
        if (tcpHost == null) {
            return;
        }

        if (customDomainEnabled) {
            SdkLogger.error(TAG, "isCustomDomainName no support Setting !");
            return;
        }

        DomainConfig config = getDomain(type);
        if (config != null) {
            config.setTcpHost(tcpHost);
        } else {
            SdkLogger.error(TAG, "updateTcpHostFromSetting not found type: " + type);
        }
    }

    /**
     * getDomain returns the stored object itself, so setters called on it change the entry shared
     * through the map.
     */
    public static class DomainConfig {
        public final int type;
        public String domain;
        public String tcpHost;
        public int port;
        public String path;

        public DomainConfig(int type, String domain, String tcpHost, int port){
            this.type = type;
            this.domain = domain;
            this.tcpHost = tcpHost;
            this.port = port;
        }

        public String getDomain() {
            return domain;
        }

        public String getTcpHost() {
            return tcpHost;
        }

        public int getPort() {
            return port;
        }

        public String getPath() {
            return path;
        }

        public int getType() {
            return type;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setTcpHost(String tcpHost) {
            this.tcpHost = tcpHost;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

}
