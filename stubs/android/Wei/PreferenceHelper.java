// Working replacement for the maker's helper library android.Wei, which can't be had.
package android.Wei;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("Wei", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return preferences(context).getString(key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}
}
