// Working replacement for the maker's helper library android.Wei, which can't be had.
package android.Wei;

import android.app.Activity;
import android.view.WindowManager;

public class DisplayHelper {
	// 浏览界面的窗口设置：加上、去掉的窗口标志，以及屏幕亮度（0-255）
	public static void apply(Activity activity, int addFlags, int clearFlags, int brightness) {
		activity.getWindow().addFlags(addFlags);
		activity.getWindow().clearFlags(clearFlags);
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(params);
	}
}
