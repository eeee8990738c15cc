/*
 * Feeds danmaku JSON to the danmaku library. load parses a string, or a stream read as UTF-8, into
 * a JSONArray kept in the single shared instance. getDataSource hands that array to the parser.
 * Because the instance is shared, each load replaces what later calls to getDataSource return.
 */
package tv.quateza.helper.daimaodanmaku;

import org.json.JSONArray;

import java.io.InputStream;
import java.util.Scanner;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

/**
 * Loads a live's stored danmaku, the JSON array /bcs answers, for QuatezaDanmakuParser.
 */
public class QuatezaDanmakuLoader implements ILoader {
    private static QuatezaDanmakuLoader me;
    private JSONArray data;

    /**
     * Created on first use; every later call returns the same loader.
     */
    public static QuatezaDanmakuLoader instance() {
        if (me == null) {
            me = new QuatezaDanmakuLoader();
        }
        return me;
    }

    @Override
    public IDataSource<JSONArray> getDataSource() {
        // The array is captured at this moment, so a data source already handed out keeps its
        // array even after a later load.
        final JSONArray source = data;
        return new IDataSource<JSONArray>() {
            public JSONArray data() {
                return source;
            }
        };
    }

    @Override
    public void load(String json) throws IllegalDataException {
        try {
            data = new JSONArray(json);
        } catch (Exception e) {
            // Any parse failure is rethrown as the library's IllegalDataException.
            throw new IllegalDataException(e);
        }
    }

    @Override
    public void load(InputStream in) throws IllegalDataException {
        // The \A delimiter matches only the start of the input, so next() returns the whole stream
        // as one string. An empty stream makes next() throw NoSuchElementException, which is not
        // wrapped.
        load(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }
}
