/*
 * Holds the six parts of one opened deep link as public final fields, set once by the constructor
 * and returned again by plain getters.
 */
package analytics.event;

import java.util.Map;

/**
 * The parts of an opened deep link, as DeepLinkManager parses them: the SDK's link and tracking
 * ids, the link's own query parameters, and its URL with and without them.
 */
public class DeepLinkResult {
    public final String sedpLink;
    public final String turlId;
    public final String seFrom;
    /**
     * The map is stored as passed, not copied, so later changes the caller makes to it show
     * through this field and getCustomParams.
     */
    public final Map<String, String> customParams;
    public final String baseUrl;
    public final String url;

    /**
     * Every argument is stored as given, and null is accepted for any of them.
     */
    public DeepLinkResult(String sedpLink, String turlId, String seFrom, Map<String, String> customParams, String baseUrl, String url) {
        this.sedpLink = sedpLink;
        this.turlId = turlId;
        this.seFrom = seFrom;
        this.customParams = customParams;
        this.baseUrl = baseUrl;
        this.url = url;
    }

    public String getSedpLink() {
        return sedpLink;
    }

    public String getTurlId() {
        return turlId;
    }

    public String getSeFrom() {
        return seFrom;
    }

    public Map<String, String> getCustomParams() {
        return customParams;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUrl() {
        return url;
    }
}
