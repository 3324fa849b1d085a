/*
 * Supplies device identifiers through a lazily created singleton. The GAID is whatever setDeviceId
 * last stored, the OAID comes from OaidManager, and every other identifier getter returns an empty
 * string. init does nothing, so refresh has no effect either.
 */
package analytics.config;

import android.content.Context;

import app.oaid.OaidManager;
import idprovider.IdProvider;

/**
 * The id provider of this build, which has no advertising-id service: only a GAID the app sets
 * itself (setGaid) is known.
 */
public class DefaultProvider implements IdProvider {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile DefaultProvider INSTANCE;
    public volatile String gaid = "";

    public static DefaultProvider getInstance() {
        if (INSTANCE == null) {
            synchronized (DefaultProvider.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DefaultProvider();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Context context) {
    }

    @Override
    public String getIdentifier() {
        return "";
    }

    public String getAlternateIdentifier() {
        return "";
    }

    @Override
    public void setDeviceId(String deviceId) {
        // A null argument is stored as an empty string, so getGaid and getGaidFirstCall return ""
        // after it rather than null.
        this.gaid = deviceId == null ? "" : deviceId;
    }

    @Override
    public String getGaid() {
        return gaid;
    }

    @Override
    public String getGaidFirstCall() {
        return gaid;
    }

    @Override
    public String getOaid() {
        return OaidManager.getInstance().getOaidIfAllowed();
    }

    @Override
    public String getProviderId() {
        return getIdentifier();
    }

    @Override
    public void refresh(Context context) {
        init(context);
    }

    @Override
    public String getUmaId() {
        return "";
    }

    @Override
    public String getUmaIdLimitState() {
        return "";
    }

    @Override
    public String getAfId() {
        return "";
    }

}
