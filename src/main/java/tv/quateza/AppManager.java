package tv.quateza;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用Activity管理类: the open screens, so that logout can finish all but one.
 */
public class AppManager {
	/**
	 * One shared instance, created on the first getInstance call.
	 */
	private static AppManager me;
	private final List<Activity> activityStack = new ArrayList<Activity>();

	public static AppManager getInstance() {
		if (me == null)
			me = new AppManager();
		return me;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		activity.finish();
	}

	/**
	 * Finishes every open screen but those of the given class.
	 */
	public void finishAllActivity(Class<?> except) {
		// Loops over a copy because finishActivity removes each finished screen from the list.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!except.isInstance(activity)) {
				finishActivity(activity);
			}
		}
	}
}
