// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served): the view keeps the comments it is given and reports itself prepared, but draws nothing.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private DrawHandler.Callback callback;
    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private boolean prepared;
    private boolean paused = true;
    private long startedAt;
    private long position;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
    }

    /**
     * The parser is never read, and prepared() fires at once on the caller's thread, while the
     * library parses first and reports from its own drawing thread; no other callback ever fires.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        prepared = true;
        if (callback != null) callback.prepared();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    public void start() {
        paused = false;
        startedAt = SystemClock.uptimeMillis();
    }

    public void pause() {
        position = getCurrentTime();
        paused = true;
    }

    public void resume() {
        if (paused) {
            paused = false;
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public void seekTo(Long ms) {
        position = ms;
        startedAt = SystemClock.uptimeMillis();
    }

    public long getCurrentTime() {
        return paused ? position : position + SystemClock.uptimeMillis() - startedAt;
    }

    public void addDanmaku(BaseDanmaku item) {
        danmakus.add(item);
    }

    /**
     * Gives every comment added since release, not just those on screen.
     */
    public IDanmakus getCurrentVisibleDanmakus() {
        Danmakus shown = new Danmakus();
        for (BaseDanmaku item : danmakus) shown.addItem(item);
        return shown;
    }

    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        invalidate();
    }

    public void release() {
        danmakus.clear();
        prepared = false;
        paused = true;
    }
}
