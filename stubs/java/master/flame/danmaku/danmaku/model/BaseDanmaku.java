// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served): one bullet comment and its look.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public CharSequence text;
    public Object tag;
    public int textColor;
    public int textShadowColor;
    public float textSize;
    public float paintWidth;
    public int padding;
    public byte priority;

    /**
     * Keeps nothing here; the library stores this as the comment's time.
     */
    public void setTime(long time) {
    }
}
