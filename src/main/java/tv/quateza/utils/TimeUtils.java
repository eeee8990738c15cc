/*
 * Turns the backend's UTC ISO 8601 timestamps into local display text, elapsed seconds, and
 * HH:mm:ss clocks for a live's running time or a replay's length. parseISODate builds a new
 * formatter on each call and falls back to the current time when a string does not match the
 * pattern.
 */
package tv.quateza.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具: the backend's times are ISO 8601 in UTC, as 2016-05-01T08:30:00.000Z.
 */
public class TimeUtils {

	private static Date parseISODate(String iso) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(iso);
		} catch (ParseException e) {
			// A mismatched string yields now, so calcTime on it returns about 0 instead of
			// failing.
			return new Date();
		}
	}

	/** 今天, as yyyyMMdd */
	public static int currDay() {
		// Local date packed into eight digits, year then month then day, so later days compare as
		// larger numbers.
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
	}

	public static String formatISODate(String iso) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(parseISODate(iso));
	}

	/** 从开始到现在的秒数 */
	public static long calcTime(String create_at) {
		// Negative when the start lies in the future; clock clamps that to zero.
		return (System.currentTimeMillis() - parseISODate(create_at).getTime()) / 1000;
	}

	/** 直播计时, HH:mm:ss since the start */
	public static String getClock(String create_at) {
		return clock(calcTime(create_at));
	}

	/** 回放时长 */
	public static String getClock(String create_at, String stop_at) {
		return clock((parseISODate(stop_at).getTime() - parseISODate(create_at).getTime()) / 1000);
	}

	private static String clock(long seconds) {
		seconds = Math.max(0, seconds);
		// Hours do not wrap at 24: 90061 seconds gives 25:01:01.
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
