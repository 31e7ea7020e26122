// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer, not served; its player is native code): makes players that keep their settings, take a VidSts source and report prepared/started/paused/position/completion, but decode and draw nothing.
package com.aliyun.player;

import android.content.Context;
import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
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
        private OnErrorListener errorListener;
        private OnInfoListener infoListener;
        private OnCompletionListener completionListener;
        private OnRenderingStartListener renderingStartListener;
        private VidSts source;
        private long position;
        private int state = idle;

        /**
         * Positions are reported only from start and seekTo and never advance while started,
         * whereas the SDK reports the current position repeatedly during playback.
         */
        private void position(long position) {
            this.position = position;
            if (infoListener == null) return;
            InfoBean info = new InfoBean();
            info.setCode(InfoCode.CurrentPosition);
            info.setExtraValue(position);
            infoListener.onInfo(info);
        }

        private void changeState(int state) {
            this.state = state;
            if (stateChangedListener != null) stateChangedListener.onStateChanged(state);
        }

        @Override public void start() {
            if (state != prepared && state != paused && state != completion) return;
            changeState(started);
            // Rendering start fires on every start, resumes included, while the SDK reports it
            // once when the first frame is drawn.
            if (renderingStartListener != null) renderingStartListener.onRenderingStart();
            position(position);
        }
        @Override public void pause() { if (state == started) changeState(paused); }
        @Override public void stop() { changeState(stopped); }
        /** Aliyun answers a security token it did not issue (the stub server issues "stub-...") as expired. */
        @Override public void prepare() {
            if (source == null) return;
            if (source.getSecurityToken() == null || !source.getSecurityToken().startsWith("stub-")) {
                changeState(error);
                ErrorInfo info = new ErrorInfo();
                info.setCode(ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED);
                info.setMsg("security token expired");
                if (errorListener != null) errorListener.onError(info);
                return;
            }
            position = 0;
            changeState(prepared);
            if (preparedListener != null) preparedListener.onPrepared();
            if (autoPlay) start();
        }
        /**
         * Does nothing here; the SDK frees the native player on release.
         */
        @Override public void release() { }
        @Override public void redraw() { }
        @Override public void setSurface(Surface surface) { }
        @Override public void seekTo(long position, SeekMode mode) {
            position(position);
            if (position >= mediaInfo.getDuration()) {
                changeState(completion);
                if (completionListener != null) completionListener.onCompletion();
            }
        }
        @Override public void setDataSource(VidSts vidSts) { source = vidSts; changeState(initalized); }
        @Override public void setMute(boolean mute) { this.mute = mute; }
        @Override public boolean isMute() { return mute; }
        /**
         * Loop is only stored: reaching the end in seekTo reports completion even with loop on,
         * where the SDK would play again from the start.
         */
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
        @Override public void setOnErrorListener(OnErrorListener listener) { this.errorListener = listener; }
        /**
         * The listener is dropped, so loading begin and end are never reported, unlike the SDK.
         */
        @Override public void setOnLoadingStatusListener(OnLoadingStatusListener listener) { }
        @Override public void setOnStateChangedListener(OnStateChangedListener listener) { this.stateChangedListener = listener; }
        @Override public void setOnCompletionListener(OnCompletionListener listener) { this.completionListener = listener; }
        @Override public void setOnRenderingStartListener(OnRenderingStartListener listener) { this.renderingStartListener = listener; }
        @Override public void setOnInfoListener(OnInfoListener listener) { this.infoListener = listener; }
        /**
         * These do nothing here, whereas the SDK's list player keeps the added entries and moveTo
         * switches playback to the one added under that id.
         */
        @Override public void addVid(String vid, String uid) { }
        @Override public void moveTo(String vid, StsInfo stsInfo) { }
        @Override public void setPreloadCount(int count) { }
    }
}
