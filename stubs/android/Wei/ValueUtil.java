// Working replacement for the maker's helper library android.Wei, which can't be had.
package android.Wei;

import android.app.Activity;

public class ValueUtil {
	// 不是数字时为 0
	public static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double toDouble(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static String getStringExtra(Activity activity, String key, String defaultValue) {
		String value = activity.getIntent().getStringExtra(key);
		return value == null ? defaultValue : value;
	}

	// extras are put as Strings ("2"), so the String extra is parsed
	public static int getIntExtra(Activity activity, String key, int defaultValue) {
		String value = activity.getIntent().getStringExtra(key);
		return value == null ? defaultValue : toInt(value);
	}
}
