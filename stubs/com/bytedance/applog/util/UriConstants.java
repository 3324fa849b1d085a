/*
 * Both regions are fixed values set when the class loads.
 */
package com.bytedance.applog.util;

import com.bytedance.applog.UriConfig;

/**
 * Stand-in for the partner AppLog SDK's server regions: the default one as an int, the other as a
 * UriConfig, the two forms that the reflective adapter reads.
 */
public final class UriConstants {
    public static final int DEFAULT = 0;
    public static final UriConfig TOB_CHINA_NEW = new UriConfig();

    private UriConstants() {
    }
}
