/*
 * Holds one follow-list entry decoded by Gson from a JSON array, with isfollow as an integer
 * relation code read through isFollow and isInBlack. The two-argument parse stamps every decoded
 * entry with a caller-supplied loginid in mloginid, and isSelf compares that value with the
 * entry's own loginid. Entries from the one-argument parse leave mloginid null, so isSelf returns
 * false for them.
 */
package tv.quateza.data.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class FollowItemEntity extends BaseEntityIncrement {
    private String hostname;
    private String hostavatar;
    private int isfollow; // 0=解除关注,1=关注,2=拉黑
    private String loginid;
    private String mloginid;
    private String create_at;
    private String num_follower;
    private String num_following;

    public static List<FollowItemEntity> parse(String jsonString) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<FollowItemEntity>>() {
        }.getType();
        List<FollowItemEntity> resList =
                gson.fromJson(jsonString, type);
        return resList;
    }

    /**
     * The JSON must decode to a list, because a null result from Gson makes the loop throw
     * NullPointerException. Example: parse(json, "42") gives every item mloginid "42", so isSelf
     * is true only for an item whose loginid is "42".
     */
    public static List<FollowItemEntity> parse(String jsonString, String loginid) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<FollowItemEntity>>() {
        }.getType();
        List<FollowItemEntity> resList =
                gson.fromJson(jsonString, type);
        for (FollowItemEntity item : resList) {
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

    public void setFollow(boolean b) {
        // Writing false stores 0 even when the entry held 2, so it also clears the state that
        // isInBlack reads.
        isfollow = b ? 1 : 0;
    }

    public boolean isInBlack() {
        return isfollow == 2;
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

    public boolean isSelf() {
        // loginid must be non-null; a null mloginid simply yields false.
        return loginid.equals(mloginid);
    }

    public String getNum_follower() {
        return num_follower;
    }

    public void setNum_follower(String num_follower) {
        this.num_follower = num_follower;
    }

    public String getNum_following() {
        return num_following;
    }

    public void setNum_following(String num_following) {
        this.num_following = num_following;
    }
}
