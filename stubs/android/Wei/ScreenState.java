// Working replacement for the maker's helper library android.Wei, which can't be had.
package android.Wei;

import android.app.Activity;
import android.content.res.Configuration;

public class ScreenState {
	public static boolean isPortrait(Activity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
