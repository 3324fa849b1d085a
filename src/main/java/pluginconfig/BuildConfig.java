package pluginconfig;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PLUGIN_NAME = "xyz.luan.audioplayers";
  public static final String BUILD_TYPE = "release";
}
