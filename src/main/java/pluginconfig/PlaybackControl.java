/*
 * Declares two playback calls, start and stop, that take no arguments and return nothing.
 */
package pluginconfig;

public interface PlaybackControl {
    void start();
    void stop();
}
