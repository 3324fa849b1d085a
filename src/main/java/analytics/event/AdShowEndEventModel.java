/*
 * Builds an ad-show-end event: attributes such as ad type, position, result, unique id and show
 * time go into one JSONObject, and free-form extras go into the inherited data slot.
 * AdShowEndBuilder wraps a single AdShowEndPropsBuilder and forwards each call to it. build()
 * creates the model from the props builder's live JSONObject plus customProperties. Any setter can
 * be called any number of times before build(), and the last value for a key wins.
 */
package analytics.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import game.analytics.TaskResult;

import org.json.JSONObject;

/**
 * AdShowEndEventModel
 * 广告展示结束事件实体
 *
 */
public class AdShowEndEventModel extends BaseEventModel {
    /**
     * Same JSONObject instance the props builder writes into; it is not copied at build().
     */
    public final JSONObject properties;

    /**
     * @param properties 属性集
     * @param otherData  附加属性
     */
    private AdShowEndEventModel(JSONObject properties, JSONObject otherData) {
        this.properties = properties;
        // Extras land in BaseEventModel.data, kept separate from properties.
        setData(otherData);
    }

    /**
     * 广告展示结束属性构建类
     */
    public static final class AdShowEndPropsBuilder extends EventBuilder<AdShowEndEventModel> {

        @Nullable
        public JSONObject customProperties;

        public AdShowEndPropsBuilder() {
            // Each props builder begins with its own empty JSONObject.
            super(new JSONObject());
        }

        @Override
        public AdShowEndEventModel build() {
            // customProperties is read at build() time, so setCustomProperties must come before
            // build() to take effect.
            return new AdShowEndEventModel(getProperties(), customProperties);
        }

        /**
         * 设置广告位
         *
         * @param adPosition 广告位
         * @return 当前构建器
         */
        @NonNull
        public AdShowEndPropsBuilder setAdPosition(String adPosition) {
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
        public AdShowEndPropsBuilder setAdPositionType(String adPositionType) {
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
        public AdShowEndPropsBuilder setAdType(int adType) {
            putInt(EventConstants.AD_TYPE, adType);
            return this;
        }

        /**
         * 设置结果
         *
         * @param result 结果
         * @return 当前构建器
         */
        @NonNull
        public AdShowEndPropsBuilder setResult(TaskResult result) {
            // Dereferences result, so a null TaskResult throws NullPointerException; the key
            // written is the literal "_result", the same string as EventConstants.RESULT.
            putString("_result", result.label);
            return this;
        }

        @NonNull
        public AdShowEndPropsBuilder setAdUniqueId(String adUniqueId) {
            // A null id is skipped by putOpt, leaving any earlier id in place.
            putString("_ad_unique_id", adUniqueId);
            return this;
        }

        @NonNull
        public AdShowEndEventModel.AdShowEndPropsBuilder setCustomProperties(JSONObject customProperties) {
            // Passing null clears extras set by an earlier call.
            this.customProperties = customProperties;
            return this;
        }

    }

    /**
     * 广告展示结束事件构造器
     */
    public static final class AdShowEndBuilder {

        /**
         * Public and final, so callers can use setters the wrapper does not forward, such as
         * setAdUniqueId.
         */
        public final AdShowEndEventModel.AdShowEndPropsBuilder propsBuilder = new AdShowEndPropsBuilder();

        /**
         * 通过属性构建器创建广告展示结束事件实体
         *
         * @return 广告展示结束事件实体
         */
        public AdShowEndEventModel build() {
            // Delegates entirely; the wrapper holds no state of its own.
            return propsBuilder.build();
        }

        /**
         * 设置广告展示时间
         *
         * @param adShowTime 广告展示时间
         * @return 当前构建器
         */
        public AdShowEndBuilder setAdShowTime(long adShowTime) {
            // Stored as a long under "_ad_show_time". The unit is whatever the caller passes,
            // since nothing is converted here.
            propsBuilder.putLong("_ad_show_time", adShowTime);
            return this;
        }

        /**
         * 设置广告类型
         *
         * @param adType 广告类型
         * @return 当前构建器
         */
        public AdShowEndEventModel.AdShowEndBuilder setAdType(int adType) {
            propsBuilder.putInt(EventConstants.AD_TYPE, adType);
            return this;
        }

        /**
         * 设置广告位
         *
         * @param adPosition 广告位
         * @return 当前构建器
         */
        public AdShowEndEventModel.AdShowEndBuilder setAdPosition(String adPosition) {
            propsBuilder.putString(EventConstants.AD_POSITION, adPosition);
            return this;
        }

        /**
         * 设置广告位置类型
         *
         * @param adPositionType 广告位置类型
         * @return 当前构建器
         */
        public AdShowEndEventModel.AdShowEndBuilder setAdPositionType(String adPositionType) {
            propsBuilder.putString(EventConstants.AD_POSITION_TYPE, adPositionType);
            return this;
        }

        /**
         * 设置结果
         *
         * @param result 结果
         * @return 当前构建器
         */
        public AdShowEndEventModel.AdShowEndBuilder setResult(TaskResult result) {
            // Writes the same key as AdShowEndPropsBuilder.setResult, so mixing the two just
            // overwrites; a null result throws here too.
            propsBuilder.putString("_result", result.label);
            return this;
        }

        /**
         * 第三方广告自定义属性
         *
         * @param customProperties 存储广告展示结束事件的自定义属性
         * @return 当前构建器
         */
        @NonNull
        public AdShowEndEventModel.AdShowEndBuilder setCustomProperties(
                @Nullable final JSONObject customProperties) {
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
        public AdShowEndEventModel.AdShowEndBuilder setReportingToSdk(
                String platform, final boolean isReporting) {
            String targetKey;
            // Null-safe comparison; a null or unrecognized platform leaves properties untouched.
            if (TextUtils.equals(platform, EventConstants.RANGERS_APP_LOG_TYPE)) {
                targetKey = EventConstants.IS_REPORTING_TO_BYTEDANCE_SDK;
            } else if (TextUtils.equals(platform, EventConstants.DUMMY_TYPE)) {
                targetKey = EventConstants.IS_REPORTING_TO_DUMMY;
            } else {
                // Returning early here means no flag key is written at all for other platforms.
                return this;
            }
            // For example, (EventConstants.RANGERS_APP_LOG_TYPE, true) stores true under the key
            // chosen in the first branch, while the DUMMY flag stays as it was.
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
        // Prints the properties together with the data extras.
        return "SEAppAdShowEndModel{" +
                "properties=" + properties +
                "customProperties=" + super.getData() +
                '}';
    }
}
