/*
 * Converts play positions: generateTime formats ms as mm:ss, or as hh:mm:ss from one hour up, and
 * timeToPos turns seconds into ms.
 */
package tv.quateza.activity.player.media;

import java.util.Locale;

/**
 * Play positions: ms to a clock text, seconds to ms.
 */
public class VideoUtil {

    public static String generateTime(long position) {
        long totalSeconds = position / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;
        long hours = totalSeconds / 3600;
        // For example, 3725000 ms is 3725 s, which is 1 h 2 min 5 s and gives "01:02:05"; 65000 ms
        // gives "01:05".
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static int timeToPos(int seconds) {
        return seconds * 1000;
    }
}
