/*
 * Sends one user-property operation of each kind through the facade, then reads each back as an
 * event named after its operation from the server held by the StartedSdk rule. All the operations
 * are sent before any check, and each check awaits its own event. The delete operation is
 * identified only by its event name, userDeleteByAccountId, for DeleteType.DELETE_BY_ACCOUNTID.
 */
package sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import analytics.DeleteType;
import testsupport.StartedSdk;
import testsupport.TestSdk;

/**
 * User-property operations through the facade: each becomes a user-set event naming its
 * operation, with the given properties as custom properties.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPropertyTest {
    @Rule
    public final StartedSdk sdk = new StartedSdk("user-key");

    @Test
    public void eachOperationIsSentAsUserSetEvent() throws Exception {
        SolarEngine se = SolarEngine.getInstance();
        se.userInit(new JSONObject().put("level", 1));
        se.userUpdate(new JSONObject().put("level", 2));
        se.userAdd(new JSONObject().put("coins", 5));
        se.userAppend(new JSONObject().put("tags", new JSONArray().put("new")));
        // An empty name is passed alongside "level" so the test can check that it is skipped.
        se.userUnset("level", "");
        se.userDelete(DeleteType.DELETE_BY_ACCOUNTID);

        JSONObject init = TestSdk.awaitEvent(sdk.server, "userInit");
        // The "userset" type is checked only on the init event; the other operations are matched
        // by their event name alone.
        assertEquals("userset", init.getString("_type"));
        assertEquals(1, init.getJSONObject("custom_properties").getInt("level"));
        assertEquals(2, custom("userUpdate").getInt("level"));
        assertEquals(5, custom("userAdd").getInt("coins"));
        assertEquals("new", custom("userAppend").getJSONArray("tags").getString(0));
        // Unset sends each named key with an empty value and skips empty names.
        JSONObject unset = custom("userUnset");
        assertEquals("", unset.getString("level"));
        assertFalse(unset.has(""));
        TestSdk.awaitEvent(sdk.server, "userDeleteByAccountId");
    }

    /**
     * Awaits the event by its operation name and returns the custom properties, where the given
     * JSON lands.
     */
    private JSONObject custom(String operation) throws Exception {
        return TestSdk.awaitEvent(sdk.server, operation).getJSONObject("custom_properties");
    }
}
