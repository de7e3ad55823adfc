// Working replacement for the maker's helper library android.Wei, which can't be had.
package android.Wei;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
	private static final List<Activity> activities = new ArrayList<Activity>();

	// 记住这个界面，退出时一起关闭
	public static void add(Activity activity) {
		activities.add(activity);
	}

	// 关闭这一个界面
	public static void finish(Activity activity) {
		activities.remove(activity);
		activity.finish();
	}

	// 关闭所有记住的界面，离开应用
	public static void exit(Activity activity) {
		for (Activity each : activities)
			each.finish();
		activities.clear();
		activity.finish();
	}
}
