// Working replacement for the maker's helper library android.Wei, which can't be had.
package android.Wei;

import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {
	/**
	 * Starts cls with two String extras, put even when a key is "". Mode "Task" starts it in a new
	 * task; "Top" clears the screens above an earlier copy of it.
	 */
	public static void start(Context context, Class<?> cls, String key1, String value1, String key2, String value2, String mode) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(key1, value1);
		intent.putExtra(key2, value2);
		intent.addFlags("Task".equals(mode) ? Intent.FLAG_ACTIVITY_NEW_TASK : Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
