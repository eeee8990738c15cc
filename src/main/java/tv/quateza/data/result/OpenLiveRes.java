/*
 * Result of starting a live broadcast: room id, name, cover, heat, creation time, push stream
 * address and socket token. parse(String) decodes a response and stores the raw JSON under a fixed
 * key. parse() rebuilds an instance from that stored string, and clearCache removes it.
 * setSocket_token re-serializes the whole object into the same key, so a token update replaces the
 * stored response. The share helpers build a link and texts from liveid and livename.
 */
package tv.quateza.data.result;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class OpenLiveRes extends BaseRes {
    /**
     * This one literal key is shared by both parse overloads, loadCache, clearCache and
     * setSocket_token.
     */
    private static String cacheKey = "OpenLiveRes";
    private String loginid; // 主播id
    private String liveid; // 直播id
    private String livename; // 直播名
    private String livesnapshot; // 直播封面
    private String hot_score; // 直播热度
    private String create_at; // 直播创建时间
    private String push_stream; // 推流地址

    private String socket_token;

    public static OpenLiveRes parse(String jsonString) {
        Gson gson = new Gson();
        OpenLiveRes res = gson.fromJson(jsonString, new TypeToken<OpenLiveRes>() {
        }.getType());
        // The raw response is saved only after decoding succeeds, so a throw from fromJson leaves
        // the old entry.
        saveJsonCache(cacheKey, jsonString);

        return res;
    }

    /**
     * Reads from storage instead of taking a response, so it reflects the last parse(String) or
     * setSocket_token call.
     */
    public static OpenLiveRes parse() {// 从缓存加载
        Gson gson = new Gson();
        OpenLiveRes res = gson.fromJson(loadCache(),
                new TypeToken<OpenLiveRes>() {
                }.getType());
        return res;
    }

    /**
     * clearJsonCache writes null under the key.
     */
    public static void clearCache() {
        clearJsonCache(cacheKey);
    }

    public static String loadCache() {// 从缓存加载
        return loadJsonCache(cacheKey);
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public String getLivename() {
        return livename;
    }

    public void setLivename(String livename) {
        this.livename = livename;
    }

    public String getLivesnapshot() {
        return livesnapshot;
    }

    public void setLivesnapshot(String livesnapshot) {
        this.livesnapshot = livesnapshot;
    }

    public String getHot_score() {
        return hot_score;
    }

    public void setHot_score(String hot_score) {
        this.hot_score = hot_score;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getPush_stream() {
        return push_stream;
    }

    public void setPush_stream(String push_stream) {
        this.push_stream = push_stream;
    }

    public String getSocket_token() {
        return socket_token;
    }

    public void setSocket_token(String socket_token) {
        this.socket_token = socket_token;
        // The save runs after the assignment, so the new token is included. Gson sets fields by
        // reflection rather than through setters, so parse does not trigger this save.
        saveJsonCache(cacheKey, new Gson().toJson(this));//保存缓存
    }

    /**
     * Appends liveid to a fixed base path; for example, liveid "42" makes the link end in /42. A
     * null liveid becomes the text "null".
     */
    public String getShareUrl() {
        return "http://www.video.example/h5/shipin/" + liveid;
    }

    public String getShareTitle() {
        return "＃喵星视频＃只为二次元";
    }

    /**
     * Puts livename inside the quotation marks; a null name appears as "null".
     */
    public String getShareText() {
        return "我正在直播“" + livename + "”，快来围观吧～！";
    }

    /**
     * Same as getShareText, but also names the app before the live name.
     */
    public String getShareText2() {
        return "我正在喵星视频上直播“" + livename + "”，快来围观吧～！";
    }
}
