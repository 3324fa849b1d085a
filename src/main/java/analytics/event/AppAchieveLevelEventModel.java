/*
 * Builds a level event from AppAchieveLevelPropsBuilder. setStageNumber writes the stage into a
 * JSONObject, setCustomProperties keeps a separate extras object, and build() wraps both in the
 * model. There is no outer wrapper builder here, so callers use the props builder directly.
 */
package analytics.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * AppAchieveLevelEventModel
 * 关卡事件实体
 *
 */
public class AppAchieveLevelEventModel extends BaseEventModel {

    /**
     * Filled by the builder, and holds "_stage_number" once setStageNumber has been called.
     */
    public final JSONObject properties;

    /**
     * 私有构造器
     *
     * @param properties  属性集
     * @param otherData   附加属性
     */
    private AppAchieveLevelEventModel(JSONObject properties, JSONObject otherData) {
        this.properties = properties;
        setData(otherData);
    }

    public static final class AppAchieveLevelPropsBuilder extends EventBuilder<AppAchieveLevelEventModel> {

        @Nullable
        public JSONObject customProperties;

        public AppAchieveLevelPropsBuilder() {
            super(new JSONObject());
        }

        /**
         * 关卡模型属性构建
         * @return  创建模型属性
         */
        @Override
        public AppAchieveLevelEventModel build() {
            // Hands over the live properties object, so further setStageNumber calls after build()
            // also change the built model.
            return new AppAchieveLevelEventModel(getProperties(), customProperties);
        }

        /**
         * 设置关卡属性
         * @param customProperties  自定义属性
         * @return                  当前构建器
         */
        @NonNull
        public AppAchieveLevelEventModel.AppAchieveLevelPropsBuilder setCustomProperties(
                @Nullable JSONObject customProperties) {
            this.customProperties = customProperties;
            return this;
        }

        /**
         * 设置关卡数
         * @param level     关卡等级
         * @return          当前构建器
         */
        @NonNull
        public AppAchieveLevelEventModel.AppAchieveLevelPropsBuilder setStageNumber(final int level) {
            // Written under the literal "_stage_number"; a second call replaces the first, so
            // setting 3 and then 4 leaves 4.
            putInt("_stage_number", level);
            return this;
        }
    }

    public JSONObject getProperties() {
        return this.properties;
    }

    @NonNull
    @Override
    public String toString() {
        return "SEAppAchieveLevelModel{" +
                "properties=" + properties +
                "customProperties=" + super.getData() +
                '}';
    }

}
