/*
 * Ties the deferred deeplink request to a dependency change through InstallManager's requested
 * flag, so that however many changes arrive, at most one request is started for the listener's
 * InstallManager.
 */
package tracking;

/**
 * Sends the deferred deeplink request when the watched dependency changes, unless InstallManager
 * has already requested it.
 */
public class UserAgentReadyListener implements DependencyListener {
    public final InstallManager installManager;

    public UserAgentReadyListener(InstallManager installManager) {
        this.installManager = installManager;
    }

    @Override
    public void onChanged(Dependency<?> dependency) {
        if (InstallManager.isDeeplinkRequested(this.installManager)) {
            return;
        }
        // The flag is set before the request is made, so a change that arrives while the request
        // is in flight returns at the check above.
        InstallManager.setDeeplinkRequested(this.installManager, true);
        DeferredDeeplinkManager.getInstance().requestDeferredDeeplink(new InstallManager.DeferredDeeplinkListener());
    }
}
