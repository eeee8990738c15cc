/* Stand-in for ShareSDK's PlatformDb (sign-in service, not served): the signed-in account of a platform. */
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    /**
     * Kept only in memory, unlike ShareSDK, which stores the signed-in account on the device.
     */
    private final HashMap<String, String> values = new HashMap<String, String>();

    void put(String key, Object value) {
        values.put(key, value == null ? null : String.valueOf(value));
    }

    void clear() {
        values.clear();
    }

    public String getToken() {
        return values.get("token");
    }

    public String getUserId() {
        return values.get("userId");
    }

    public String getUserName() {
        return values.get("userName");
    }

    public String getUserGender() {
        return values.get("userGender");
    }

    public String getUserIcon() {
        return values.get("userIcon");
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
