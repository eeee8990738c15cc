/*
 * Carries one audience event from a broadcast room, decoded by Gson from a single JSON object or
 * from an array of them. The raw audience count is kept as text and shortened on read by
 * viewersFormat. Two viewers are equal when their loginid matches, which lets list lookups such as
 * contains or remove find a viewer by id.
 */
package tv.quateza.data.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class Viewer {

    //动作类型：enter 表示进入
    private String action;
    //用户头像
    private String avatar;
    //用户id
    private String loginid;
    //当前直播间观众数
    private String num_audience;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getNum_audience() {
        // Formats on every read, so the field must hold a whole number in text form; null or
        // non-numeric text throws NumberFormatException.
        return viewersFormat(num_audience);
    }

    public void setNum_audience(String num_audience) {
        this.num_audience = num_audience;
    }

    public boolean isEnter() {
        // Requires action to be non-null; compares case-sensitively with "enter".
        return action.equals("enter");
    }

    public static Viewer parse(String jsonString) {
        LogUtils.e(jsonString);
        Gson gson = new Gson();
        Viewer res = gson.fromJson(jsonString, new TypeToken<Viewer>() {
        }.getType());
        return res;
    }

    /**
     * Unlike parse, catches any decoding error, logs its message and returns null instead of
     * throwing.
     */
    public static List<Viewer> parseArr(String jsonString) {
        List list = null;
        try {
            LogUtils.e(jsonString);
            Gson gson = new Gson();
            list = gson.fromJson(jsonString, new TypeToken<List<Viewer>>() {
            }.getType());
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return list;
    }

    public static String viewersFormat(String viewers) {
        // Integer division by 1000 gives whole thousands: "2500" becomes 2 and returns "2k+",
        // while "999" gives 0 and returns "999" unchanged; negative counts also return the input
        // text.
        int vs = Integer.parseInt(viewers);
        int vs_4 = vs / 1000;
        return vs_4 > 0 ? vs_4 + "k+" : viewers;
    }

    // 两个Viewer的loginid相同视为相同
    @Override
    public boolean equals(Object o) {
        // Casts without a type check, so o must be a Viewer and this viewer's loginid must be
        // non-null.
        return loginid.equals(((Viewer) o).getLoginid());
    }

}
