/*
 * Builds a currency-spend event: coin type, amount and spending method go into a JSONObject, and
 * extras go into the inherited data slot. AppCostCoinsBuilder forwards to the typed setters of its
 * single AppCostCoinsPropsBuilder, which write through EventBuilder's put helpers. build() wraps
 * the live JSONObject together with customProperties. Setters work in any order before build(),
 * and repeated setters overwrite.
 */
package analytics.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * AppCostCoinsEventModel
 * 货币消费事件实体
 *
 */

public class AppCostCoinsEventModel extends BaseEventModel {
    /**
     * Shared with the builder that produced it rather than copied.
     */
    public final JSONObject properties;

    /**
     * @param properties  属性集
     * @param otherData   附加属性
     */
    private AppCostCoinsEventModel(JSONObject properties, JSONObject otherData) {
        this.properties = properties;
        // Extras become BaseEventModel.data, kept apart from properties.
        setData(otherData);
    }

    /**
     * 货币消费属性构建
     */
    public static final class AppCostCoinsPropsBuilder extends EventBuilder<AppCostCoinsEventModel> {
        @Nullable
        public JSONObject customProperties;

        public AppCostCoinsPropsBuilder() {
            // Begins from an empty JSONObject, so keys appear only for setters actually called.
            super(new JSONObject());
        }

        @Override
        public AppCostCoinsEventModel build() {
            // customProperties is read now, so it must be set before this call.
            return new AppCostCoinsEventModel(getProperties(), customProperties);
        }

        /**
         * 设置货币类型
         * @param coinType  货币类型
         * @return          当前构建器
         */
        @NonNull
        public AppCostCoinsPropsBuilder setCoinType(String coinType) {
            putString(EventConstants.COIN_TYPE, coinType);
            return this;
        }

        /**
         * 设置货币数量
         * @param coinNum 货币数量
         * @return        当前构建器
         */
        @NonNull
        public AppCostCoinsPropsBuilder setCoinNum(int coinNum) {
            // Stored as an int, so setCoinNum(50) yields COIN_NUM=50; there is no sign check, so
            // negative amounts pass through unchanged.
            putInt(EventConstants.COIN_NUM, coinNum);
            return this;
        }

        /**
         * 设置自定义属性
         * @param customProperties 自定义属性
         * @return                 当前构建器
         */
        @NonNull
        public AppCostCoinsPropsBuilder setCustomProperties(JSONObject customProperties) {
            this.customProperties = customProperties;
            return this;
        }

        /**
         * 设置货币消费方法
         * @param method   货币消费方法
         * @return         当前构建器
         */
        @NonNull
        public AppCostCoinsPropsBuilder setMethod(String method) {
            // A null method is skipped by putOpt, leaving any earlier method in place.
            putString(EventConstants.METHOD, method);
            return this;
        }
    }

    /**
     * 货币消费的构造器
     */
    public static final class AppCostCoinsBuilder {
        /**
         * All wrapper setters delegate to this one instance.
         */
        public final AppCostCoinsPropsBuilder propsBuilder = new AppCostCoinsPropsBuilder();

        /**
         * 通过属性构建器创建货币消费事件实体
         * @return 货币消费事件实体
         */
        public AppCostCoinsEventModel build() {
            return propsBuilder.build();
        }

        /**
         * 设置货币类型
         * @param coinType 货币类型
         * @return         当前构建器
         */
        public AppCostCoinsBuilder setCoinType(String coinType) {
            // Delegates to the typed props setter rather than calling putString itself, so each
            // key is written in one place.
            propsBuilder.setCoinType(coinType);
            return this;
        }

        /**
         * 设置货币数量
         * @param coinNum  货币消费的数量
         * @return         当前构建器
         */
        public AppCostCoinsBuilder setCoinNum(int coinNum) {
            propsBuilder.setCoinNum(coinNum);
            return this;
        }

        /**
         * 设置自定义属性
         * @param customProperties 自定义属性
         * @return                当前构建器
         */
        public AppCostCoinsBuilder setCustomProperties(
                final @Nullable JSONObject customProperties) {
            propsBuilder.setCustomProperties(customProperties);
            return this;
        }

        /**
         * 设置货币消费的方法
         * @param method 货币消费方式
         * @return       当前构建器
         */
        public AppCostCoinsBuilder setMethod(String method) {
            propsBuilder.setMethod(method);
            return this;
        }

        /**
         * 是否上报第三方，未知平台时忽略
         * @param platform    第三方类型
         * @param isReporting 是否上报到目标平台
         * @return            当前构建器
         */
        public AppCostCoinsBuilder setReportingToSdk(String platform, final boolean isReporting) {
            String targetKey;
            // TextUtils.equals handles null, and a null platform matches neither constant.
            if (TextUtils.equals(platform, EventConstants.RANGERS_APP_LOG_TYPE)) {
                targetKey = EventConstants.IS_REPORTING_TO_BYTEDANCE_SDK;
            } else if (TextUtils.equals(platform, EventConstants.DUMMY_TYPE)) {
                targetKey = EventConstants.IS_REPORTING_TO_DUMMY;
            } else {
                // Unrecognized platforms are ignored without error.
                return this;
            }
            // For example, (EventConstants.DUMMY_TYPE, false) stores IS_REPORTING_TO_DUMMY=false.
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
        // Prints the fixed properties and the data extras.
        return "SEAppCostCoinsModel{" +
                "properties=" + properties +
                "customProperties=" + super.getData() +
                '}';
    }
}
