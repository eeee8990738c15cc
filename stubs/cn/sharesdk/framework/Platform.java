/*
 * Stand-in for ShareSDK's Platform (a sign-in and share service that is not rebuilt here). No
 * service answers: showUser reports an error unless a test's own call gave the platform an account
 * with signInForTest; share reports an error likewise.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private HashMap<String, Object> account;
    private ShareParams lastShare;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Empty here, whereas in ShareSDK this call decides whether authorization may use the
     * installed client's single sign-on. In this stub it changes nothing.
     */
    public void SSOSetting(boolean disable) {
    }

    /** Test-only: the account this platform's sign-in hands out, with its user-info keys and token. */
    public void signInForTest(HashMap<String, Object> userInfo, String token, String userId,
            String userName, String gender, String icon) {
        account = userInfo;
        db.put("token", token);
        db.put("userId", userId);
        db.put("userName", userName);
        db.put("userGender", gender);
        db.put("userIcon", icon);
    }

    public void authorize() {
        showUser(null);
    }

    public void showUser(String account) {
        if (listener == null) {
            return;
        }
        if (this.account == null) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("no sign-in service"));
        } else {
            listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>(this.account));
        }
    }

    /**
     * Does nothing in this stub, whereas ShareSDK's followFriend asks the platform to follow the
     * given account.
     */
    public void followFriend(String account) {
    }

    public void share(ShareParams params) {
        lastShare = params;
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new IllegalStateException("no share service"));
        }
    }

    public ShareParams getLastShare() {
        return lastShare;
    }

    public void removeAccount(boolean removeCookie) {
        account = null;
        db.clear();
    }

    public static class ShareParams extends HashMap<String, Object> {
        public void setTitle(String title) {
            put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setShareType(int shareType) {
            put("shareType", shareType);
        }
    }
}
