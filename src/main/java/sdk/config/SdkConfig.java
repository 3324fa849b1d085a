/*
 * Holds process-wide SDK settings: a singleton, a default node setting, a default ConfigParams
 * that config starts as, a remote config location and a timestamp that starts at -1. NodeConfig is
 * an immutable enabled and timeout pair compared by value.
 */
package sdk.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import params.ConfigParams;

public final class SdkConfig {
    public static final SdkConfig INSTANCE = new SdkConfig();

    public static final NodeConfig defaultNodeConfig = new NodeConfig();

    public static final ConfigParams defaultConfig = new ConfigParams(false, null, null, null, 15);
    public static final String CONFIG_URL = "https://lf-event-manager.oceanengine.com/obj/oceanus-project/android_sdk_conf.json";

    @NonNull
    public static ConfigParams config = defaultConfig;

    /**
     * Volatile, so a write from one thread is seen by reads on other threads.
     */
    public static volatile long configTimestamp = -1L;

    public final static class NodeConfig {

        /**
         * Uses the defaults: disabled, 200 ms timeout.
         */
        public NodeConfig() {
            // Passing defaults 3 sets both bits, so the given false and 0 are replaced, which
            // yields enabled false and timeout 200.
            this(false, 0L, 3);
        }

        public NodeConfig(boolean enabled, long timeout) {
            this.enabled = enabled;
            this.timeout = timeout;
        }

        /**
         * Bit 1 of {@code defaults} replaces {@code enabled} with false,
         * bit 2 replaces {@code timeout} with 200 ms.
         */
        public NodeConfig(boolean enabled, long timeout, int defaults) {
            // With enabled true, timeout 50 and defaults 2, only bit 2 is set, giving enabled true
            // and timeout 200.
            this((defaults & 1) != 0 ? false : enabled, (defaults & 2) != 0 ? 200L : timeout);
        }

        public final boolean enabled;

        public final long timeout;

        @Override
        public boolean equals(@Nullable Object object) {
            if (this == object) {
                return true;
            } else if (object instanceof NodeConfig) {
                if (this.enabled != ((NodeConfig) object).enabled) {
                    return false;
                }
                return this.timeout == ((NodeConfig) object).timeout;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int i = enabled ? 1 : 0;
            // Folds the 64-bit timeout into an int by XOR of its two halves; for enabled true and
            // timeout 200 the hash is 31 + 200 = 231.
            return (i * 31) + (int) (timeout ^ (timeout >>> 32));
        }

        @Override
        @NonNull
        public String toString() {
            return "INodeConfig(enable=" + enabled + ", timeout=" + timeout + ")";
        }
    }
}
