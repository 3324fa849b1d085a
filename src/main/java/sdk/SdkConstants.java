/*
 * Compile-time constants for this SDK's package name and its release, non-debug build.
 */
package sdk;

public final class SdkConstants {

    public static final String PACKAGE_NAME = "com.jiguang.jverify";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
