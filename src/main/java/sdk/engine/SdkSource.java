/*
 * Mutable pair of SDK kind and library version strings, defaulting to "android" and the current
 * SdkVersion.VERSION, with toString giving a readable dump of both.
 */
package sdk.engine;

public class SdkSource {

    public String sdkType = "android";
    /**
     * An instance that is never modified reports the same version string as SdkVersion.
     */
    public String subLibVersion = SdkVersion.VERSION;

    public SdkSource() {
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getSubLibVersion() {
        return subLibVersion;
    }

    /**
     * Both setters accept any value, null included; toString then prints the word null in its
     * place.
     */
    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public void setSubLibVersion(String subLibVersion) {
        this.subLibVersion = subLibVersion;
    }

    @Override
    public String toString() {
        return "SeSdkSource{" +
                "sdkType='" + sdkType + '\'' +
                ", subLibVersion='" + subLibVersion + '\'' +
                '}';
    }
}
