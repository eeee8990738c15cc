/* Stand-in for DanmakuFlameMaster 0.3 (a danmaku renderer, not rebuilt here): unreadable danmaku data. */
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
