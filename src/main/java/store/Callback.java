/*
 * Single-method callback that takes an untyped Object, so the receiver checks or casts its type.
 */
package store;

/**
 * Receives a remote-config value from RemoteConfigService.fetchAsync (null when none is known).
 */
public interface Callback {
    void onResult(Object value);
}
