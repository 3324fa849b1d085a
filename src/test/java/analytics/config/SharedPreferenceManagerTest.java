/*
 * Runs against a reset SDK and a fresh SharedPreferenceManager per test. The first test holds the
 * key-value store's monitor while init and a new write run, so the write queued before init must
 * wait and runs last; the stored value must still be the new one. The second checks that getAll
 * returns an ordinary key and a state key together.
 */
package analytics.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestSdk;
import vf.FastKvStore;

/**
 * The SDK's key-value store: writes made before init are kept and stored at init, and what is
 * stored can be read back.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SharedPreferenceManager prefs;

    @Before
    public void freshStore() {
        // Reset first, so getInstance returns a manager with no earlier writes queued.
        TestSdk.reset();
        prefs = SharedPreferenceManager.getInstance();
    }

    @Test
    public void writeRightAfterInitIsNotUndoneByTheOneQueuedBeforeIt() throws Exception {
        // Written before init, so it is only queued, to be stored when init runs.
        prefs.putString("channel_name", "old");
        // Opened with the same key that init is given below, so the lock taken below is on the
        // store object that the writes use.
        FastKvStore store = SharedPreferenceManager.StorageHolder.openKvStore(context, false, "prefs-key");
        // The store's lock keeps a write from another thread waiting until this thread's writes
        // are done, as a busy device may.
        synchronized (store) {
            // The monitor is reentrant, so this thread's init and write go through while holding
            // it, and only another thread is made to wait.
            prefs.init(context, "prefs-key");
            // Written after init, so it must win over the queued "old" value however late that
            // value is written.
            prefs.putString("channel_name", "new");
        }
        // Time for a queued write still waiting on another thread.
        Thread.sleep(100);
        // The two trailing false flags are passed as this read call requires.
        assertEquals("new", prefs.readString("channel_name", "", false, false));
    }

    @Test
    public void getAllHoldsOrdinaryKeysBesideStateKeys() {
        prefs.init(context, "prefs-key");
        prefs.putString("channel_name", "store");
        // "install_state" is one of the state keys; both kinds must appear in the one map.
        prefs.putInt("install_state", 1);
        Map<String, ?> all = prefs.getAll();
        assertEquals("store", all.get("channel_name"));
        assertEquals(1, all.get("install_state"));
    }
}
