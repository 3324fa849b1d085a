package sdk.engine;

import analytics.event.DeepLinkResult;

/**
 * Receives an HTTP status code together with the parsed DeepLinkResult of the reply.
 */
public interface ResultCallback {
    void onResult(int httpCode, DeepLinkResult result);
}
