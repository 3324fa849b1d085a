/*
 * Contract pairing an event name with its JSON properties object.
 */
package autotrack;

import org.json.JSONObject;

public interface EventPayload
{

    String getEventName();

    JSONObject getEventProperties();

}
