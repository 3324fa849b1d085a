/*
 * Holds the SDK version string and an integer form of it, which is computed once, at class load,
 * by keeping only the digits.
 */
package sdk.engine;

public class SdkVersion {
    public static final String VERSION = "1.3.2";
    public static final int PLATFORM_ID = 1;
    public static final String REGION = "cn";
    public static final int VERSION_CODE = parseVersionCode();

    /**
     * Drops every non-digit and parses what is left as one number: "1.3.2" becomes "132", so
     * VERSION_CODE is 132. VERSION must keep at least one digit, or parseInt throws and the class
     * fails to initialize.
     */
    public static int parseVersionCode() {
        String numbersOnly = VERSION.replaceAll("[^0-9]", "");
        return Integer.parseInt(numbersOnly);
    }
}
