/* Stand-in for DanmakuFlameMaster 0.3 (a danmaku renderer, not rebuilt here): the renderer's callbacks. */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {
    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);
    }
}
