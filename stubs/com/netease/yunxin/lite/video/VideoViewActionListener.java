package com.netease.yunxin.lite.video;

/**
 * Stand-in for the RTC SDK's listener of actions on a video view; passed only as a type.
 */
public interface VideoViewActionListener {
}
