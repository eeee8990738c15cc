/*
 * Login result holding the user id, tokens, pid, avatar and name, mirrored in SPUtils storage
 * under the class's full name. parse decodes a server response and stores the raw string.
 * saveCache re-serializes an instance after local edits, so that later loadCache calls rebuild
 * that edited copy. loadCache is only as current as the last parse or saveCache.
 */
package tv.quateza.data.result;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class LoginRes extends BaseRes {
    /**
     * The key is the fully qualified class name, so moving or renaming the class changes the key
     * and earlier stored data is no longer found under it.
     */
    private static String cacheKey = LoginRes.class.getName();

    private String loginid;
    private String refreshToken;
    private String pid;
    private String avatar;
    private String loginname;
    private String accessToken;


    /**
     * Storage happens after decoding, so if fromJson throws, the previous cached value is kept.
     */
    public static LoginRes parse(String jsonString) {
        Gson gson = new Gson();
        LoginRes res = gson.fromJson(jsonString, new TypeToken<LoginRes>() {
        }.getType());
        saveJsonCache(cacheKey, jsonString);
        return res;
    }

    /**
     * Rebuilds from whatever string was last stored, either a raw server response or a saveCache
     * output; both decode the same way.
     */
    public static LoginRes loadCache() {
        Gson gson = new Gson();
        LoginRes res = gson.fromJson(loadJsonCache(cacheKey),
                new TypeToken<LoginRes>() {
                }.getType());
        return res;
    }

    /**
     * Overwrites the raw server JSON stored by parse with Gson's rendering of the current fields;
     * Gson leaves out null fields by default.
     */
    public static void saveCache(LoginRes user){
        Gson gson = new Gson();
        saveJsonCache(cacheKey, gson.toJson(user));
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }


    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns this, so an edit can feed straight into saveCache, as in
     * saveCache(res.setAvatar(url)).
     */
    public LoginRes setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
