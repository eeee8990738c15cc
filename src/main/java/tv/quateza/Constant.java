/*
 * App-wide constants: HTTP, JSON and intent keys, the splash delay, danmaku position codes, color
 * resource ids and font sizes, statistics event names, local test values and storage paths. Some
 * paths are absolute and built on external storage. The others are relative and start with the app
 * folder name.
 */
package tv.quateza;

import android.os.Environment;

import java.io.File;

public class Constant {
	public static final String GLOBAL_QUATEZA_ERROR = "global quateza error";

	public static final int ACTIVITY_DETCHTIME = 5;

	/**
	 * Keys read from the JSON body of HTTP responses.
	 */
	public static final String HTTP_KEY_RETURNCODE = "returncode";
	public static final String HTTP_KEY_DATA = "data";

	public static final String JSON_KEY_LOGINID = "loginid";

	public static final String INTENT_KEY_LOGINID = "loginid";
	public static final String INTENT_KEY_TYPE = "type";
	public static final String INTENT_KEY_OBJ = "obj";

	// 启动图延时
	public static final int SPLASH_SLEEPTIME = 2000;

	/**
	 * Used as the folder name in every cache path below.
	 */
	public static final String APP = "quateza";

	/* 弹幕 */
	public static final String DANMAKU_KEY_CONFIG = "danmaku_config";
	public static final int DANMAKU_TYPE_LEFT = 1;
	public static final int DANMAKU_TYPE_CENTER = 5;
	public static final int DANMAKU_TYPE_RIGHT = 6;
	/**
	 * These are resource ids, not ARGB values, so they must be resolved through Resources before
	 * they are drawn.
	 */
	public static final int DANMAKU_FONTCOLOR_WHITE = R.color.danmaku_white; 
	public static final int DANMAKU_FONTCOLOR_RED = R.color.danmaku_red;
	public static final int DANMAKU_FONTCOLOR_ORANGE = R.color.danmaku_orange;
	public static final int DANMAKU_FONTCOLOR_YELLOW = R.color.danmaku_yellow;
	public static final int DANMAKU_FONTCOLOR_GREEN = R.color.danmaku_green;
	public static final int DANMAKU_FONTCOLOR_LIGHTBLUE = R.color.danmaku_lightblue;
	public static final int DANMAKU_FONTCOLOR_BLUE = R.color.danmaku_blue;
	public static final int DANMAKU_FONTCOLOR_PURPLE = R.color.danmaku_purple;
	public static final int DANMAKU_FONTCOLOR_PINK = R.color.danmaku_pink;
	/**
	 * Plain numbers with no unit attached here.
	 */
	public static final int DANMAKU_FONTSIZE_BIG = 30;
	public static final int DANMAKU_FONTSIZE_SMALL = 20;
	
	public static final String STATS_DM_VIDEO_PLAYBACK_DANMAKUS = "dm_video_playback_danmakus";
	public static final String STATS_DM_VIDEO_VIEWS_LIVE = "dm_video_views_live";
	public static final String STATS_DM_VIDEO_VIEWS_PLAYBACK = "dm_video_views_playback";
	
	/* 本地测试 */
	public static final String STRING_P31_ID = "08DAIM008";
	public static final String STRING_TEST_AVATARURL = "http://img3.imgtn.bdimg.com/it/u=1183223528,3058066243&fm=21&gp=0.jpg";
	
	/* 路径 */
	public static final String PATH_SDCARD = Environment.getExternalStorageDirectory().getPath();
	/**
	 * Example: with storage at /sdcard this gives /sdcard/quateza/ with a trailing separator.
	 */
	public static final String PATH_CACHE = PATH_SDCARD + File.separator + APP + File.separator;
	
	/**
	 * Built on the external storage path read when the class loads. With storage at /sdcard this
	 * gives /sdcard/quateza/crash/.
	 */
	public static final String PATH_CACHE_CRASH = PATH_CACHE + "crash" + File.separator;
	public static final String PATH_CACHE_PHOTO = PATH_CACHE + "photo" + File.separator; 
	/**
	 * Unlike the two paths above, this one is relative ("quateza/image/"), so whoever uses it must
	 * supply the base directory.
	 */
	public static final String PATH_CACHE_IMAGE = APP + File.separator + "image" + File.separator;
	public static final String PATH_CACHE_LOCALCACHE = APP + File.separator + "localcache" + File.separator;
}
