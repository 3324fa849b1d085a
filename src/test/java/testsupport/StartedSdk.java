/*
 * JUnit ExternalResource rule that gives each test a freshly reset SDK, initialized with the given
 * app key against a newly started local BackendServer, and stops that server afterwards.
 */
package testsupport;

import static org.junit.Assert.assertEquals;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/**
 * A test rule for the tests that only need a started SDK: before each test a fresh SDK is
 * initialized against the stand-in backend under the given app key; after it the backend stops.
 */
public class StartedSdk extends ExternalResource {
    private final String appKey;
    /**
     * Public so tests can read what the server received; null until before() runs.
     */
    public BackendServer server;

    public StartedSdk(String appKey) {
        this.appKey = appKey;
    }

    @Override
    protected void before() throws Throwable {
        TestSdk.reset();
        server = TestSdk.startServer(null);
        assertEquals(0, TestSdk.init(RuntimeEnvironment.getApplication(), appKey, TestSdk.config(server).build()));
    }

    @Override
    protected void after() {
        server.stop();
    }
}
