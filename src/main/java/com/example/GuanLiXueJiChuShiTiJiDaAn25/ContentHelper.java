/*
 * Holds the thirty news categories as two parallel arrays and the static actions that screens call
 * from their buttons: opening a category's feeds page or the recommend page in UrlShow, and
 * opening or installing the warehouse app. Every member is static, so callers pass their own
 * Context instead of subclassing. openWarehouseApp relies on hasNoRelatedApp to pick its branch.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25;

import android.Wei.ActivityLauncher;
import android.Wei.AppInstaller;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.UrlShow;

import java.io.File;

/**
 * Base of the list screens, and the news categories, recommend page and warehouse app that every
 * screen's buttons open.
 */
public class ContentHelper extends ListActivity {
	private static final String WAREHOUSE_PACKAGE = "com.example.CangKuGuanLiXiTong12345";
	// 30 个新闻分类：名称和页面代码，下标一一对应
	private static final String[] CATEGORY_NAMES = { "头条", "社会", "国内", "国际", "娱乐", "体育", "军事", "科技",
			"财经", "时尚", "汽车", "房产", "游戏", "健康", "教育", "旅游", "美食", "育儿", "历史", "文化", "星座", "搞笑",
			"数码", "手机", "家居", "情感", "职场", "彩票", "动漫", "电影" };
	private static final String[] CATEGORY_CODES = { "toutiao", "shehui", "guonei", "guoji", "yule", "tiyu",
			"junshi", "keji", "caijing", "shishang", "qiche", "fangchan", "youxi", "jiankang", "jiaoyu", "lvyou",
			"meishi", "yuer", "lishi", "wenhua", "xingzuo", "gaoxiao", "shuma", "shouji", "jiaju", "qinggan",
			"zhichang", "caipiao", "dongman", "dianying" };

	/**
	 * Valid indexes run from 0 to 29 in both arrays, and anything else throws
	 * ArrayIndexOutOfBoundsException. For example, index 7 gives the name 科技 here and the code
	 * keji from getCategoryCode.
	 */
	public static String getCategoryName(int index) {
		return CATEGORY_NAMES[index];
	}

	public static String getCategoryCode(int index) {
		return CATEGORY_CODES[index];
	}

	// 打开分类的新闻页
	public static void openFeedsPage(Context context, String code) {
		// The code becomes the page name, so keji loads keji.html under the feeds path. The
		// address is passed to UrlShow under the key Url.
		ActivityLauncher.start(context, UrlShow.class, "Url", "http://www.apphost.example/2345/Feeds/" + code + ".html", "", "", "Task");
	}

	public static void openRecommendPage(Context context) {
		ActivityLauncher.start(context, UrlShow.class, "Url", "http://www.apphost.example/tuijian.html?package=GengDuo", "", "", "Task");
	}

	// 仓库管理系统已安装就打开，否则把 MainActivity 复制到存储卡的安装包交给系统安装
	public static void openWarehouseApp(Context context) {
		// Both branches use this file URI on the external storage root, so it is built once before
		// the choice.
		Uri apk = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "仓库管理系统.apk"));
		if (hasNoRelatedApp(context)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(apk, "application/vnd.android.package-archive");
			// This flag is required because context may be a non-Activity context such as the
			// application, which cannot start an activity outside a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			AppInstaller.openOrDownload(context, apk.toString(), WAREHOUSE_PACKAGE, "MainActivity");
		}
	}

	// 仓库管理系统没有安装时为 true
	public static boolean hasNoRelatedApp(Context context) {
		try {
			// Flags 0 asks for no extra package details, because only whether the lookup throws
			// matters.
			context.getPackageManager().getPackageInfo(WAREHOUSE_PACKAGE, 0);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}
}
