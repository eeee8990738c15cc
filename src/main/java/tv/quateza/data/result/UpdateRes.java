package tv.quateza.data.result;

import com.google.gson.Gson;

/**
 * 版本更新信息: the newest version code, its features ("-" between them) and where to get it.
 */
public class UpdateRes extends BaseRes {
    private int version;
    private String feature;
    private String download_url;

    public static UpdateRes parse(String jsonString) {
        return new Gson().fromJson(jsonString, UpdateRes.class);
    }

    /**
     * This is an int version code, meant to be compared as a number, not a version name.
     */
    public int getVersion() {
        return version;
    }

    /**
     * A single string; callers split it on "-" to list the features.
     */
    public String getFeature() {
        return feature;
    }

    public String getDownload_url() {
        return download_url;
    }
}
