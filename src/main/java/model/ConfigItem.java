/*
 * Plain mutable holder with public fields. ConfigStore.getValueFromItem reads type and value from
 * it and converts value according to the type code; the other fields are carried along unchanged.
 */
package model;

/**
 * One remote-config entry: a developer default (RemoteConfigParser), a server param
 * (RemoteConfigUtils.parseExperiments) or a se_remote_config row (RemoteConfigDao).
 */
public class ConfigItem {
    /** data_status column. */
    public int dataStatus;
    public String name;
    /** 1 String, 2 int, 3 boolean, 4 JSON object. */
    public int type;
    public Object value;
    public String groupId;
    public String entityId;
    public String subjectName;
    public String subjectValue;
    public int status;
    public int source;
    /** 1 a plain config, 2 an experiment group; not stored. */
    public int from;
}
