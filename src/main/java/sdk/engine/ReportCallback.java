/*
 * Reply listener: it gets a JSONObject on success or an integer code on failure.
 */
package sdk.engine;

import org.json.JSONObject;

public interface ReportCallback {
    void onSuccess(JSONObject backInfo);

    void onFailure(int code);
}
