// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer, not served; its player is native code): the buffering settings.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public boolean mClearFrameWhenStop;
    public int mStartBufferDuration;
    public int mHighBufferDuration;
    public int mMaxBufferDuration;
    public int mNetworkTimeout;
}
