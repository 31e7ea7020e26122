// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer, not served; its player is native code): info codes.
package com.aliyun.player.bean;

public enum InfoCode {
    Unknown, CurrentPosition, CacheSuccess, CacheError
}
