/* Stand-in for DanmakuFlameMaster 0.3 (a danmaku renderer, not rebuilt here): a view that holds the danmakus it is given on a timeline
 * and draws, as plain text lines, those of the last few seconds of its clock, which runs from start()
 * and moves with seekTo(). */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    /** How long a danmaku stays on screen. */
    public static final long SHOW_MS = 4000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private Danmakus danmakus;
    private DrawHandler.Callback callback;
    private long startedAt = -1;
    private long offset;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calls prepared() at once on the calling thread, whereas the library prepares on its drawing
     * thread and reports later.
     */
    public void prepare(BaseDanmakuParser parser) {
        danmakus = parser.getDanmakus();
        if (callback != null) {
            callback.prepared();
        }
    }

    public boolean isPrepared() {
        return danmakus != null;
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Ignored here; the library draws a frame-rate readout when this is on.
     */
    public void showFPS(boolean show) {
    }

    /**
     * Ignored here; the library can cache rendered danmaku as bitmaps.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void start() {
        startedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    public void pause() {
        offset = getCurrentTime();
        startedAt = -1;
    }

    public void resume() {
        if (startedAt < 0) {
            startedAt = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void seekTo(Long ms) {
        offset = ms;
        startedAt = startedAt < 0 ? -1 : SystemClock.uptimeMillis();
        invalidate();
    }

    public long getCurrentTime() {
        return offset + (startedAt < 0 ? 0 : SystemClock.uptimeMillis() - startedAt);
    }

    public void addDanmaku(BaseDanmaku item) {
        if (item == null) {
            return;
        }
        if (danmakus == null) {
            danmakus = new Danmakus();
        }
        danmakus.addItem(item);
        invalidate();
    }

    /** The danmakus on screen now. */
    public List<BaseDanmaku> getShown() {
        long now = getCurrentTime();
        return danmakus == null || getVisibility() != VISIBLE ? java.util.Collections.<BaseDanmaku>emptyList()
                : danmakus.between(now - SHOW_MS, now);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        timer.update(getCurrentTime());
        if (callback != null) {
            callback.updateTimer(timer);
        }
        float y = 0;
        for (BaseDanmaku item : getShown()) {
            paint.setColor(item.textColor | 0xFF000000);
            paint.setTextSize(item.textSize > 0 ? item.textSize : 24);
            y += paint.getTextSize() + item.padding;
            canvas.drawText(String.valueOf(item.text), item.padding, y, paint);
        }
        if (startedAt >= 0) {
            postInvalidateDelayed(100);
        }
    }
}
