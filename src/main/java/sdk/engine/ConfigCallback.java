/*
 * Listener that takes an integer status and a configuration JSONObject; SolarEngineConfig holds
 * one as its event listener.
 */
package sdk.engine;

import org.json.JSONObject;

public interface ConfigCallback {
    void onStatus(int code);

    void onConfig(JSONObject config);
}
