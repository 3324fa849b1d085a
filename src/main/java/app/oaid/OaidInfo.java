/*
 * Result of one fetch: the id, its limit state, the attempt number and elapsed milliseconds.
 */
package app.oaid;

public class OaidInfo {
    public volatile String oaid;
    public volatile long currentDuration;
    public volatile long allDuration;
    public volatile String limitState;
    public volatile int attemptTimes;
}
