/* Stand-in for DanmakuFlameMaster 0.3 (a danmaku renderer, not rebuilt here): global display settings. */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.IDisplayer;

/**
 * The settings are only stored here and DanmakuView draws without them, whereas the library
 * applies them to its drawing.
 */
public class DanmakuGlobalConfig {
    public static final int DANMAKU_STYLE_STROKEN = IDisplayer.DANMAKU_STYLE_STROKEN;
    public static final DanmakuGlobalConfig DEFAULT = new DanmakuGlobalConfig();

    public int style = IDisplayer.DANMAKU_STYLE_DEFAULT;
    public float[] styleValues;
    public boolean duplicateMerging;
    public int maximumVisibleSize = -1;

    public DanmakuGlobalConfig setDanmakuStyle(int style, float... values) {
        this.style = style;
        this.styleValues = values;
        return this;
    }

    public DanmakuGlobalConfig setDuplicateMergingEnabled(boolean enable) {
        duplicateMerging = enable;
        return this;
    }

    public DanmakuGlobalConfig setMaximumVisibleSizeInScreen(int maxSize) {
        maximumVisibleSize = maxSize;
        return this;
    }
}
