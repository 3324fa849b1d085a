/*
 * Parses an incoming deep-link URI, checks its marker parameters, reports a status code through an
 * optional ResultCallback and, on success, queues a re-engagement event built from the link.
 * handleUri works on the URI's string form with regular expressions. It first requires a se_from
 * value, then reads sedp_link and turl_id and checks them according to the kind of se_from. It
 * then leaves out the link's own keys to build a custom query map and a rebuilt URL, and passes a
 * DeepLinkResult to the callback before queuing the event. The manager holds no state, and one
 * instance is shared through a holder class.
 */
package tracking;

import android.net.Uri;
import android.text.TextUtils;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;
import analytics.event.AdAttribution;
import analytics.event.DeepLinkResult;
import sdk.engine.ResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeepLinkManager {

    public static final String TAG = "DeepLinkManager";
    public static final String DEFAULT_LINK_DOMAIN = "link.tracker-host.example";
    public static final String US_LINK_DOMAIN = "uslink.tracker-host.example";

    /**
     * Lazy holder: INSTANCE is created when this nested class is first loaded, which the JVM does
     * once and thread-safely on the first getInstance call.
     */
    public static final class InstanceHolder {
        public static final DeepLinkManager INSTANCE = new DeepLinkManager();

        private InstanceHolder() {
        }

        public static DeepLinkManager getInstance() {
            return INSTANCE;
        }
    }

    private DeepLinkManager() {
    }

    public static DeepLinkManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Each exit reports exactly one status to a non-null callback: 1 for a null or empty URI, 2
     * for any failed check, and 0 with the parsed result. The event is posted only on the success
     * path, after the callback returns.
     */
    public void handleUri(Uri uri, ResultCallback dataCallBack) {
        if (uri == null) {
            if (ValueUtil.isNotNull(dataCallBack)) {
                dataCallBack.onResult(1, null);
            }
            return;
        }
        SdkLogger.debug(TAG, "analysisUriAndReport: uri = " + uri);
        String url = uri.toString();
        if (TextUtils.isEmpty(url)) {
            if (ValueUtil.isNotNull(dataCallBack)) {
                dataCallBack.onResult(1, null);
            }
            return;
        }
        // Matches anywhere in the string, not only in the query, and the value runs up to the next
        // '&'.
        String regex = "se_from=([^&]+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        String seFrom = "";
        if (matcher.find()) {
            seFrom = matcher.group(1);
        }
        if (TextUtils.isEmpty(seFrom)) {
            if (ValueUtil.isNotNull(dataCallBack)) {
                dataCallBack.onResult(2, null);
            }
            return;
        }

        // Both values must appear in this order with at least one '&' between them. For example
        // "?sedp_link=a&x=1&turl_id=b" gives "a" and "b", but "?turl_id=b&sedp_link=a" leaves both
        // empty. Values are kept as they appear in the string, still URL-encoded.
        regex = "sedp_link=([^&]+)&.*?turl_id=([^&]+)";
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(url);
        String seDplink = "";
        String turlId = "";
        if (matcher.find()) {
            seDplink = matcher.group(1);
            turlId = matcher.group(2);
        }

        // A "links" value also requires the host to contain one of the two link domains;
        // "urlscheme" skips the host check; any other se_from value yields 2.
        if (seFrom != null && seFrom.equals("links")) {
            regex = "^(\\w+)://([^/]+)";
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher(url);
            String host = "";
            if (matcher.find()) {
                host = matcher.group(2);
            }
            if (TextUtils.isEmpty(host) || (!host.contains(DEFAULT_LINK_DOMAIN) && !host.contains(US_LINK_DOMAIN))) {
                if (ValueUtil.isNotNull(dataCallBack)) {
                    dataCallBack.onResult(2, null);
                }
                return;
            }
            if (ValueUtil.isEmpty(seDplink) || ValueUtil.isEmpty(turlId)) {
                if (ValueUtil.isNotNull(dataCallBack)) {
                    dataCallBack.onResult(2, null);
                }
                return;
            }
        } else if (seFrom != null && seFrom.equals("urlscheme")) {
            if (ValueUtil.isEmpty(seDplink) || ValueUtil.isEmpty(turlId)) {
                if (ValueUtil.isNotNull(dataCallBack)) {
                    dataCallBack.onResult(2, null);
                }
                return;
            }
        } else {
            if (ValueUtil.isNotNull(dataCallBack)) {
                dataCallBack.onResult(2, null);
            }
            return;
        }
        // Collect custom query parameters, leaving out the link's own ones
        Map<String, String> queryMap = new HashMap<>();
        regex = "([^?&=]+)=([^&]+)";
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(url);
        while (matcher.find()) {
            String queryKey = matcher.group(1);
            if (TextUtils.isEmpty(queryKey) || queryKey.equals("sedp_urlscheme") || queryKey.equals("sedp_link") || queryKey.equals("download") || queryKey.equals("turl_id") || queryKey.equals("se_from")) {
                continue;
            }
            String queryValue = matcher.group(2);
            queryMap.put(queryKey, queryValue);
        }

        String baseURL = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
        String fullUrl;
        if (!queryMap.isEmpty()) {
            boolean first = true;
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : queryMap.entrySet()) {
                if (!first) {
                    builder.append("&");
                }
                builder.append(entry.getKey()).append("=").append(entry.getValue());
                first = false;
            }
            fullUrl = baseURL + "?" + builder;
        } else {
            fullUrl = baseURL;
        }

        SdkLogger.debug(TAG, "analysisUriAndReport: seDplink = " + seDplink + ", turlId = "
                + turlId + ", seFrom = " + seFrom + ", customParams = " + queryMap + ", baseURL = " + baseURL + " , url = " + fullUrl);
        DeepLinkResult deepLinkResult = new DeepLinkResult(seDplink, turlId, seFrom, queryMap, baseURL, fullUrl);
        if (ValueUtil.isNotNull(dataCallBack)) {
            dataCallBack.onResult(0, deepLinkResult);
        }
        // Maps link values onto attribution fields: sedp_link as network, turl_id as sub-channel,
        // se_from as creative id, and the full original URL string as campaign id.
        AdAttribution adAttribution = new AdAttribution();
        adAttribution.adNetwork = seDplink;
        adAttribution.subChannel = turlId;
        adAttribution.adCreativeId = seFrom;
        adAttribution.adCampaignId = url;
        SolarEngine.getInstance().postTask(EventFactory.createAppReEngagementEvent(adAttribution));
    }
}
