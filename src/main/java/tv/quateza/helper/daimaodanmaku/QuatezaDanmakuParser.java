/*
 * Turns danmaku JSON into library danmaku objects. parse() walks the array from the data source
 * and keeps each item that create accepts. parse(view, json) builds one live item timed just after
 * the view's current position. create returns null for a missing object, a style with fewer than
 * four fields, a number that does not parse, or a type the factory does not build.
 */
package tv.quateza.helper.daimaodanmaku;

import org.json.JSONArray;
import org.json.JSONObject;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

/**
 * The app's danmaku: {content, bullet_curtain_style} where the style is "t,color,type,size", t the
 * seconds into the live it was sent at. A type with no danmaku (7) is not shown.
 */
public class QuatezaDanmakuParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus danmakus = new Danmakus();
        // A missing data source, or data that is not an array, gives an empty collection rather
        // than an error.
        Object data = mDataSource == null ? null : mDataSource.data();
        if (data instanceof JSONArray) {
            JSONArray list = (JSONArray) data;
            for (int i = 0; i < list.length(); i++) {
                // optJSONObject gives null for entries that are not objects, and create skips
                // those.
                BaseDanmaku item = create(list.optJSONObject(i));
                if (item != null) {
                    danmakus.addItem(item);
                }
            }
        }
        return danmakus;
    }

    /**
     * A danmaku of a socket message, shown now on the view.
     */
    public BaseDanmaku parse(IDanmakuView view, JSONObject json) {
        BaseDanmaku item = create(json);
        if (item != null) {
            item.isLive = true;
            // Set to 500 ms after the view's current time, overriding the time parsed from the
            // style.
            item.time = view.getCurrentTime() + 500;
        }
        return item;
    }

    private BaseDanmaku create(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Example: "12.5,16777215,1,25" gives time 12500 ms, colour 16777215 made opaque, type 1,
        // and size 25 scaled by density.
        String[] style = json.optString("bullet_curtain_style").split(",");
        if (style.length < 4) {
            return null;
        }
        try {
            BaseDanmaku item = DanmakuFactory.createDanmaku(Integer.parseInt(style[2]));
            if (item != null) {
                item.time = (long) (Float.parseFloat(style[0]) * 1000);
                // The alpha byte is forced on, so a plain RGB value is drawn opaque.
                item.textColor = Integer.parseInt(style[1]) | 0xFF000000;
                // Example: size 25 at density 2.0 becomes 25 × (2.0 − 0.6) = 35.
                item.textSize = Float.parseFloat(style[3]) * (getDisplayer().getDensity() - 0.6f);
                item.text = json.optString("content");
                item.padding = 5;
            }
            return item;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
