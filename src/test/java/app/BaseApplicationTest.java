/*
 * With BaseApplication set as the Robolectric application, checks that
 * mg.b_2.started.params.context holds that same application instance, by identity and not by
 * equality.
 */
package app;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseApplicationTest {

    @Test
    public void startRunsTheInitChain() {
        assertSame(RuntimeEnvironment.getApplication(), mg.b_2.started.params.context);
    }
}
