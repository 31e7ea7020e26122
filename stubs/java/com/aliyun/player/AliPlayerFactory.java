// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer, not served; its player is native code): makes players that keep their settings and state but decode nothing.
package com.aliyun.player;

import android.content.Context;
import android.view.Surface;

import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.StsInfo;
import com.aliyun.player.source.VidSts;

public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        return new StandInPlayer();
    }

    public static AliListPlayer createAliListPlayer(Context context) {
        return new StandInPlayer();
    }

    private static class StandInPlayer implements AliListPlayer {
        private boolean mute;
        private boolean loop;
        private boolean autoPlay;
        private int maxAccurateSeekDelta;
        private PlayerConfig config = new PlayerConfig();
        private CacheConfig cacheConfig = new CacheConfig();
        private final MediaInfo mediaInfo = new MediaInfo();
        private OnStateChangedListener stateChangedListener;
        private OnPreparedListener preparedListener;

        private void changeState(int state) {
            if (stateChangedListener != null) stateChangedListener.onStateChanged(state);
        }

        @Override public void start() { changeState(started); }
        @Override public void pause() { changeState(paused); }
        @Override public void stop() { changeState(stopped); }
        @Override public void prepare() {
            changeState(prepared);
            if (preparedListener != null) preparedListener.onPrepared();
            if (autoPlay) start();
        }
        @Override public void release() { }
        @Override public void redraw() { }
        @Override public void setSurface(Surface surface) { }
        @Override public void seekTo(long position, SeekMode mode) { }
        @Override public void setDataSource(VidSts vidSts) { }
        @Override public void setMute(boolean mute) { this.mute = mute; }
        @Override public boolean isMute() { return mute; }
        @Override public void setLoop(boolean loop) { this.loop = loop; }
        @Override public boolean isLoop() { return loop; }
        @Override public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }
        @Override public boolean isAutoPlay() { return autoPlay; }
        @Override public PlayerConfig getConfig() { return config; }
        @Override public void setConfig(PlayerConfig config) { this.config = config; }
        @Override public CacheConfig getCacheConfig() { return cacheConfig; }
        @Override public void setCacheConfig(CacheConfig cacheConfig) { this.cacheConfig = cacheConfig; }
        @Override public int getMaxAccurateSeekDelta() { return maxAccurateSeekDelta; }
        @Override public void setMaxAccurateSeekDelta(int delta) { this.maxAccurateSeekDelta = delta; }
        @Override public MediaInfo getMediaInfo() { return mediaInfo; }
        @Override public String getCacheFilePath(String vid, String format, String definition, int previewTime) { return null; }
        @Override public void setOnPreparedListener(OnPreparedListener listener) { this.preparedListener = listener; }
        @Override public void setOnErrorListener(OnErrorListener listener) { }
        @Override public void setOnLoadingStatusListener(OnLoadingStatusListener listener) { }
        @Override public void setOnStateChangedListener(OnStateChangedListener listener) { this.stateChangedListener = listener; }
        @Override public void setOnCompletionListener(OnCompletionListener listener) { }
        @Override public void setOnRenderingStartListener(OnRenderingStartListener listener) { }
        @Override public void setOnInfoListener(OnInfoListener listener) { }
        @Override public void setOnSeekCompleteListener(OnSeekCompleteListener listener) { }
        @Override public void addVid(String vid, String uid) { }
        @Override public void moveTo(String vid, StsInfo stsInfo) { }
        @Override public void setPreloadCount(int count) { }
    }
}
