/*
 * Mutable bean: only enabled has a setter, so the three id objects stay null unless their public
 * fields are assigned directly.
 */
package remote;

import org.json.JSONObject;

/**
 * Remote-config options of the init config: whether remote config runs at init, and the app's
 * custom ids that go into every event (_custom_id, _event_custom_id, _user_custom_id).
 */
public class CustomIdInfo {
    public boolean enabled;
    public JSONObject customId;
    public JSONObject eventCustomId;
    public JSONObject userCustomId;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The getters return the stored JSONObject references themselves, so changes made to a
     * returned object alter this info.
     */
    public JSONObject getCustomId() {
        return customId;
    }

    public JSONObject getEventCustomId() {
        return eventCustomId;
    }

    public JSONObject getUserCustomId() {
        return userCustomId;
    }
}
