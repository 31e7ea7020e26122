// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served): the drawing clock.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
