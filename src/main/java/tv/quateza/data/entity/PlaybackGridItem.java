/*
 * Holds one entry of a grid of past broadcasts, decoded by Gson from a JSON array and stored by
 * xUtils in the PlaybackGridItem table. It keeps a subset of the fields LiveListItem has, with no
 * status, stop time, scan count or url, and so has no derived display getters.
 */
package tv.quateza.data.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

@Table(name = "PlaybackGridItem")
public class PlaybackGridItem extends BaseEntityIncrement {

    @Column(column = "liveid")
    private String liveid;

    @Column(column = "loginid")
    private String loginid;

    @Column(column = "livename")
    private String livename;

    @Column(column = "livesnapshot")
    private String livesnapshot;

    /**
     * Kept as an int, so Gson leaves 0 when the key is missing and fails if the JSON value cannot
     * be read as a number.
     */
    @Column(column = "num_audience")
    private int num_audience;

    @Column(column = "create_at")
    private String create_at;

    @Column(column = "hot_score")
    private String hot_score;

    /**
     * Decodes a JSON array of objects into items; keys with no matching field are ignored and
     * fields with no matching key keep their defaults.
     */
    public static List<PlaybackGridItem> parse(String jsonString) {
        Gson gson = new Gson();
        List<PlaybackGridItem> retList = gson.fromJson(jsonString, new TypeToken<List<PlaybackGridItem>>() {
        }.getType());
        return retList;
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

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getHot_score() {
        return hot_score;
    }

    public void setHot_score(String hot_score) {
        this.hot_score = hot_score;
    }

}
