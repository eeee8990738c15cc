/*
 * Holds one row of a list of hosts, built by Gson from a JSON array and stored by the xUtils
 * database in the AttenListItem table. Each row carries a host's name, avatar, a follow flag kept
 * as an int and two login ids. The two-argument parse writes the caller's id into mloginid, so
 * every row from one call shares that value.
 */
package tv.quateza.data.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

@Table(name = "AttenListItem")
public class AttenListItem extends BaseEntityIncrement {

    @Column(column = "hostname")
    private String hostname;

    @Column(column = "hostavatar")
    private String hostavatar;

    /**
     * Stored as an int where 1 means followed; isFollow counts any other value as not followed,
     * including the default 0 Gson leaves when the key is absent.
     */
    @Column(column = "isfollow")
    private int isfollow;

    @Column(column = "loginid")
    private String loginid;

    @Column(column = "mloginid")
    private String mloginid;

    private String create_at;

    public static List<AttenListItem> parse(String jsonString) {
        Gson gson = new Gson();
        List<AttenListItem> resList = gson.fromJson(jsonString, new TypeToken<List<AttenListItem>>() {
        }.getType());
        return resList;
    }

    /**
     * Parses as the one-argument form, then writes loginid into mloginid on each item; e.g. a
     * three-element array with loginid "u1" gives three items whose getMloginid returns "u1".
     */
    public static List<AttenListItem> parse(String jsonString, String loginid) {
        Gson gson = new Gson();
        List<AttenListItem> resList = gson.fromJson(jsonString, new TypeToken<List<AttenListItem>>() {
        }.getType());
        for (AttenListItem item : resList) {
            item.setMloginid(loginid);
        }
        return resList;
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

    public boolean isFollow() {
        return isfollow == 1;
    }

    /**
     * Maps true to 1 and false to 0, so after this call getIsfollow returns only 0 or 1.
     */
    public void setFollow(boolean b) {
        this.isfollow = b ? 1 : 0;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getMloginid() {
        return mloginid;
    }

    public void setMloginid(String mloginid) {
        this.mloginid = mloginid;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

}
