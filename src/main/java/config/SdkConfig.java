package config;

/**
 * The configuration an app gives for one partner SDK (through PlatformEvent routes); each adapter
 * reads the kind it knows.
 */
public interface SdkConfig {
}
