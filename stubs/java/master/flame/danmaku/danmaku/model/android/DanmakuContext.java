// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served): the display settings, kept as given.
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

public class DanmakuContext {
    public float scrollSpeedFactor = 1.0f;
    public float scaleTextSize = 1.0f;
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    private boolean duplicateMergingEnabled;
    private Map<Integer, Integer> maximumLines;
    private Map<Integer, Boolean> overlapping;
    private int maximumVisibleSize;
    private int danmakuStyle;
    private float[] danmakuStyleValues;
    private BaseCacheStuffer cacheStuffer;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
        maximumLines = maxLinesPair;
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> preventPair) {
        overlapping = preventPair;
        return this;
    }

    public DanmakuContext setMaximumVisibleSizeInScreen(int maxSize) {
        maximumVisibleSize = maxSize;
        return this;
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        danmakuStyleValues = values;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy proxy) {
        this.cacheStuffer = cacheStuffer;
        cacheStuffer.setProxy(proxy);
        return this;
    }
}
