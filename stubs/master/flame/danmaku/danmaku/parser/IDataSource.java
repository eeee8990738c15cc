/* Stand-in for DanmakuFlameMaster 0.3 (a danmaku renderer, not rebuilt here): loaded danmaku data. */
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();
}
