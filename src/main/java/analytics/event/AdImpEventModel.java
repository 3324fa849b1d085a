/*
 * Records one ad impression. It holds which ad platform and mediation platform served the ad, the
 * ad form, the network app and ad ids, the eCPM price with its currency, and whether rendering
 * succeeded. Values come either from the nine-argument constructor or from the no-argument
 * constructor plus setters, and extra attributes sit in the inherited data object. The model only
 * stores and prints these values; it does not check or convert them.
 */
package analytics.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * AdImpEventModel
 * 广告展示事件实体
 *
 */
public class AdImpEventModel extends BaseEventModel {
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
     * 广告渲染平台的应用ID
     */
    @Nullable
    public String adNetworkAppId;

    /**
     * 广告被渲染的广告位ID
     */
    @Nullable
    public String adNetworkAdId;

    /**
     * 广告价格
     */
    public double ecpm;

    /**
     * 货币类型
     */
    @Nullable
    public String currencyType;

    /**
     * 广告是否渲染、展示成功
     */
    public boolean renderSuccess;

    /**
     * Defaults are ecpm 0.0, adType 0, renderSuccess false and every string null, so an unset
     * field cannot be told apart from a real zero or false.
     */
    public AdImpEventModel() {
    }

    /**
     * @param adPlatform        广告平台
     * @param mediationPlatform 广告调解平台
     * @param adType            广告形式
     * @param adNetworkAppId    广告渲染平台的应用ID
     * @param adNetworkAdId     广告渲染平台的广告ID
     * @param ecpm              广告ecpm
     * @param currencyType      货币类型
     * @param renderSuccess     广告是否展示成功
     * @param otherData         附加属性
     */
    public AdImpEventModel(String adPlatform, String mediationPlatform,
                           int adType, String adNetworkAppId,
                           String adNetworkAdId, double ecpm,
                           String currencyType, boolean renderSuccess, JSONObject otherData) {
        this.adPlatform = adPlatform;
        this.mediationPlatform = mediationPlatform;
        this.adType = adType;
        this.adNetworkAppId = adNetworkAppId;
        this.adNetworkAdId = adNetworkAdId;
        // ecpm is kept as a plain double with currencyType beside it, and no rounding or currency
        // conversion happens here, so 1.5 with "USD" is stored exactly as given.
        this.ecpm = ecpm;
        this.currencyType = currencyType;
        // A failed render is represented by false here rather than by the model being absent.
        this.renderSuccess = renderSuccess;
        // otherData becomes the base-class data and is left out of toString().
        setData(otherData);
    }


    @Nullable
    public String getAdNetworkAdId() {
        return adNetworkAdId;
    }

    @Nullable
    public String getAdNetworkAppId() {
        return adNetworkAppId;
    }

    @Nullable
    public String getAdPlatform() {
        return adPlatform;
    }

    public int getAdType() {
        return adType;
    }

    @Nullable
    public String getCurrencyType() {
        return currencyType;
    }

    public double getEcpm() {
        return ecpm;
    }

    @Nullable
    public String getMediationPlatform() {
        return mediationPlatform;
    }

    public boolean isRenderSuccess() {
        return renderSuccess;
    }

    public void setAdNetworkAdId(@Nullable String adNetworkAdId) {
        this.adNetworkAdId = adNetworkAdId;
    }

    public void setAdNetworkAppId(@Nullable String adNetworkAppId) {
        this.adNetworkAppId = adNetworkAppId;
    }

    public void setAdPlatform(@Nullable String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setCurrencyType(@Nullable String currencyType) {
        this.currencyType = currencyType;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setMediationPlatform(@Nullable String mediationPlatform) {
        this.mediationPlatform = mediationPlatform;
    }

    public void setRenderSuccess(boolean renderSuccess) {
        this.renderSuccess = renderSuccess;
    }

    @NonNull
    @Override
    public String toString() {
        // The labels differ from the field names; for example, adPlatform prints as
        // adNetworkPlatform, so searches over this output must use these labels.
        return "SEAdImpEventModel{" +
                "adNetworkPlatform='" + adPlatform + '\'' +
                ", mediationPlatform='" + mediationPlatform + '\'' +
                ", adType=" + adType +
                ", adNetworkAppID='" + adNetworkAppId + '\'' +
                ", adNetworkADID='" + adNetworkAdId + '\'' +
                ", ecpm=" + ecpm +
                ", currencyType='" + currencyType + '\'' +
                ", isRenderSuccess=" + renderSuccess +
                '}';
    }
}
