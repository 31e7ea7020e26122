// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer, not served; its player is native code): the player calls the app makes.
package com.aliyun.player;

import android.view.Surface;

import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.VidSts;

public interface AliPlayer extends IPlayer {
    void start();

    void pause();

    void stop();

    void prepare();

    void release();

    void redraw();

    void setSurface(Surface surface);

    void seekTo(long position, SeekMode mode);

    void setDataSource(VidSts vidSts);

    void setMute(boolean mute);

    boolean isMute();

    void setLoop(boolean loop);

    boolean isLoop();

    void setAutoPlay(boolean autoPlay);

    boolean isAutoPlay();

    PlayerConfig getConfig();

    void setConfig(PlayerConfig config);

    CacheConfig getCacheConfig();

    void setCacheConfig(CacheConfig cacheConfig);

    int getMaxAccurateSeekDelta();

    void setMaxAccurateSeekDelta(int delta);

    MediaInfo getMediaInfo();

    String getCacheFilePath(String vid, String format, String definition, int previewTime);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnLoadingStatusListener(OnLoadingStatusListener listener);

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnRenderingStartListener(OnRenderingStartListener listener);

    void setOnInfoListener(OnInfoListener listener);
}
