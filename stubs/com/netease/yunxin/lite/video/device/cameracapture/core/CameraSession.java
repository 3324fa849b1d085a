package com.netease.yunxin.lite.video.device.cameracapture.core;

/**
 * Stand-in for the RTC SDK's camera session: only its orientation settings.
 */
public class CameraSession {

    /** Fixed and extra rotations per camera facing; -1 means no fixed rotation. */
    public static class OrientationCompatConfig {
        public int frontFixed = -1;
        public int backFixed = -1;
        public int frontExtra = 0;
        public int backExtra = 0;

        public OrientationCompatConfig() {
        }

        @Override
        public String toString() {
            return "OrientationCompatConfig{frontFixed=" + frontFixed + ", backFixed=" + backFixed
                    + ", frontExtra=" + frontExtra + ", backExtra=" + backExtra + "}";
        }
    }
}
