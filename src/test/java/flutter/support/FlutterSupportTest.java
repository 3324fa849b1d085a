/*
 * Runs under Robolectric to check the FlutterInjector singleton and FlutterLog filtering. The
 * first getInstance builds an injector with defaults, and from then on setInstance is refused
 * until reset(). tearDown calls reset so each test starts with no instance. The log test reads
 * back what ShadowLog captured for the "flutter" tag.
 */
package flutter.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FlutterSupportTest {

    @After
    public void tearDown() {
        FlutterInjector.reset();
    }

    @Test
    public void injectorBuildsDefaultsAndLocksOnceRead() throws Exception {
        FlutterInjector injector = FlutterInjector.getInstance();
        assertSame(injector, FlutterInjector.getInstance());
        // The default loader shares the injector's executor and gets a plain FlutterJNI, and no
        // settings object is built. The executor's first thread is expected to be named
        // flutter-worker-0.
        assertSame(injector.getExecutorService(), injector.getFlutterLoader().executorService);
        assertEquals(FlutterJNI.class, injector.getFlutterLoader().flutterJNI.getClass());
        assertNull(injector.getSettings());
        assertEquals("flutter-worker-0",
                injector.getExecutorService().submit(() -> Thread.currentThread().getName()).get());
        // Shut down here, and for the custom injector below, so worker threads don't outlive the
        // test.
        injector.getExecutorService().shutdown();
        try {
            FlutterInjector.setInstance(injector);
            fail("instance changed after it was read");
        } catch (IllegalStateException expected) {
            // reading locks the instance until reset()
        }

        // After reset, an injector made by the builder with its own JNI factory may be set, as
        // long as nothing has read the instance yet.
        FlutterInjector.reset();
        FlutterJNI.Factory factory = new FlutterJNI.Factory();
        FlutterInjector custom = new FlutterInjector.Builder().setJniFactory(factory).build();
        FlutterInjector.setInstance(custom);
        assertSame(custom, FlutterInjector.getInstance());
        assertSame(factory, custom.getFlutterJNIFactory());
        custom.getExecutorService().shutdown();
    }

    @Test
    public void logWritesOnlyWarningsAndWorse() {
        FlutterLog.verbose("flutter", "verbose");
        FlutterLog.debug("flutter", "debug");
        FlutterLog.info("flutter", "info");
        FlutterLog.log(FlutterLog.levelError, "flutter", "log");
        FlutterLog.warn("flutter", "warn");
        FlutterLog.error("flutter", "error", new IllegalStateException());
        // Messages are collected in the order written. verbose, debug, info and even the log()
        // call at levelError must not appear.
        List<String> written = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("flutter")) {
            written.add(item.msg);
        }
        assertEquals(Arrays.asList("warn", "error"), written);
    }
}
