/*
 * Records the integer keys _before_upgrade, _after_upgrade and _get_exp and the string key
 * _method, together with custom properties. The outer Builder forwards each setter to the
 * PropertiesBuilder in modelBuilder, which writes the key through the EventBuilder put methods.
 * build creates the model via the private constructor.
 */
package analytics.event;

import android.text.TextUtils;

import org.json.JSONObject;

public class UpdateLevelModel extends BaseEventModel {
    public final JSONObject properties;

    /**
     * The keyed values become the final properties field. The custom JSON is handed to setData and
     * read back with getData, as toString does.
     */
    private UpdateLevelModel(JSONObject _properties, JSONObject customProperties) {
        this.properties = _properties;
        this.setData(customProperties);
    }

    public JSONObject getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "SEAppUpdateLevelModel{" +
                "properties=" + properties +
                "customProperties=" + getData() +
                '}';
    }

    public static final class PropertiesBuilder extends EventBuilder<UpdateLevelModel> {
        /**
         * Named properties, but holds the custom JSON; it is null until setProperties is called
         * and is passed to the constructor unchanged.
         */
        public JSONObject properties;

        public PropertiesBuilder() {
            super(new JSONObject());
        }

        @Override
        public UpdateLevelModel build() {
            return new UpdateLevelModel(super.getProperties(), properties);
        }

        /**
         * No check ties the after value to the before value; for example, before 3 and after 2 are
         * stored as given.
         */
        public PropertiesBuilder setAfterUpgrade(int _after_upgrade) {
            this.putInt("_after_upgrade", _after_upgrade);
            return this;
        }

        public PropertiesBuilder setBeforeUpgrade(int _before_upgrade) {
            this.putInt("_before_upgrade", _before_upgrade);
            return this;
        }

        public PropertiesBuilder setProperties(JSONObject _properties) {
            this.properties = _properties;
            return this;
        }

        public PropertiesBuilder setGetExp(int _get_exp) {
            this.putInt("_get_exp", _get_exp);
            return this;
        }

        public PropertiesBuilder setMethod(String _method) {
            this.putString("_method", _method);
            return this;
        }

    }

    public static final class Builder {
        public final PropertiesBuilder modelBuilder;

        public Builder() {
            modelBuilder = new PropertiesBuilder();
        }

        public Builder setAfterUpgrade(int _after_upgrade) {
            this.modelBuilder.setAfterUpgrade(_after_upgrade);
            return this;
        }

        public Builder setBeforeUpgrade(int _before_upgrade) {
            this.modelBuilder.setBeforeUpgrade(_before_upgrade);
            return this;
        }

        public Builder setProperties(JSONObject _properties) {
            this.modelBuilder.setProperties(_properties);
            return this;
        }

        public Builder setGetExp(int _get_exp) {
            this.modelBuilder.setGetExp(_get_exp);
            return this;
        }

        public Builder setMethod(String _method) {
            this.modelBuilder.setMethod(_method);
            return this;
        }

        /**
         * Each of the two literal names maps to one boolean key. A name matching neither, null
         * included, leaves the keyed values untouched, and this is returned either way.
         */
        public Builder setReportingFlag(String name, boolean _is_reporting) {
            if (TextUtils.equals(name, "BYTEDANCE_RANGERS_APP_LOG")) {
                this.modelBuilder.putBoolean("_is_reporting_to_bytedancesdk", _is_reporting);
            } else if (TextUtils.equals(name, "DUMMY")) {
                this.modelBuilder.putBoolean("_is_reporting_to_dummy", _is_reporting);
            }
            return this;
        }

        public UpdateLevelModel build() {
            return this.modelBuilder.build();
        }
    }
}
