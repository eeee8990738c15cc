/* Stand-in for DanmakuFlameMaster 0.3 (a danmaku renderer, not rebuilt here): the danmakus of a timeline, in time order. */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {
    private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();

    public synchronized void addItem(BaseDanmaku item) {
        items.add(item);
        Collections.sort(items, new Comparator<BaseDanmaku>() {
            public int compare(BaseDanmaku a, BaseDanmaku b) {
                return a.time < b.time ? -1 : a.time == b.time ? 0 : 1;
            }
        });
    }

    public synchronized List<BaseDanmaku> between(long from, long to) {
        List<BaseDanmaku> out = new ArrayList<BaseDanmaku>();
        for (BaseDanmaku item : items) {
            if (item.time >= from && item.time <= to) out.add(item);
        }
        return out;
    }

    public synchronized int size() {
        return items.size();
    }
}
