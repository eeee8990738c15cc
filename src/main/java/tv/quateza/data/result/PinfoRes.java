/*
 * Holds a user's profile as parsed by Gson, and keeps the signed-in user's copy in the BaseRes
 * JSON cache under one key, the class name. loadCache(json, loginid) parses any profile but writes
 * the raw JSON only when AppContext says the id is the current user's. loadCache() reads that copy
 * back, updateCache writes a changed object and clearCache drops it. Flags sent as 0/1 become
 * booleans in their getters. The balance is a fen string that refreshCash changes in place.
 */
package tv.quateza.data.result;

import com.google.gson.Gson;

import java.math.BigDecimal;

import tv.quateza.AppContext;
import tv.quateza.utils.StringUtils;

/**
 * 个人信息: the signed-in user's own profile is cached like LoginRes; another user's is not.
 */
public class PinfoRes extends BaseRes {
    private static String cacheKey = PinfoRes.class.getName();

    private String loginid;
    private String loginname;
    private String avatar;
    private String gender; //1男 0女
    private String pid;
    private String level;
    private String signature;
    private int isfollow;
    private int isinblack;
    private String num_following;
    private String num_follower;
    private String num_playback;
    private String cash; //分

    public static PinfoRes loadCache() {
        return new Gson().fromJson(loadJsonCache(cacheKey), PinfoRes.class);
    }

    /**
     * Parses a profile; the user's own one replaces the cache.
     */
    public static PinfoRes loadCache(String jsonString, String loginid) {
        PinfoRes res = new Gson().fromJson(jsonString, PinfoRes.class);
        // The id passed in is checked, not the parsed loginid field, so callers must pass the id
        // of the profile they fetched.
        if (AppContext.instance().isSelf(loginid)) {
            saveJsonCache(cacheKey, jsonString);
        }
        return res;
    }

    public static void updateCache(PinfoRes res) {
        saveJsonCache(cacheKey, new Gson().toJson(res));
    }

    public static void clearCache() {
        clearJsonCache(cacheKey);
    }

    public String getLoginid() {
        return loginid;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * True only for the string "1"; null or any other value reads as false.
     */
    public boolean getGender() {
        return "1".equals(gender);
    }

    public String getPid() {
        return pid;
    }

    public String getLevel() {
        return level;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isFollow() {
        return isfollow == 1;
    }

    public void setFollow(boolean follow) {
        isfollow = follow ? 1 : 0;
    }

    public boolean isInblack() {
        return isinblack == 1;
    }

    public String getNum_following() {
        return num_following;
    }

    public String getNum_follower() {
        return num_follower;
    }

    public String getNum_playback() {
        return num_playback;
    }

    public String getCash() {
        // A missing balance reads as "0", so the BigDecimal arithmetic in refreshCash never sees
        // null.
        return cash == null ? "0" : cash;
    }

    public String getCashYuan() {
        return StringUtils.fromFenToYuan(getCash());
    }

    /**
     * Adds or takes the amount in yuan off the balance, which is kept in fen.
     */
    public PinfoRes refreshCash(String yuan, boolean add) {
        // Example: a balance of "1000" fen with yuan "2.5" and add gives 1000 + 250 = "1250".
        // BigDecimal keeps the sum exact, and toPlainString avoids exponent notation. Returning
        // this lets the result go straight to updateCache.
        BigDecimal fen = new BigDecimal(StringUtils.fromYuanToFen(yuan));
        BigDecimal now = new BigDecimal(getCash());
        cash = (add ? now.add(fen) : now.subtract(fen)).toPlainString();
        return this;
    }
}
