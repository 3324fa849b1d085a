/*
 * Carries one application impression as public fields with matching getters and setters, tagged
 * with the impression event type from TrackEventType as soon as it is constructed.
 */
package analytics.event;

import analytics.TrackEventType;

public class ApplicationImpressionEvent extends TrackEventModel {

    public String source;
    public String referrer;
    public String pageName;
    public int count;
    public String channel;
    public double value;
    public String adType;
    public boolean successful;

    /**
     * Setting the type here means every instance is typed before any field is filled. The numeric
     * and boolean fields start at 0, 0.0 and false, so an unset count, value or successful reads
     * the same as an explicit zero or false.
     */
    public ApplicationImpressionEvent() {
        super.setEventType(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION.getEventName());
    }

    public String getSource() {
        return source;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getPageName() {
        return pageName;
    }

    public int getCount() {
        return count;
    }

    public String getChannel() {
        return channel;
    }

    public double getValue() {
        return value;
    }

    public String getAdType() {
        return adType;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }
}
