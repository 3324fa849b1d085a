/*
 * Forwards each of the three event notifications to the wrapped EventProcessor, and silently drops
 * the notification when CursorUtils.isNull reports the delegate, so callers can hold this callback
 * even when no processor was supplied.
 */
package app.database;

import tracking.SolarEngineEvent;

public class GuardedCallback implements EventCallback {
    public final EventProcessor delegate;

    public GuardedCallback(EventProcessor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onEvent(SolarEngineEvent event) {
        if (CursorUtils.isNull(delegate)) {
            return;
        }
        delegate.onEvent(event);
    }

    @Override
    public void onEventUpdated(SolarEngineEvent event) {
        if (CursorUtils.isNull(delegate)) {
            return;
        }
        delegate.onEventUpdated(event);
    }

    @Override
    public void onEventFailed(SolarEngineEvent event) {
        if (CursorUtils.isNull(delegate)) {
            return;
        }
        delegate.onEventFailed(event);
    }
}
