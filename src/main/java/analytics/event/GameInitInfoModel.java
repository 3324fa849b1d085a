/*
 * Records coin balance, coin type and level as keyed JSON values alongside custom properties. A
 * Builder wraps a PropertiesBuilder, exposed as the public modelBuilder, and its build delegates
 * there. That build passes the builder's own getProperties() result and the caller's custom JSON
 * to the private constructor.
 */
package analytics.event;

import android.text.TextUtils;

import org.json.JSONObject;

public class GameInitInfoModel extends BaseEventModel {
    public final JSONObject properties;

    private GameInitInfoModel(JSONObject _properties, JSONObject customProperties) {
        this.properties = _properties;
        this.setData(customProperties);
    }

    public JSONObject getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "SEAppGameInitInfoModel{" +
                "properties=" + properties +
                "customProperties=" + getData() +
                '}';
    }

    /**
     * Not final, so it can be extended. Its properties field carries the custom JSON handed to
     * setData, not the keyed values.
     */
    public static class PropertiesBuilder extends EventBuilder<GameInitInfoModel> {
        public JSONObject properties;

        public PropertiesBuilder() {
            super(new JSONObject());
        }

        @Override
        public GameInitInfoModel build() {
            return new GameInitInfoModel(super.getProperties(), properties);
        }

        public PropertiesBuilder setCoinLeft(int _coin_left) {
            this.putInt("_coin_left", _coin_left);
            return this;
        }

        public PropertiesBuilder setCoinType(String _coin_type) {
            this.putString("_coin_type", _coin_type);
            return this;
        }

        public PropertiesBuilder setProperties(JSONObject _properties) {
            this.properties = _properties;
            return this;
        }

        public PropertiesBuilder setLevel(int _level) {
            this.putInt("_level", _level);
            return this;
        }

    }

    public static final class Builder {
        public final PropertiesBuilder modelBuilder;

        public Builder() {
            modelBuilder = new PropertiesBuilder();
        }

        /**
         * Writes the _coin_left key directly on modelBuilder rather than through its setter. The
         * key matches setCoinLeft, so both routes store the same entry; the same holds for
         * setCoinType and setLevel below.
         */
        public Builder setCoinLeft(int _coin_left) {
            this.modelBuilder.putInt("_coin_left", _coin_left);
            return this;
        }

        public Builder setCoinType(String _coin_type) {
            this.modelBuilder.putString("_coin_type", _coin_type);
            return this;
        }

        public Builder setProperties(JSONObject _properties) {
            this.modelBuilder.setProperties(_properties);
            return this;
        }

        public Builder setLevel(int _level) {
            this.modelBuilder.putInt("_level", _level);
            return this;
        }

        /**
         * Two exact names each select one boolean key; any other name, including null, adds
         * nothing and the builder is returned as is.
         */
        public Builder setReportingFlag(String name, boolean _is_reporting) {
            if (TextUtils.equals(name, "BYTEDANCE_RANGERS_APP_LOG")) {
                this.modelBuilder.putBoolean("_is_reporting_to_bytedancesdk", _is_reporting);
            } else if (TextUtils.equals(name, "DUMMY")) {
                this.modelBuilder.putBoolean("_is_reporting_to_dummy", _is_reporting);
            }
            return this;
        }

        public GameInitInfoModel build() {
            return this.modelBuilder.build();
        }
    }
}
