/* Stand-in for DanmakuFlameMaster 0.3 (a danmaku renderer, not rebuilt here): makes a danmaku of a type. */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public static BaseDanmaku createDanmaku(final int type) {
        if (type != BaseDanmaku.TYPE_SCROLL_RL && type != BaseDanmaku.TYPE_SCROLL_LR
                && type != BaseDanmaku.TYPE_FIX_TOP && type != BaseDanmaku.TYPE_FIX_BOTTOM) {
            return null;
        }
        return new BaseDanmaku() {
            @Override
            public int getType() {
                return type;
            }
        };
    }
}
