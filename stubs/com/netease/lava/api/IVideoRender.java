/*
 * Declares one buffer type only.
 */
package com.netease.lava.api;

/**
 * Stand-in for the RTC SDK's video render type, with its buffer types.
 */
public interface IVideoRender {

    /** The kind of buffer a render takes. */
    enum VideoBufferType {
        VIDEO_BUFFER_TYPE_RAW_DATA
    }
}
