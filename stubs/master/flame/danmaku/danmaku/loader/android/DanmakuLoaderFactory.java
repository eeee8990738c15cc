/* Stand-in for DanmakuFlameMaster 0.3 (a danmaku renderer, not rebuilt here): the AcFun loader reads a JSON array of danmaku. */
package master.flame.danmaku.danmaku.loader.android;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {
    public static final String TAG_ACFUN = "acfun";

    /**
     * Ignores the tag and always returns a loader that parses a JSON array, whereas the library
     * gives null for a tag it has no loader for.
     */
    public static ILoader create(String tag) {
        return new ILoader() {
            private JSONArray data;

            public IDataSource<?> getDataSource() {
                return new IDataSource<JSONArray>() {
                    public JSONArray data() {
                        return data;
                    }
                };
            }

            public void load(String json) throws IllegalDataException {
                try {
                    data = new JSONArray(json);
                } catch (Exception e) {
                    throw new IllegalDataException(e);
                }
            }

            public void load(InputStream in) throws IllegalDataException {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                    load(out.toString("UTF-8"));
                } catch (java.io.IOException e) {
                    throw new IllegalDataException(e);
                }
            }
        };
    }
}
