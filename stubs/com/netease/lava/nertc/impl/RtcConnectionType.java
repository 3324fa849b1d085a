/*
 * The constants run from 0 to 10 in declaration order.
 */
package com.netease.lava.nertc.impl;

/**
 * Stand-in for the RTC SDK's connection type constants; each value is distinct.
 */
public final class RtcConnectionType {
    public static final int CONNECTION_UNKNOWN = 0;
    public static final int CONNECTION_ETHERNET = 1;
    public static final int CONNECTION_WIFI = 2;
    public static final int CONNECTION_4G = 3;
    public static final int CONNECTION_3G = 4;
    public static final int CONNECTION_2G = 5;
    public static final int CONNECTION_BLUETOOTH = 6;
    public static final int CONNECTION_5G = 7;
    public static final int CONNECTION_NONE = 8;
    public static final int CONNECTION_UNKNOWN_CELLULAR = 9;
    public static final int CONNECTION_VPN = 10;

    private RtcConnectionType() {
    }
}
