/*
 * Shared holder of a mutable platform label that defaults to "Java"; setPlatform on INSTANCE
 * changes what every reader sees.
 */
package platform;

public class PlatformInfo {

    public static PlatformInfo getInstance() {
        return INSTANCE;
    }

    public static final PlatformInfo INSTANCE = new PlatformInfo();

    public String platform = "Java";

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

}
