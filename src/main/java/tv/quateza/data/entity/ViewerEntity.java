/*
 * Holds one audience entry or count message decoded by Gson, either as a single object through
 * parse or as a list through parseArr. num_audience is stored as raw text and only formatted when
 * read, via viewersFormat, and equality depends on loginid alone.
 */
package tv.quateza.data.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

import tv.quateza.utils.StringUtils;

/**
 * 观众列表展示对象
 */
public class ViewerEntity {
    private String loginid;
    private String action;
    private String avatar;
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
        // Returns the formatted text, not the stored value. A null or non-numeric num_audience
        // makes Integer.parseInt throw NumberFormatException.
        return viewersFormat(num_audience);
    }

    public void setNum_audience(String num_audience) {
        this.num_audience = num_audience;
    }

    public boolean isEnter() {
        // Only the exact string "enter" gives true, and action must be non-null.
        return action.equals("enter");
    }

    // 拼接数量显示
    public static String viewersFormat(String viewer) {
        int num = Integer.parseInt(viewer);
        String viewers = StringUtils.formatNumToK(num);
        return viewers;
    }

    /**
     * 解析观众数量json,获取观众数量
     */
    public static ViewerEntity parse(String jsonString) {
        // Unlike parseArr, no exception is caught here, so Gson parse errors reach the caller
        // instead of turning into null.
        LogUtils.e(jsonString);
        Gson gson = new Gson();
        Type type = new TypeToken<ViewerEntity>() {
        }.getType();
        ViewerEntity res = gson.fromJson(jsonString, type);
        return res;
    }

    public static List<ViewerEntity> parseArr(String jsonString) {
        List<ViewerEntity> resList = null;
        try {
            LogUtils.e(jsonString);
            Gson gson = new Gson();
            Type type = new TypeToken<List<ViewerEntity>>() {
            }.getType();
            resList = gson.fromJson(jsonString, type);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return resList;
    }

    @Override
    public boolean equals(Object o) {
        // o is cast without a type check, so comparing with another type throws
        // ClassCastException. Entries with the same loginid but a different action compare equal.
        ViewerEntity e = (ViewerEntity) o;
        return this.loginid.equals(e.getLoginid());
    }
}
