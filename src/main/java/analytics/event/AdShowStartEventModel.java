/*
 * Builds an ad-show-start event by filling a JSONObject with ad type, position, position type and
 * an optional unique id, then pairing it with a separate extras object. AdShowStartBuilder
 * forwards to one public AdShowStartPropsBuilder, which writes through EventBuilder's put helpers.
 * build() passes the live properties object and customProperties to the private constructor.
 * Setters can run in any order before build(), and repeating one replaces its earlier value.
 */
package analytics.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * AdShowStartEventModel
 * 广告展示开始事件实体
 *
 */
public class AdShowStartEventModel extends BaseEventModel {
    /**
     * Not copied from the builder, so later puts on the same builder change this object too.
     */
    public final JSONObject properties;

    /**
     * @param properties 属性集
     * @param otherData  附加属性
     */
    private AdShowStartEventModel(JSONObject properties, JSONObject otherData) {
        this.properties = properties;
        // otherData is null when no custom properties were set, and getData() then returns null.
        setData(otherData);
    }

    /**
     * 广告展示开始属性构建器
     */
    public static final class AdShowStartPropsBuilder extends EventBuilder<AdShowStartEventModel> {

        @Nullable
        public JSONObject customProperties;

        public AdShowStartPropsBuilder() {
            // Starts from a fresh empty JSONObject for each builder.
            super(new JSONObject());
        }

        @Override
        public AdShowStartEventModel build() {
            // Calling build() again returns a new model over the same properties object.
            return new AdShowStartEventModel(getProperties(), customProperties);
        }

        /**
         * 设置广告类型
         *
         * @param adType 广告类型
         * @return 当前构建器
         */
        @NonNull
        public AdShowStartPropsBuilder setAdType(int adType) {
            // putOpt stores the int as-is, so any value is accepted, including 0 and negatives.
            putInt(EventConstants.AD_TYPE, adType);
            return this;
        }

        /**
         * 设置广告位
         *
         * @param adPosition 广告位
         * @return 当前构建器
         */
        @NonNull
        public AdShowStartPropsBuilder setAdPosition(String adPosition) {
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
        public AdShowStartPropsBuilder setAdPositionType(String adPositionType) {
            putString(EventConstants.AD_POSITION_TYPE, adPositionType);
            return this;
        }

        /**
         * 设置自定义属性
         *
         * @param customProperties 广告展示开始事件的自定义属性
         * @return 当前构建器
         */
        @NonNull
        public AdShowStartPropsBuilder setCustomProperties(JSONObject customProperties) {
            // Only remembered on the builder until build(); passing null clears what an earlier
            // call set.
            this.customProperties = customProperties;
            return this;
        }

        @NonNull
        public AdShowStartPropsBuilder setAdUniqueId(String adUniqueId) {
            // Uses the same literal key "_ad_unique_id" as AdShowEndPropsBuilder.setAdUniqueId, so
            // start and end events can carry matching ids.
            putString("_ad_unique_id", adUniqueId);
            return this;
        }
    }


    /**
     * Chaining wrapper over propsBuilder; it has no unique-id setter, so that value goes through
     * propsBuilder directly.
     */
    public static final class AdShowStartBuilder {
        public final AdShowStartPropsBuilder propsBuilder = new AdShowStartPropsBuilder();

        /**
         * 通过属性构建器创建广告展示开始事件实体
         *
         * @return 广告展示开始事件实体
         */
        public AdShowStartEventModel build() {
            // All state lives in propsBuilder, so this simply returns its build().
            return propsBuilder.build();
        }

        /**
         * 设置广告类型
         *
         * @param adType 广告类型
         * @return 当前构建器
         */
        public AdShowStartBuilder setAdType(int adType) {
            propsBuilder.putInt(EventConstants.AD_TYPE, adType);
            return this;
        }

        /**
         * 设置广告位
         *
         * @param adPosition 广告位
         * @return 当前构建器
         */
        public AdShowStartBuilder setAdPosition(String adPosition) {
            propsBuilder.putString(EventConstants.AD_POSITION, adPosition);
            return this;
        }

        /**
         * 设置广告位置类型
         *
         * @param adPositionType 广告位置类型
         * @return 当前构建器
         */
        public AdShowStartBuilder setAdPositionType(String adPositionType) {
            propsBuilder.putString(EventConstants.AD_POSITION_TYPE, adPositionType);
            return this;
        }

        /**
         * 第三方广告自定义属性
         *
         * @param customProperties 存储广告展示开始事件的自定义属性
         * @return 当前构建器
         */
        public AdShowStartBuilder setCustomProperties(
                final @Nullable JSONObject customProperties) {
            // Forwards to the props builder, so the value is applied only when build() runs.
            propsBuilder.setCustomProperties(customProperties);
            return this;
        }

        /**
         * 是否上报到第三方，未知平台时忽略
         *
         * @param platform    第三方类型
         *                    EventConstants#RANGERS_APP_LOG_TYPE
         *                    EventConstants#DUMMY_TYPE
         * @param isReporting 是否上报
         * @return 当前构建器
         */
        public AdShowStartBuilder setReportingToSdk(String platform,
                                                    final boolean isReporting) {
            String targetKey;
            // A null platform compares unequal to both constants and is ignored.
            if (TextUtils.equals(platform, EventConstants.RANGERS_APP_LOG_TYPE)) {
                targetKey = EventConstants.IS_REPORTING_TO_BYTEDANCE_SDK;
            } else if (TextUtils.equals(platform, EventConstants.DUMMY_TYPE)) {
                targetKey = EventConstants.IS_REPORTING_TO_DUMMY;
            } else {
                return this;
            }
            // For example, (EventConstants.DUMMY_TYPE, true) stores IS_REPORTING_TO_DUMMY=true and
            // leaves the other platform's key untouched, so both flags can be present together.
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
        // Shows the properties and the data extras together.
        return "SEAppAdShowStartModel{" +
                "properties=" + properties +
                "customProperties=" + super.getData() +
                '}';
    }
}
