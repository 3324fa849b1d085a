/*
 * Carries the same four ad-click fields as AdClickEventModel, but on the TrackEventModel
 * hierarchy, where the parent holds the event type as a string. Its constructor stamps the
 * ad-click type at creation. The getters and setters only read and write the fields.
 */
package analytics.event;

import androidx.annotation.Nullable;

import analytics.TrackEventType;

/**
 * AdClickTrackModel
 * 广告点击事件实体
 */
public class AdClickTrackModel extends TrackEventModel {

    /**
     * 广告平台
     */
    @Nullable
    public String adPlatform;

    /**
     * 广告调解平台
     */
    @Nullable
    public String mediationPlatform;

    /**
     * 广告形式
     */
    public int adType;

    /**
     * 广告被渲染的广告位ID
     */
    @Nullable
    public String adNetworkAdId;


    /**
     * Sets eventType once here, and a later setEventType call on the parent would replace it.
     */
    public AdClickTrackModel() {
        //事件类型-广告点击
        super.setEventType(TrackEventType.TRACK_EVENT_TYPE_AD_CLICK.getEventName());
    }


    @Nullable
    public String getAdNetworkAdId() {
        return adNetworkAdId;
    }

    @Nullable
    public String getAdPlatform() {
        return adPlatform;
    }

    public int getAdType() {
        return adType;
    }

    @Nullable
    public String getMediationPlatform() {
        return mediationPlatform;
    }

    public void setAdNetworkAdId(@Nullable String adNetworkAdId) {
        this.adNetworkAdId = adNetworkAdId;
    }

    public void setAdPlatform(@Nullable String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setMediationPlatform(@Nullable String mediationPlatform) {
        this.mediationPlatform = mediationPlatform;
    }
}
