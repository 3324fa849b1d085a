/*
 * Same shape as ReportCallback: a JSONObject on success, an integer code on failure.
 */
package sdk.engine;

import org.json.JSONObject;

public interface RetryCallback {
    void onSuccess(JSONObject backInfo);

    void onFailure(int code);
}
