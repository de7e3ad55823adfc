// Working replacement for the maker's helper library android.Wei, which can't be had.
package android.Wei;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public class WebDownloadListener implements DownloadListener {
	private final Activity activity;

	public WebDownloadListener(Activity activity) {
		this.activity = activity;
	}

	// 网页开始的下载交给系统
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
