/* Stand-in for DanmakuFlameMaster 0.3 (a danmaku renderer, not rebuilt here): the play clock in ms. */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;

    public long update(long curr) {
        currMillisecond = curr;
        return curr;
    }
}
