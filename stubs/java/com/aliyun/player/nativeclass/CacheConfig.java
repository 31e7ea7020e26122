// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer, not served; its player is native code): the play cache settings.
package com.aliyun.player.nativeclass;

public class CacheConfig {
    public boolean mEnable;
    public String mDir;
    public long mMaxDurationS;
    public int mMaxSizeMB;
}
