// Stand-in for the Aliyun player demo's AliyunRenderView (AlivcPlayerExpand, not served): keeps its source and reports prepared/started/paused/stopped to its listeners; draws nothing.
package com.aliyun.player.alivcplayerexpand.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;

public class AliyunRenderView extends FrameLayout {
    public enum SurfaceType { TEXTURE_VIEW, SURFACE_VIEW }

    private UrlSource dataSource;
    private boolean autoPlay;
    private IPlayer.OnPreparedListener onPreparedListener;
    private IPlayer.OnStateChangedListener onStateChangedListener;

    public AliyunRenderView(Context context) { super(context); }

    public void setSurfaceType(SurfaceType surfaceType) { }
    public void setLoop(boolean loop) { }
    public void setMute(boolean mute) { }
    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }
    public void setDataSource(UrlSource urlSource) { this.dataSource = urlSource; }
    public void setOnPreparedListener(IPlayer.OnPreparedListener l) { onPreparedListener = l; }
    public void setOnErrorListener(IPlayer.OnErrorListener l) { }
    public void setOnLoadingStatusListener(IPlayer.OnLoadingStatusListener l) { }
    public void setOnStateChangedListener(IPlayer.OnStateChangedListener l) { onStateChangedListener = l; }
    public void setOnCompletionListener(IPlayer.OnCompletionListener l) { }

    /**
     * Unlike the real view, which prepares asynchronously and calls back later, this one reports
     * prepared within the call and then started if autoPlay is set; error, loading and completion
     * listeners are never kept.
     */
    public void prepare() {
        if (dataSource == null) return;
        changeState(IPlayer.prepared);
        if (onPreparedListener != null) onPreparedListener.onPrepared();
        if (autoPlay) start();
    }

    public void start() { changeState(IPlayer.started); }
    public void pause() { changeState(IPlayer.paused); }
    public void stop() { changeState(IPlayer.stopped); }
    public void release() { dataSource = null; }

    private void changeState(int state) {
        if (onStateChangedListener != null) onStateChangedListener.onStateChanged(state);
    }
}
