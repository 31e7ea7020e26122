// Stand-in for Umeng Share's PlatformConfig (com.umeng.umsdk:share-core, not served): keeps the platform keys it is given.
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinAppId;
    public static String weixinSecret;
    public static String weixinFileProvider;
    public static String qqAppId;
    public static String qqSecret;
    public static String qqFileProvider;

    public static void setWeixin(String appId, String secret) {
        weixinAppId = appId;
        weixinSecret = secret;
    }

    public static void setWXFileProvider(String authority) {
        weixinFileProvider = authority;
    }

    public static void setQQZone(String appId, String secret) {
        qqAppId = appId;
        qqSecret = secret;
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }
}
