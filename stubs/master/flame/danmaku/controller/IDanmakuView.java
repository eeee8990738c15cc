/* Stand-in for DanmakuFlameMaster 0.3 (a danmaku renderer, not rebuilt here): what a danmaku view offers. */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
    void prepare(BaseDanmakuParser parser);

    boolean isPrepared();

    void setCallback(DrawHandler.Callback callback);

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);

    void start();

    void pause();

    void resume();

    void show();

    void hide();

    void seekTo(Long ms);

    void addDanmaku(BaseDanmaku item);

    long getCurrentTime();
}
