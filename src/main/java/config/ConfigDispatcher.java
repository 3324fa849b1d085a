/*
 * Singleton that stores each non-null ConfigItem of a list as a remote config through
 * ShuntDbManager, one insert per item.
 */
package config;

import java.util.List;

import storage.ShuntDbManager;

import analytics.config.ValueUtil;

import model.ConfigItem;

public final class ConfigDispatcher {

    private ConfigDispatcher() {
    }

    public static ConfigDispatcher getInstance() {
        return Holder.getInstance();
    }

    public void dispatchAll(List<ConfigItem> cfgList) {
        // A null or empty list does nothing, and a null entry is skipped without stopping the loop
        // over the other items.
        if (!ValueUtil.isNull(cfgList) && !cfgList.isEmpty()) {
            for (ConfigItem item : cfgList) {
                if (ValueUtil.isNotNull(item)) {
                    ShuntDbManager.getInstance().insertRemoteConfig(item);
                }
            }
        }
    }

    /**
     * INSTANCE is created when Holder is initialized, and all callers share it.
     */
    public static final class Holder {

        public static final ConfigDispatcher INSTANCE = new ConfigDispatcher();

        private Holder() {
        }

        public static ConfigDispatcher getInstance() {
            return INSTANCE;
        }
    }
}
