/*
 * Generic single-method callback; T fixes the value's type at compile time, unlike the untyped
 * Callback.
 */
package store;

/**
 * Receives a remote-config value of the caller's type, or the caller's default, from
 * RemoteConfigService.fetchAsyncTyped and fetchAllTyped.
 */
public interface TypedCallback<T> {
    void onResult(T value);
}
