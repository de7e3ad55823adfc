// Working replacement for the maker's helper library android.Wei, which can't be had.
package android.Wei;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {
	// duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1); x, y offset it from the bottom
	public static void show(Context context, String text, int x, int y, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y);
		toast.show();
	}
}
