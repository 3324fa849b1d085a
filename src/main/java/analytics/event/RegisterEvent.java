/*
 * Carries a registration's method and register id as public fields with getters and setters, typed
 * as the register event from TrackEventType when constructed.
 */
package analytics.event;

import analytics.TrackEventType;

public class RegisterEvent extends TrackEventModel {

    public String method;
    public String registerId;

    public RegisterEvent() {
        super.setEventType(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_REGISTER.getEventName());
    }

    public String getMethod() {
        return method;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }
}
