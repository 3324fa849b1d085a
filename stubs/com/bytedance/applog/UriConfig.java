package com.bytedance.applog;

/**
 * Stand-in for the partner AppLog SDK's server-region object; UriConstants holds the one that the
 * reflective adapter picks.
 */
public final class UriConfig {
}
