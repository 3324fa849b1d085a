package platform;

public class PlatformInfo {

    public static PlatformInfo getInstance() {
        return INSTANCE2;
    }

    public static final PlatformInfo INSTANCE2 = new PlatformInfo();

    /**
     * Starts as "Java"; setPlatform changes it for every caller of the shared instance.
     */
    public String INSTANCE = "Java";

    public String getPlatform() {
        return INSTANCE;
    }

    public void setPlatform(String platform) {
        INSTANCE = platform;
    }

}
