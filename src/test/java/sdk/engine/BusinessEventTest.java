/*
 * Sends each business event through the SolarEngine facade once, then reads the events back by
 * their preset names from the server held by the StartedSdk rule. All tracking calls come first
 * and the checks follow, and each check awaits its own event, so the order in which events arrive
 * does not matter. The rule supplies both the server and the SDK setup for the test.
 */
package sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import analytics.event.AdAttribution;
import analytics.event.LoginEventModel;
import analytics.event.RegisterEventModel;
import testsupport.StartedSdk;
import testsupport.TestSdk;

/**
 * Business events through the facade: each reaches the stand-in receiver under its preset name
 * with the model's values as event properties and its custom data as custom properties.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessEventTest {
    @Rule
    public final StartedSdk sdk = new StartedSdk("business-key");

    @Test
    public void businessEventsCarryTheirModels() throws Exception {
        SolarEngine se = SolarEngine.getInstance();
        se.trackAppLogin(new LoginEventModel("wechat", "success", new JSONObject().put("vip", true)));
        // A null custom-data argument is accepted here; only the register type is checked later,
        // as _reg_type.
        se.trackAppRegister(new RegisterEventModel("phone", "success", null));
        // Of these arguments, only the amount 9.5 and the count 2 are checked, as _pay_amount and
        // _product_num.
        se.trackPurchaseDetailed("o-1", 9.5, "CNY", "alipay", "p-1", "sword", 2, 1, "", null);
        se.trackOrderStatus("o-2", 1.5, "USD", "card", "paid", null);
        se.trackAdAttribution("net", "sub", "acc", "accName", "camp", "campName", "offer", "offerName", "creative",
                "creativeName", "platform", null);
        se.trackAdClickEvent("csj", "max", 2, "ad-2", null);
        se.trackAdNetworkImpression("csj", "max", 1, "app-1", "ad-1", 3.2, "CNY", true, null);
        AdAttribution reEngagement = new AdAttribution();
        reEngagement.adNetwork = "app://open";
        // Only adNetwork is set on this model, and it comes back as _sedp_link in the
        // re-engagement event's properties.
        se.trackAppReEngagementChecked(reEngagement);

        JSONObject login = TestSdk.awaitEvent(sdk.server, "_appLogin");
        assertEquals("wechat", login.getJSONObject("properties").getString("_login_type"));
        assertTrue(login.getJSONObject("custom_properties").getBoolean("vip"));
        assertEquals("phone", properties("_appReg").getString("_reg_type"));
        JSONObject purchase = properties("_appPur");
        assertEquals(9.5, purchase.getDouble("_pay_amount"), 0);
        assertEquals(2, purchase.getInt("_product_num"));
        assertEquals("paid", properties("_appOrder").getString("_status"));
        assertEquals("camp", properties("_appAttr").getString("_adcampaign_id"));
        // Ad type and ad id each keep their own key.
        JSONObject click = properties("_appClick");
        assertEquals(2, click.getInt("_ad_type"));
        assertEquals("ad-2", click.getString("_ad_id"));
        assertEquals(3.2, properties("_appImp").getDouble("_ad_ecpm"), 0);
        assertEquals("app://open", properties("_appReEngagement").getString("_sedp_link"));
    }

    /**
     * Awaits the named event and returns only its properties object; getJSONObject throws if that
     * key is missing, which fails the test.
     */
    private JSONObject properties(String eventName) throws Exception {
        return TestSdk.awaitEvent(sdk.server, eventName).getJSONObject("properties");
    }
}
