/*
 * Holds a single keyed value, _ectype_name, plus custom properties, assembled in two builder
 * layers. The outer Builder forwards to a PropertiesBuilder kept in modelBuilder. That builder's
 * build passes its getProperties() result and the custom JSON to the private constructor.
 */
package analytics.event;

import android.text.TextUtils;

import org.json.JSONObject;

public class StartPlayModel extends BaseEventModel {
    public final JSONObject properties;

    private StartPlayModel(JSONObject _properties, JSONObject customProperties) {
        this.properties = _properties;
        this.setData(customProperties);
    }

    public JSONObject getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "SEAppStartPlayModel{" +
                "properties=" + properties +
                "customProperties=" + getData() +
                '}';
    }

    public static final class PropertiesBuilder extends EventBuilder<StartPlayModel> {
        /**
         * Holds the custom JSON passed to setData on build; it stays null unless setProperties is
         * called.
         */
        public JSONObject properties;

        public PropertiesBuilder() {
            super(new JSONObject());
        }

        @Override
        public StartPlayModel build() {
            return new StartPlayModel(super.getProperties(), properties);
        }

        public PropertiesBuilder setProperties(JSONObject _properties) {
            this.properties = _properties;
            return this;
        }

        public PropertiesBuilder setEctypeName(String _ectype_name) {
            this.putString("_ectype_name", _ectype_name);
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

        public Builder setEctypeName(String _ectype_name) {
            this.modelBuilder.setEctypeName(_ectype_name);
            return this;
        }

        /**
         * Exactly two names are recognized, each setting its own boolean key. Every other name,
         * including null, falls through both checks and changes nothing.
         */
        public Builder setReportingFlag(String name, boolean _is_reporting) {
            if (TextUtils.equals(name, "BYTEDANCE_RANGERS_APP_LOG")) {
                this.modelBuilder.putBoolean("_is_reporting_to_bytedancesdk", _is_reporting);
            } else if (TextUtils.equals(name, "DUMMY")) {
                this.modelBuilder.putBoolean("_is_reporting_to_dummy", _is_reporting);
            }
            return this;
        }

        /**
         * Delegates to modelBuilder.build, so a model built from the outer Builder and one built
         * from modelBuilder directly are constructed the same way.
         */
        public StartPlayModel build() {
            return this.modelBuilder.build();
        }
    }
}
