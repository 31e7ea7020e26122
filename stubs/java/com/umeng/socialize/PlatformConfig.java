// Stand-in for Umeng Share's PlatformConfig (com.umeng.umsdk:share-core, not served): takes the platform keys and keeps none.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String secret) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQZone(String appId, String secret) {
    }

    public static void setQQFileProvider(String authority) {
    }
}
