/*
 * Holds one ad-click event as mutable public fields: the ad platform, the mediation platform, the
 * ad form as an int and the ad id the click was rendered under, plus extra attributes in the
 * inherited data object. It can be filled either through the all-arguments constructor or through
 * the no-argument constructor followed by the setters, and nothing validates the values.
 */
package analytics.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * AdClickEventModel
 * 广告点击事件实体
 */
public class AdClickEventModel extends BaseEventModel {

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
     * Leaves the strings null, adType 0 and data null until the setters are used.
     */
    public AdClickEventModel() {
    }

    /**
     * @param adPlatform        广告平台
     * @param mediationPlatform 广告调解平台
     * @param adType            广告形式
     * @param adNetworkAdId     广告渲染平台的广告ID
     * @param otherData         附加参数
     */
    public AdClickEventModel(String adPlatform, String mediationPlatform,
                             int adType, String adNetworkAdId, JSONObject otherData) {
        this.adPlatform = adPlatform;
        this.mediationPlatform = mediationPlatform;
        this.adType = adType;
        this.adNetworkAdId = adNetworkAdId;
        // otherData is stored as the base-class data and is not merged into these fields.
        setData(otherData);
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

    @NonNull
    @Override
    public String toString() {
        // Lists only the four ad fields; the extra data is not printed.
        return "SEAdClickEventModel{" +
                "adPlatform='" + adPlatform + '\'' +
                ", mediationPlatform='" + mediationPlatform + '\'' +
                ", adType=" + adType +
                ", adNetworkADID='" + adNetworkAdId + '\'' +
                '}';
    }
}
