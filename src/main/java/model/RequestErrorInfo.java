/*
 * Mutable record with public fields only. It carries the key, value, result code, retry count and
 * the durations of each fetch stage, plus a timestamp, for one error report.
 */
package model;

/**
 * The figures of one remote-config fetch that RemoteConfigService fills and
 * RemoteConfigUtils.reportRequestError sends as log record 20027.
 */
public class RequestErrorInfo {
    public String userAppkey;
    /** "https" or "tcp". */
    public String requestType;
    public String userDomain;
    public int code;
    public String errorMessage;
    public int retryCount;
    public long buildRequestBodyDuration;
    public long apiRequestDuration;
    public long dataProcessDuration;
    public long apiTotalDuration;
    public String paramKey;
    public Object value;
    public long timestamp;
}
