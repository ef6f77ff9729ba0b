package info.selmevia.android.TrafficIndicator;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "info.selmevia.android.TrafficIndicator";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 282;
  public static final String VERSION_NAME = "1.0.282";
}
