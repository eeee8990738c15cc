/*
 * Describes one broadcast in a list, decoded by Gson from a JSON array and stored by xUtils in the
 * LiveListItem table. Besides the raw fields, it derives what a list cell shows from the status
 * string: "1" selects the live label, live backgrounds, a running clock from create_at and the
 * audience count, while any other status selects playback, the other backgrounds, a clock from
 * create_at to stop_at and the scan count. The two-argument parse stamps one url on every item.
 * Every derived getter calls status.equals, so status must be set before any of them is used.
 */
package tv.quateza.data.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

import tv.quateza.R;
import tv.quateza.utils.TimeUtils;

@Table(name = "LiveListItem")
public class LiveListItem extends BaseEntityIncrement {

    @Column(column = "liveid")
    private String liveid;

    @Column(column = "loginid")
    private String loginid;

    @Column(column = "bullet_curtain_id")
    private String bullet_curtain_id;

    @Column(column = "livename")
    private String livename;

    @Column(column = "livesnapshot")
    private String livesnapshot;

    @Column(column = "num_audience")
    private int num_audience;

    private int num_scan;

    /**
     * Only the exact string "1" counts as live in the getters below; "0", "2" or any other value
     * falls to the playback branch.
     */
    private String status;

    @Column(column = "create_at")
    private String create_at;

    /**
     * Read only by getVideoTimer for non-live items, where it is passed to TimeUtils with
     * create_at.
     */
    private String stop_at;

    @Column(column = "hot_score")
    private String hot_score;

    @Column(column = "hostname")
    private String hostname;

    @Column(column = "hostavatar")
    private String hostavatar;

    @Column(column = "url")
    private String url;

    public static List<LiveListItem> parse(String jsonString) {
        Gson gson = new Gson();
        List<LiveListItem> resList = gson.fromJson(jsonString, new TypeToken<List<LiveListItem>>() {
        }.getType());
        return resList;
    }

    /**
     * Decodes the array and then sets the same url on every item, e.g. three items all end with
     * getUrl returning the given url.
     */
    public static List<LiveListItem> parse(String jsonString, String url) {
        Gson gson = new Gson();
        List<LiveListItem> resList = gson.fromJson(jsonString, new TypeToken<List<LiveListItem>>() {
        }.getType());

        for (LiveListItem live : resList) {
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

    public String getBullet_curtain_id() {
        return bullet_curtain_id;
    }

    public void setBullet_curtain_id(String bullet_curtain_id) {
        this.bullet_curtain_id = bullet_curtain_id;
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

    // 直播或录播
    public String getVideoType() {
        // Returns "直播" for status "1" and "回放" for everything else.
        return status.equals("1") ? "直播" : "回放";
    }

    // 直播或录播的背景色
    public int getVideoTypeBg() {
        // Picks the live drawable for status "1", else the playback drawable; pairs with
        // getVideoType so label and background agree.
        return status.equals("1") ?
                R.drawable.player_mc_liveinfo_type_bg_live :
                R.drawable.player_mc_liveinfo_type_bg_playback;
    }

    /**
     * Red background for status "1", green for any other status.
     */
    public int getStatusBg() {
        return status.equals("1") ?
                R.drawable.video_item_status_bg_red :
                R.drawable.video_item_status_bg_green;
    }

    // 直播或回放的时长
    public String getVideoTimer() {
        // A live item passes only its start time, while a finished one passes both start and stop
        // so TimeUtils can measure the span between them.
        return status.equals("1") ?
                TimeUtils.getClock(create_at) :
                TimeUtils.getClock(create_at, stop_at);
    }

    // 观众数或访问量
    public String getViewers() {
        // Concatenating with "" turns the int into text; e.g. status "1" with num_audience 42
        // gives "42", while status "0" with num_scan 300 gives "300".
        return status.equals("1") ?
                num_audience + "" :
                num_scan + "";
    }

}
