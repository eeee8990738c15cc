/*
 * Stand-in for ijkplayer's IjkMediaPlayer (a native player, not rebuilt here): the static calls the
 * app makes around playing. The app's IjkVideoView plays through android.media.MediaPlayer.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {
    /**
     * Loads no native libraries, unlike ijkplayer.
     */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public static void psglobal_init(String path) {
    }

    public static void psglobal_release() {
    }
}
