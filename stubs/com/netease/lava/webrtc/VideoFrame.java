package com.netease.lava.webrtc;

/**
 * Stand-in for the RTC SDK's video frame: only its texture buffer type.
 */
public class VideoFrame {

    /** A frame buffer backed by a texture. */
    public interface TextureBuffer {
    }
}
