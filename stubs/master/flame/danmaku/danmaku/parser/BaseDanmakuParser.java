/* Stand-in for DanmakuFlameMaster 0.3 (a danmaku renderer, not rebuilt here): a parser turns its data source into a timeline. */
package master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
    protected IDataSource<?> mDataSource;
    private Danmakus mDanmakus;
    private final IDisplayer mDisp = new IDisplayer() {
        public float getDensity() {
            return Resources.getSystem().getDisplayMetrics().density;
        }
    };

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public IDisplayer getDisplayer() {
        return mDisp;
    }

    public Danmakus getDanmakus() {
        if (mDanmakus == null) {
            mDanmakus = parse();
        }
        return mDanmakus;
    }

    protected abstract Danmakus parse();
}
