/*
 * Holds static settings shared by the recorder code: a logging switch and tag, a config file name
 * and path, orientation, a 20 fps frame rate, and stream push, pull and snapshot endpoints.
 */
package tv.quateza.activity.recorder;

public class MyParams {

    public static final boolean VERBOSE = false;
    public static final String TAG = "PowerSmartCamera";

    public static String CONFIG_PATH;
    public static int m_orientation = 0;

    public static final String RECORD_CONFIG = "PowerSmartConfig.txt";

    public static int videoFps = 20;

    public static String PUSH_URL = "http://push.example:8000/publish/flv/live/STREAM_KEY";
    public static String PULL_URL = "pzsp://203.0.113.10:81/live/ld/flv/demo_live";
    public static String SNAPSHOT_URL = "http://203.0.113.10:81/live/pic/demo_live";

}
