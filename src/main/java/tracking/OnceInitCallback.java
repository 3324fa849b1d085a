/*
 * Wraps an InitCallback so it runs at most once: the first call wins the compareAndSet and later
 * calls are ignored, whatever their code. Exceptions from the wrapped callback are logged, not
 * thrown.
 */
package tracking;

import java.util.concurrent.atomic.AtomicBoolean;

import analytics.config.SdkLogger;
import sdk.engine.InitCallback;

public class OnceInitCallback implements InitCallback {

    public final InitCallback callback;
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public OnceInitCallback(InitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onInitializationCompleted(int ret) {
        if (callback != null && initialized.compareAndSet(false, true)) {
            try {
                callback.onInitializationCompleted(ret);
            } catch (Exception e) {
                SdkLogger.errorWithException("Init", "Error in onInitializationCompleted", e);
            }
        }
    }
}
