/*
 * Checks that ResourceUtils looks up ids by name within their resource type: a known id name
 * resolves to the generated R constant, while an unknown name, or a known id name looked up as a
 * string, gives 0.
 */
package sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.reyun.solar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {

    @Test
    public void findsOwnResourceIdsAndZeroForMissingNames() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.id.solar_engine_tag_view_id, ResourceUtils.getIdId(context, "solar_engine_tag_view_id"));
        assertEquals(0, ResourceUtils.getIdId(context, "no_such_id"));
        assertEquals(0, ResourceUtils.getStringId(context, "solar_engine_tag_view_id"));
    }
}
