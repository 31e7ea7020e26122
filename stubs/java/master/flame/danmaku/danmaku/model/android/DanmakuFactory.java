// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served): makes bullet comments.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    /**
     * Ignores type and context, unlike the library, which builds a danmaku of the given type.
     */
    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        return new BaseDanmaku();
    }
}
