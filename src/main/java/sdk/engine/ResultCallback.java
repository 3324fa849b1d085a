package sdk.engine;

import analytics.event.ResultData;

/**
 * Receives an HTTP status code together with the parsed ResultData of the reply.
 */
public interface ResultCallback {
    void onResult(int httpCode, ResultData result);
}
