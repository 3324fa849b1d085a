package com.reyun.plugin.oaid;

/**
 * Stand-in for the OAID plugin's log switch (see GetOaidManager), which the SDK turns on.
 */
public class OAIDLog {
    public static boolean enable;
}
