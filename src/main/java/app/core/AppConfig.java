/*
 * Build-time constants for the package id, build type, flavor, version, display title, server base
 * address, platform and channel ids, and a debug flag. Because they are static final literals,
 * Java inlines them into every class that reads them, so changing one means recompiling those
 * readers.
 */
package app.core;

public final class AppConfig {
    public static final String APPLICATION_ID = "com.example.cjxxwz";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR_COMMON_NAME = "cjxxwzCommon";
    public static final String FLAVOR_NAME = "cjxxwz";
    public static final String FLAVOR_GROUP = "common";
    public static final int VERSION_CODE = 13;
    public static final String VERSION_NAME = "1.2.2";
    public static final String APP_TITLE = "超级学习王者";
    public static final String BASE_URL = "https://api.example/";
    public static final int PLATFORM_ID = 0;
    public static final String CHANNEL_ID = "1";
    public static final boolean IS_DEBUG = false;
}
