/*
 * Fixed build constants: debug off, a release build type, an empty flavor, a base package name and
 * version values, plus a deprecated legacy name equal to the base name.
 */
package secure.build;

public final class SecureBuildConfig {

    public static final boolean DEBUG = false;

    public static final String BASE_PACKAGE = "com.huawei.secure.android.common.base";

    /** @deprecated Use {@link #BASE_PACKAGE} */
    @Deprecated
    public static final String BASE_PACKAGE_LEGACY = "com.huawei.secure.android.common.base";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 10200303;

    public static final String VERSION_NAME = "1.2.0.307";
}
