/*
 * Carries a login's method and login id as public fields with getters and setters, typed as the
 * login event from TrackEventType when constructed.
 */
package analytics.event;

import analytics.TrackEventType;

public class LoginEvent extends TrackEventModel {

    public String method;
    public String loginId;

    public LoginEvent() {
        super.setEventType(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_LOGIN.getEventName());
    }

    public String getMethod() {
        return method;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
}
