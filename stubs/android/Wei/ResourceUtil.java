// Working replacement for the maker's helper library android.Wei, which can't be had.
package android.Wei;

import android.content.Context;

public class ResourceUtil {
	// 按名字找资源 id，没有时为 0
	public static int getIdentifier(Context context, String name, String type, String packageName) {
		return context.getResources().getIdentifier(name, type, packageName);
	}
}
