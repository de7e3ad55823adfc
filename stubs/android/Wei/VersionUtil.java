// Working replacement for the maker's helper library android.Wei, which can't be had.
package android.Wei;

import android.content.Context;

public class VersionUtil {
	// 已安装的 versionCode，读不到时为 0
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
