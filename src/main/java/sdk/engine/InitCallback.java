/*
 * Single-method callback that init calls with an int result code; zero means success and any other
 * value names the failure.
 */
package sdk.engine;

/**
 * Receives the result of SDK init: 0 on success, otherwise the failure code (101 no pre-init,
 * 102 empty app key, 103 null context, 105 init exception, 110 invalid custom domain, 120
 * attribution and analytics both disabled).
 */
public interface InitCallback {
    void onInitializationCompleted(int code);
}
