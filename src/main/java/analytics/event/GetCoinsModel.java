/*
 * Records coin type, coin count and method as keyed JSON values plus custom properties. The outer
 * Builder forwards each call to the PropertiesBuilder held in modelBuilder, which writes the key
 * through the EventBuilder put methods. build returns a model whose properties are the builder's
 * getProperties() and whose custom data is the JSON given to setProperties.
 */
package analytics.event;

import android.text.TextUtils;

import org.json.JSONObject;

public class GetCoinsModel extends BaseEventModel {
    public final JSONObject properties;

    /**
     * customProperties is null when setProperties was never called, since the builder field starts
     * null, and it is passed to setData as is.
     */
    private GetCoinsModel(JSONObject _properties, JSONObject customProperties) {
        this.properties = _properties;
        this.setData(customProperties);
    }

    public JSONObject getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "SEAppGetCoinsModel{" +
                "properties=" + properties +
                "customProperties=" + getData() +
                '}';
    }

    public static final class PropertiesBuilder extends EventBuilder<GetCoinsModel> {
        public JSONObject properties;

        public PropertiesBuilder() {
            super(new JSONObject());
        }

        @Override
        public GetCoinsModel build() {
            return new GetCoinsModel(super.getProperties(), properties);
        }

        public PropertiesBuilder setCoinType(String _coin_type) {
            this.putString("_coin_type", _coin_type);
            return this;
        }

        public PropertiesBuilder setCoinNum(int _coin_num) {
            this.putInt("_coin_num", _coin_num);
            return this;
        }

        public PropertiesBuilder setProperties(JSONObject _properties) {
            this.properties = _properties;
            return this;
        }

        public PropertiesBuilder setMethod(String _method) {
            this.putString("_method", _method);
            return this;
        }

    }

    public static final class Builder {
        /**
         * Public, so callers can reach the EventBuilder put methods directly for keys this Builder
         * has no setter for.
         */
        public final PropertiesBuilder modelBuilder;

        public Builder() {
            modelBuilder = new PropertiesBuilder();
        }

        public Builder setCoinType(String _coin_type) {
            this.modelBuilder.setCoinType(_coin_type);
            return this;
        }

        public Builder setCoinNum(int _coin_num) {
            this.modelBuilder.setCoinNum(_coin_num);
            return this;
        }

        public Builder setProperties(JSONObject _properties) {
            this.modelBuilder.setProperties(_properties);
            return this;
        }

        public Builder setMethod(String _method) {
            this.modelBuilder.setMethod(_method);
            return this;
        }

        /**
         * Matches the name exactly against two literals, each writing its own boolean key.
         * Unmatched names, null included, are ignored without error.
         */
        public Builder setReportingFlag(String name, boolean _is_reporting) {
            if (TextUtils.equals(name, "BYTEDANCE_RANGERS_APP_LOG")) {
                this.modelBuilder.putBoolean("_is_reporting_to_bytedancesdk", _is_reporting);
            } else if (TextUtils.equals(name, "DUMMY")) {
                this.modelBuilder.putBoolean("_is_reporting_to_dummy", _is_reporting);
            }
            return this;
        }

        public GetCoinsModel build() {
            return this.modelBuilder.build();
        }
    }
}
