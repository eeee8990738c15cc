/*
 * Parses the home banner list. parse reads a JSON array with Gson into BannerRes objects whose
 * fields are filled by name, and the class then exposes them only through getters.
 */
package tv.quateza.data.result;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 首页banner: its picture, its title and the page a tap opens.
 */
public class BannerRes extends BaseRes {
    private String title;
    private String imgurl;
    private String url;

    public static List<BannerRes> parse(String jsonString) {
        // The anonymous TypeToken keeps the generic List<BannerRes> type, so Gson builds BannerRes
        // elements rather than maps.
        return new Gson().fromJson(jsonString, new TypeToken<List<BannerRes>>() {
        }.getType());
    }

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getUrl() {
        return url;
    }
}
