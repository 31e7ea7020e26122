// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer, not served; its player is native code): the list player (preloads several videos by vid).
package com.aliyun.player;

import com.aliyun.player.source.StsInfo;

public interface AliListPlayer extends AliPlayer {
    void addVid(String vid, String uid);

    void moveTo(String vid, StsInfo stsInfo);

    void setPreloadCount(int count);
}
