/*
 * Builds a JSON object of underscore-prefixed keyed values (duration, ectype name, result,
 * reporting flags) plus custom properties. The outer Builder forwards each setter to a
 * PropertiesBuilder, which writes the key through the EventBuilder it extends. Its build hands
 * those values and the caller's custom JSON to the private constructor, which is the only way to
 * create a model.
 */
package analytics.event;

import android.text.TextUtils;

import org.json.JSONObject;

import game.analytics.TaskResult;

public class EndPlayModel extends BaseEventModel {
    public final JSONObject properties;

    /**
     * Private, so instances come only from the nested builder. The first argument becomes the
     * final properties field and the second is stored through setData.
     */
    private EndPlayModel(JSONObject _properties, JSONObject customProperties) {
        this.properties = _properties;
        this.setData(customProperties);
    }

    public JSONObject getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "SEAppEndPlayModel{" +
                "properties=" + properties +
                "customProperties=" + getData() +
                '}';
    }

    public static final class PropertiesBuilder extends EventBuilder<EndPlayModel> {
        /**
         * Despite its name, this field holds the custom properties. build passes it as the second
         * constructor argument, while the keyed values come from super.getProperties().
         */
        public JSONObject properties;

        public PropertiesBuilder() {
            super(new JSONObject());
        }

        @Override
        public EndPlayModel build() {
            return new EndPlayModel(super.getProperties(), properties);
        }

        public PropertiesBuilder setProperties(JSONObject _properties) {
            this.properties = _properties;
            return this;
        }

        public PropertiesBuilder setDuration(int _duration) {
            this.putInt("_duration", _duration);
            return this;
        }

        public PropertiesBuilder setEctypeName(String _ectype_name) {
            this.putString("_ectype_name", _ectype_name);
            return this;
        }

        /**
         * Stores the label of the TaskResult rather than the object itself; a null result throws
         * NullPointerException here.
         */
        public PropertiesBuilder setResult(TaskResult result) {
            this.putString("_result", result.label);
            return this;
        }

    }

    public static final class Builder {
        public final PropertiesBuilder modelBuilder;

        public Builder() {
            modelBuilder = new PropertiesBuilder();
        }

        public Builder setProperties(JSONObject _properties) {
            this.modelBuilder.setProperties(_properties);
            return this;
        }

        public Builder setDuration(int _duration) {
            this.modelBuilder.setDuration(_duration);
            return this;
        }

        public Builder setEctypeName(String _ectype_name) {
            this.modelBuilder.setEctypeName(_ectype_name);
            return this;
        }

        public Builder setResult(TaskResult result) {
            this.modelBuilder.setResult(result);
            return this;
        }

        /**
         * Only two exact names are matched, each mapped to its own boolean key. Any other name,
         * null included, leaves the builder unchanged and still returns this.
         */
        public Builder setReportingFlag(String name, boolean _is_reporting) {
            if (TextUtils.equals(name, "BYTEDANCE_RANGERS_APP_LOG")) {
                this.modelBuilder.putBoolean("_is_reporting_to_bytedancesdk", _is_reporting);
            } else if (TextUtils.equals(name, "DUMMY")) {
                this.modelBuilder.putBoolean("_is_reporting_to_dummy", _is_reporting);
            }
            return this;
        }

        public EndPlayModel build() {
            return this.modelBuilder.build();
        }
    }
}
