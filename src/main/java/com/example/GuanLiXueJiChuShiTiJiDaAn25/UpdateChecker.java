/*
 * Downloads the newest version number to a text file on external storage and, when asked, shows a
 * dialog whose update button hands the new APK's address to the system. startDownload only fetches
 * the file. Comparing that number with version is left to the caller, which then calls
 * checkUpdate.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Fetches the number of the newest version and offers the new APK when it is higher.
 */
public class UpdateChecker {
	// 本版本的版本号，同 AndroidManifest.xml 的 versionCode
	public static int version = 1;
	private static final String SERVER = "http://www.apphost.example/GuanLiXueJiChuShiTiJiDaAn25/";
	private final Context context;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	// 下载最新版本号到存储卡 GuanLiXueJiChuShiTiJiDaAn25/versionCode.txt，MainActivity.checkUpdate 读取它
	public void startDownload() {
		File file = new File(Environment.getExternalStorageDirectory(), "GuanLiXueJiChuShiTiJiDaAn25/versionCode.txt");
		// Removing the old file first means the file exists again only once this download writes
		// it, so a stale number is not read in the meantime.
		file.delete();
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(SERVER + "versionCode.txt"));
		request.setDestinationUri(Uri.fromFile(file));
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}

	// 提示有新版本，按钮把新安装包的网址交给系统
	public void checkUpdate() {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("管理学基础试题及答案有新版本，是否更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW with a web address lets the system pick an app that handles
						// it to fetch the APK.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SERVER + "GuanLiXueJiChuShiTiJiDaAn25.apk")));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
