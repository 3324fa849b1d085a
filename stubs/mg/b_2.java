package mg;

import init.InitParams;

/**
 * Stand-in for the app framework's (obfuscated) start: a configuration built from start
 * parameters, and the start that keeps it as the running one.
 */
public class b_2 {

    /** The configuration the framework was last started with. */
    public static volatile b_2 started;

    public final InitParams params;

    private b_2(InitParams params) {
        this.params = params;
    }

    /** Starts the framework with the given configuration. */
    public static void g(b_2 config) {
        started = config;
    }

    /** Builds a configuration. */
    public static class b_3 {

        private InitParams params;

        public b_3() {
        }

        /** Sets the start parameters. */
        public b_3 c(InitParams params) {
            this.params = params;
            return this;
        }

        /** Builds the configuration. */
        public b_2 a() {
            return new b_2(params);
        }
    }
}
