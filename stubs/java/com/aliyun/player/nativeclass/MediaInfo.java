// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer, not served; its player is native code): the media description (nothing is loaded, so the duration is 0).
package com.aliyun.player.nativeclass;

public class MediaInfo {
    private int duration;

    public int getDuration() {
        return duration;
    }
}
