/*
 * Holds one live stream's details decoded from JSON: host, room, audience count, follow flag, pull
 * stream address, status and socket token. parse fills the fields with Gson by matching JSON keys
 * to field names. Unlike LoginRes and OpenLiveRes, it stores nothing in the cache. Derived
 * accessors turn raw values into app terms: isfollow 1 means followed, status "1" selects the live
 * player type, and isSelf compares the host id with the logged-in user.
 */
package tv.quateza.data.result;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;

import tv.quateza.AppContext;
import tv.quateza.helper.VideoHelper;

public class LiveInfoRes extends BaseRes {

    /**
     * Field names must match the JSON keys exactly, snake_case ones included, because Gson's
     * default mapping goes by name.
     */
    private String loginid; // 主播id
    private String liveid; // 直播id
    private String livename; // 直播名
    private String livesnapshot; // 直播封面
    private String hot_score;
    private String create_at;
    private String hostname; // 主播名
    private String hostsignature; // 主播个性签名
    private String hostavatar; // 主播头像
    private String num_audience; // 观看人数
    private int isfollow; // 该用户有没有关注主播
    private String andr_pull_stream; // 拉流地址
    private String status;

    private String socket_token;

    /**
     * Gson returns null for null input and throws on malformed JSON. Keys with no matching field
     * are ignored.
     */
    public static LiveInfoRes parse(String jsonString) {
        Gson gson = new Gson();
        LiveInfoRes res = gson.fromJson(jsonString, new TypeToken<LiveInfoRes>() {
        }.getType());
        return res;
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

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getHostsignature() {
        return hostsignature;
    }

    public void setHostsignature(String hostsignature) {
        this.hostsignature = hostsignature;
    }

    public String getHostavatar() {
        return hostavatar;
    }

    public void setHostavatar(String hostavatar) {
        this.hostavatar = hostavatar;
    }

    public String getNum_audience() {
        return num_audience;
    }

    public void setNum_audience(String num_audience) {
        this.num_audience = num_audience;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    /**
     * Only 1 counts as followed. A value of 0, a missing key (int default 0) or any other number
     * reads as false.
     */
    public boolean isFollow() {
        return isfollow == 1;
    }

    /**
     * Writes back 1 or 0, so getIsfollow and isFollow stay consistent.
     */
    public void setFollow(boolean follow) {
        this.isfollow = follow ? 1 : 0;
    }

    public String getAndr_pull_stream() {
        // Logs the address at info level on every call.
        LogUtils.i(andr_pull_stream);
        return andr_pull_stream;
    }

    public void setAndr_pull_stream(String andr_pull_stream) {
        this.andr_pull_stream = andr_pull_stream;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Compares status as a string. "1" gives PLAYER_TYPE_LIVE, and anything else, such as "0",
     * gives PLAYER_TYPE_PLAYBACK. status must be non-null, because equals is called on it.
     */
    public int getVideoType() {
        return (status.equals("1") ? VideoHelper.PLAYER_TYPE_LIVE : VideoHelper.PLAYER_TYPE_PLAYBACK);
    }

    public String getSocket_token() {
        return socket_token;
    }

    public void setSocket_token(String socket_token) {
        this.socket_token = socket_token;
    }

    /**
     * Delegates to AppContext with the host's loginid.
     */
    public boolean isSelf(){//是否是自己
        return AppContext.instance().isSelf(loginid);
    }

}
