/* Stand-in for ShareSDK (a sign-in and share service that is not rebuilt here): one Platform per name. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    /**
     * Empty here, unlike ShareSDK, whose initSDK sets the SDK up.
     */
    public static void initSDK(Context context) {
    }

    public static void closeDebug() {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    public static void deleteCache() {
    }
}
