/*
 * Sends one event of each game type through the facade, built from builder-made models, then
 * checks one property of each as received by the server held by the StartedSdk rule. The ad show
 * start and end share the same ad type and unique id. The shadow clock is advanced 1500 ms between
 * them, and the end event's _ad_show_time must equal that gap. All the sends come before all the
 * checks, and each check awaits its own event.
 */
package sdk.engine;

import static org.junit.Assert.assertEquals;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import analytics.event.AdButtonClickEventModel;
import analytics.event.AdShowEndEventModel;
import analytics.event.AdShowStartEventModel;
import analytics.event.AppAchieveLevelEventModel;
import analytics.event.AppCostCoinsEventModel;
import analytics.event.EndPlayModel;
import analytics.event.GameInitInfoModel;
import analytics.event.GetCoinsModel;
import analytics.event.StartPlayModel;
import analytics.event.UpdateLevelModel;
import game.analytics.TaskResult;
import testsupport.StartedSdk;
import testsupport.TestSdk;

/**
 * Game events through the facade reach the stand-in receiver with their game properties; an ad
 * show end carries the time since its show start.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEventTest {
    @Rule
    public final StartedSdk sdk = new StartedSdk("game-key");

    @Test
    public void gameEventsCarryTheirProperties() throws Exception {
        SolarEngine se = SolarEngine.getInstance();
        // Ad type 2 with unique id "ad-1" is the pair that the later show end reuses.
        se.trackAppAdShowStart(new AdShowStartEventModel.AdShowStartPropsBuilder().setAdType(2).setAdUniqueId("ad-1").build());
        // The shadow clock moves only here, so the measured show time is exactly 1500 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        // Same type and id as the start; the result is set but never checked.
        se.trackAppAdShowEnd(new AdShowEndEventModel.AdShowEndPropsBuilder().setAdType(2).setAdUniqueId("ad-1")
                .setResult(TaskResult.SUCCESS).build());
        se.trackAppAdButtonClick(new AdButtonClickEventModel.AdButtonClickPropsBuilder().setAdPosition("bottom").build());
        se.trackAppCostCoins(new AppCostCoinsEventModel.AppCostCoinsPropsBuilder().setCoinType("gold").setCoinNum(3).build());
        se.trackAppGetCoins(new GetCoinsModel.Builder().setCoinType("gem").setCoinNum(5).build());
        se.trackAppStartPlay(new StartPlayModel.Builder().setEctypeName("cave").build());
        // setDuration(40) is a value given by the app and is sent unchanged as _duration, unlike
        // the 1500 ms measured for the ad show.
        se.trackAppEndPlay(new EndPlayModel.Builder().setEctypeName("cave").setDuration(40).setResult(TaskResult.SUCCESS).build());
        // Only coinLeft 90 is checked; level 7 is sent along without a check.
        se.trackAppGameInitInfo(new GameInitInfoModel.Builder().setLevel(7).setCoinLeft(90).build());
        // Level goes from 7 to 8, and only _after_upgrade is checked.
        se.trackAppUpdateLevel(new UpdateLevelModel.Builder().setBeforeUpgrade(7).setAfterUpgrade(8).build());
        se.trackAppAchieveLevel(new AppAchieveLevelEventModel.AppAchieveLevelPropsBuilder().setStageNumber(4).build());

        // 1500 equals the clock advance between the show start and the show end above.
        assertEquals(1500, properties("_appAdShowEnd").getLong("_ad_show_time"));
        assertEquals(2, properties("_appAdShowStart").getInt("_ad_type"));
        assertEquals("bottom", properties("_appAdButtonClick").getString("_ad_position"));
        assertEquals(3, properties("_appCostCoins").getInt("_coin_num"));
        assertEquals("gem", properties("_appGetCoins").getString("_coin_type"));
        assertEquals("cave", properties("_appStartPlay").getString("_ectype_name"));
        assertEquals(40, properties("_appEndPlay").getInt("_duration"));
        assertEquals(90, properties("_appGameInitInfo").getInt("_coin_left"));
        assertEquals(8, properties("_appUpdateLevel").getInt("_after_upgrade"));
        assertEquals(4, properties("_appAchieveLevel").getInt("_stage_number"));
    }

    /**
     * Awaits the named event and returns its properties object, which is where these game fields
     * are checked, rather than in the custom properties.
     */
    private JSONObject properties(String eventName) throws Exception {
        return TestSdk.awaitEvent(sdk.server, eventName).getJSONObject("properties");
    }
}
