/*
 * Builds an ad-button-click event whose fixed attributes live in one JSONObject and whose
 * free-form extras go into the inherited data slot. Callers fill AdButtonClickBuilder, or its
 * inner AdButtonClickPropsBuilder directly. Each setter writes one key into the props builder's
 * JSONObject through EventBuilder's put helpers. build() then hands that same object plus
 * customProperties to the private constructor. Setters may run in any order before build(), and a
 * repeated setter overwrites the earlier value for its key.
 */
package analytics.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * AdButtonClickEventModel
 * 广告按钮点击事件实体
 *
 */
public class AdButtonClickEventModel extends BaseEventModel {
    /**
     * Shares the props builder's JSONObject by reference, so puts made on the builder after
     * build() also show up here.
     */
    public final JSONObject properties;

    /**
     * @param properties 属性集
     * @param otherData  附加属性
     */
    private AdButtonClickEventModel(JSONObject properties, JSONObject otherData) {
        this.properties = properties;
        // The custom properties go into BaseEventModel.data rather than into properties, so they
        // stay a separate object and print under customProperties in toString().
        setData(otherData);
    }

    /**
     * 广告按钮点击属性构造器
     */
    public static final class AdButtonClickPropsBuilder extends EventBuilder<AdButtonClickEventModel> {
        @Nullable
        public JSONObject customProperties;

        public AdButtonClickPropsBuilder() {
            // Every props builder starts from its own empty JSONObject; nothing is pre-filled.
            super(new JSONObject());
        }

        @Override
        public AdButtonClickEventModel build() {
            // Passes the live properties object, not a copy, so calling build() twice yields two
            // models sharing one JSONObject.
            return new AdButtonClickEventModel(getProperties(), customProperties);
        }

        /**
         * 设置广告位
         *
         * @param adPosition 广告位
         * @return 当前构建器
         */
        @NonNull
        public AdButtonClickPropsBuilder setAdPosition(String adPosition) {
            // putOpt skips a null value, so setAdPosition(null) leaves any earlier position in
            // place.
            putString(EventConstants.AD_POSITION, adPosition);
            return this;
        }

        /**
         * 设置广告位置类型
         *
         * @param adPositionType 广告位置类型
         * @return 当前构建器
         */
        @NonNull
        public AdButtonClickPropsBuilder setAdPositionType(String adPositionType) {
            putString(EventConstants.AD_POSITION_TYPE, adPositionType);
            return this;
        }

        /**
         * 设置广告类型
         *
         * @param adType 广告类型
         * @return 当前构建器
         */
        @NonNull
        public AdButtonClickPropsBuilder setAdType(int adType) {
            putInt(EventConstants.AD_TYPE, adType);
            return this;
        }

        /**
         * 设置自定义属性
         *
         * @param customProperties 存储广告按钮点击事件的自定义属性
         * @return 当前构建器
         */
        @NonNull
        public AdButtonClickPropsBuilder setCustomProperties(JSONObject customProperties) {
            // Held on the builder rather than in properties and only applied at build(), so the
            // last call before build() wins.
            this.customProperties = customProperties;
            return this;
        }
    }

    /**
     * 广告按钮点击事件构造器
     */
    public static final class AdButtonClickBuilder {
        /**
         * Public so callers can reach the props builder directly; the wrapper setters below all
         * write into this one instance.
         */
        public final AdButtonClickPropsBuilder propsBuilder = new AdButtonClickPropsBuilder();

        /**
         * 通过属性构建器创建广告按钮点击事件实体
         *
         * @return 广告按钮点击事件实体
         */
        public AdButtonClickEventModel build() {
            return propsBuilder.build();
        }

        /**
         * 设置广告类型
         *
         * @param adType 广告类型
         * @return 当前构建器
         */
        public AdButtonClickBuilder setAdType(int adType) {
            propsBuilder.putInt(EventConstants.AD_TYPE, adType);
            return this;
        }

        /**
         * 设置广告位
         *
         * @param adPosition 广告位
         * @return 当前构建器
         */
        public AdButtonClickBuilder setAdPosition(String adPosition) {
            propsBuilder.putString(EventConstants.AD_POSITION, adPosition);
            return this;
        }

        /**
         * 设置广告位置类型
         *
         * @param adPositionType 广告位置类型
         * @return 当前构建器
         */
        public AdButtonClickBuilder setAdPositionType(String adPositionType) {
            propsBuilder.putString(EventConstants.AD_POSITION_TYPE, adPositionType);
            return this;
        }

        public AdButtonClickBuilder setCustomProperties(final JSONObject customProperties) {
            propsBuilder.setCustomProperties(customProperties);
            return this;
        }

        /**
         * 是否上报到第三方，未知平台时忽略
         *
         * @param platform    第三方类型
         * @param isReporting 是否上报
         * @return 当前构建器
         */
        public AdButtonClickBuilder setReportingToSdk(String platform,
                                                      final boolean isReporting) {
            String targetKey;
            // TextUtils.equals is null-safe, so a null platform matches neither constant and falls
            // through to the early return.
            if (TextUtils.equals(platform, EventConstants.RANGERS_APP_LOG_TYPE)) {
                targetKey = EventConstants.IS_REPORTING_TO_BYTEDANCE_SDK;
            } else if (TextUtils.equals(platform, EventConstants.DUMMY_TYPE)) {
                targetKey = EventConstants.IS_REPORTING_TO_DUMMY;
            } else {
                // Unknown platforms change nothing, and the builder is returned unchanged so
                // chaining continues.
                return this;
            }
            // For example, setReportingToSdk(EventConstants.DUMMY_TYPE, false) stores
            // IS_REPORTING_TO_DUMMY=false, and a second call with true overwrites it.
            propsBuilder.putBoolean(targetKey, isReporting);
            return this;
        }
    }

    public JSONObject getProperties() {
        return this.properties;
    }

    @NonNull
    @Override
    public String toString() {
        // Shows both the builder-filled properties and the extras stored in data.
        return "SEAppAdButtonClickModel{" +
                "properties=" + properties +
                "customProperties=" + super.getData() +
                '}';
    }
}
