/*
 * Read access to the device and advertising ids, plus refresh to reload them from a context and
 * setDeviceId to set one.
 */
package idprovider;

import android.content.Context;

/**
 * The device ids that come from the id provider behind DeviceIdManager.
 */
public interface IdProvider {
    String getGaid();

    String getGaidFirstCall();

    String getOaid();

    String getProviderId();

    String getIdentifier();

    void refresh(Context context);

    void setDeviceId(String deviceId);

    String getUmaId();

    String getUmaIdLimitState();

    String getAfId();
}
