// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served): the source of the initial bullet comments.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {
    protected abstract IDanmakus parse();
}
