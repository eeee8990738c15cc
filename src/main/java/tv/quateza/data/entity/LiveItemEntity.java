/*
 * Holds one live or replay item decoded by Gson from a JSON array and derives list-cell display
 * values from it. The status string drives most derived getters. "1" selects live text, background
 * and color, a running timer from create_at, and num_audience as the viewer count. Any other value
 * selects replay text, a create_at-to-stop_at duration and num_scan. The initializers for status
 * and facestatus survive when the JSON omits those keys, because Gson builds the object with its
 * no-argument constructor. An explicit JSON null replaces them, and the getters that call equals
 * on them need a non-null value.
 */
package tv.quateza.data.entity;

import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import tv.quateza.AppContext;
import tv.quateza.R;
import tv.quateza.utils.StringUtils;
import tv.quateza.utils.TimeUtils;

public class LiveItemEntity extends BaseEntityIncrement {
    private String liveid;
    private String loginid; //用户唯一id
    private String livename;
    private String livesnapshot;
    private String url;
    private String hostname;
    private int num_bcs;
    private int num_audience;
    private int num_scan;
    private String status = "0"; //0表示回放,1表示直播
    private String hostavatar;
    private String create_at;
    private String stop_at;
    private String hot_score;
    private int isfollow;
    private String facestatus = "0"; //默认为0,1画中画

    /**
     * 从json数据解析出对象集合
     */
    public static List<LiveItemEntity> parse(String jsonString) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<LiveItemEntity>>() {
        }.getType();
        List<LiveItemEntity> resList =
                gson.fromJson(jsonString, type);
        return resList;
    }

    /**
     * Gson output carries no url, so this overload copies one caller-given url into every item.
     * The JSON must decode to a list, since a null result makes the loop throw.
     */
    public static List<LiveItemEntity> parse(String jsonString, String url) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<LiveItemEntity>>() {
        }.getType();
        List<LiveItemEntity> resList =
                gson.fromJson(jsonString, type);
        for (LiveItemEntity live : resList) {
            live.setUrl(url);
        }
        return resList;
    }

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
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


    public int getNum_audience() {
        return num_audience;
    }

    public void setNum_audience(int num_audience) {
        this.num_audience = num_audience;
    }

    public int getNum_scan() {
        return num_scan;
    }

    public void setNum_scan(int num_scan) {
        this.num_scan = num_scan;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getCreateDate() {
        return TimeUtils.formatISODate(create_at);
    }

    public String getStop_at() {
        return stop_at;
    }

    public void setStop_at(String stop_at) {
        this.stop_at = stop_at;
    }

    public String getHot_score() {
        return hot_score;
    }

    public void setHot_score(String hot_score) {
        this.hot_score = hot_score;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getHostavatar() {
        return hostavatar;
    }

    public void setHostavatar(String hostavatar) {
        this.hostavatar = hostavatar;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Anything other than "1", including unexpected values, is treated as 回放 here and in the other
     * status-based getters.
     */
    public String getVideoType() {
        return status.equals("1") ? "直播" : "回放";
    }

    /**
     * Returns a drawable resource id, not a Drawable, unlike getVideoTypeColor, which resolves an
     * actual color int through AppContext resources.
     */
    public int getVideoTypeBg() {
        return status.equals("1") ? R.drawable.fragment_home_live_item_type_bg_live :
                R.drawable.fragment_home_live_item_type_bg_playback;

    }

    public int getVideoTypeColor() {
        Resources resources = AppContext.instance().getResources();
        return status.equals("1") ? resources.getColor(R.color.white) :
                resources.getColor(R.color.main_red);
    }

    public int getStatusBg() {
        return status.equals("1") ? R.drawable.video_item_status_bg_red :
                R.drawable.video_item_status_bg_green;
    }

    /**
     * 直播从开始时间计时,回放显示长度
     */
    public String getVideoTimer() {
        String timer;
        // Live items use the one-argument TimeUtils.getClock(create_at), and replays use the
        // two-argument form with stop_at, so a replay needs stop_at set.
        if (status.equals("1")) {
            //直播
            timer = TimeUtils.getClock(create_at);
        } else {
            //回放
            timer = TimeUtils.getClock(create_at, stop_at);
        }

        return timer;
    }

    //直播显示,num_audience,回放显示num_scan
    public String getViewers() {
        String viewers;
        if (status.equals("1")) {
            //直播
            viewers = StringUtils.formatNumToW(num_audience);
        } else {
            //回放
            viewers = StringUtils.formatNumToW(num_scan);
        }

        return viewers;
    }

    public int getNum_bcs() {
        return num_bcs;
    }

    public void setNum_bcs(int num_bcs) {
        this.num_bcs = num_bcs;
    }

    public String getDanmakus() {
        // num_bcs goes through formatNumToW, the same formatter getViewers uses for viewer counts.
        String danmakus = StringUtils.formatNumToW(num_bcs);
        return danmakus;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    /**
     * Only 1 counts as followed. setFollow writes 0 or 1 and so replaces any other code that came
     * from the JSON.
     */
    public boolean isFollow() {
        return isfollow == 1;
    }

    public void setFollow(boolean b) {
        isfollow = b ? 1 : 0;
    }

    /**
     * Delegates to AppContext.isSelf with this item's loginid, rather than comparing two stored
     * ids as FollowItemEntity does.
     */
    public boolean isSelf() {
        return AppContext.instance().isSelf(loginid);
    }

    public String getFacestatus() {
        return facestatus;
    }

    public void setFacestatus(String facestatus) {
        this.facestatus = facestatus;
    }

    /**
     * facestatus must be non-null; the default "0" makes this false.
     */
    public boolean isPip() {
        return facestatus.equals("1");
    }
}
