// Working replacement for the maker's helper library android.Wei, which can't be had.
package android.Wei;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppInstaller {
	// 已安装就打开该应用，否则把安装包网址交给系统
	public static void openOrDownload(Context context, String apkUrl, String packageName, String activityName) {
		Intent intent;
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			intent = new Intent();
			intent.setClassName(packageName, packageName + "." + activityName);
		} catch (PackageManager.NameNotFoundException e) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
