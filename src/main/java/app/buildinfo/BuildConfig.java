package app.buildinfo;

/**
 * Build metadata of the encrypt library: build type, flavor, version code and version name,
 * plus two package-name constants.
 */
public final class BuildConfig {

    /** Whether the build was produced with debug semantics. */
    public static final boolean DEBUG = false;

    /** Build type. */
    public static final String BUILD_TYPE = "release";

    /** Product flavor — empty when the build was not produced under a dimension. */
    public static final String FLAVOR = "";

    /** Version code. */
    public static final int VERSION_CODE = 10200303;

    /** Human-readable version name. */
    public static final String VERSION_NAME = "1.2.0.307";

    /** Package name of the encrypt library. */
    public static final String ENCRYPT_PACKAGE_NAME = "com.huawei.secure.android.common.encrypt";

    /**
     * Deprecated alias of the package name; use {@link #ENCRYPT_PACKAGE_NAME}.
     */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.huawei.secure.android.common.encrypt";
}
