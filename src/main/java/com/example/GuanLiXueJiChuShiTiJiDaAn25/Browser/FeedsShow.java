/*
 * Runs a full-screen WebView that opens a feed page built from one random category code and offers
 * navigation, bookmarking, history and exit buttons. Each time a page finishes loading, its
 * address is saved to preferences and the page is written into the tb_BrowsingRecord table, which
 * is trimmed to the newest ids. The collect button adds the current page to tb_Collection or
 * refreshes its row. Three control bars share one visibility flag: toggleControls flips it,
 * onCreate's last toggle hides them at start, back presses toggle them, and landscape layouts hide
 * them. A screen wake lock is taken in onResume and released in onPause.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser;

import android.Wei.ActivityLauncher;
import android.Wei.AppInstaller;
import android.Wei.DatabaseHelper;
import android.Wei.DisplayHelper;
import android.Wei.PreferenceHelper;
import android.Wei.RandomHelper;
import android.Wei.ScreenState;
import android.Wei.ValueUtil;
import android.Wei.TextCodec;
import android.Wei.TimeRecorder;
import android.Wei.ToastHelper;
import android.Wei.WebDownloadListener;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.GuanLiXueJiChuShiTiJiDaAn25.BaseActivity;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.ContentHelper;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class FeedsShow extends BaseActivity

{
	private WebView webView;
	private LinearLayout topBarLayout;
	private LinearLayout middleLayout;
	private LinearLayout bottomLayout;
	private Button backButton;
	private Button forwardButton;
	private Button refreshButton;
	private Button homeButton;
	private Button closeButton;
	private Button enterUrlButton;
	private Button collectButton;
	private Button collectionListButton;
	private Button historyListButton;
	private Button toggleButton;
	private Button exitButton;
	private Button recommendButton;
	private Button downloadAppButton;

	/**
	 * Kept so onPause can release the lock that onResume acquired. A new lock is created on every
	 * resume.
	 */
	private PowerManager powerManager;
	private WakeLock wakeLock;
	/**
	 * Holds the address to load. It may carry the "*NotPracticalWebView" marker, which decides
	 * whether the WebViewClient is installed and is removed before loading.
	 */
	private String currentUrl = "";
	/**
	 * Must match the real state of the three bars. Every place that hides them also sets this
	 * false, so the next toggle shows them again.
	 */
	private boolean controlsVisible = true;

	/**
	 * Flips all three bars together. Since the flag starts true, the first call hides them.
	 */
	private void toggleControls() {
		if (controlsVisible) {
			// 隐藏控件
			topBarLayout.setVisibility(View.GONE);
			middleLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			controlsVisible = false;
		} else {
			// 显示控件
			topBarLayout.setVisibility(View.VISIBLE);
			middleLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			controlsVisible = true;
		}
	}

	public void bindViews() {
		webView = (WebView) findViewById(R.id.webView1);
		backButton = (Button) findViewById(R.id.button1);
		forwardButton = (Button) findViewById(R.id.button2);
		refreshButton = (Button) findViewById(R.id.button3);
		homeButton = (Button) findViewById(R.id.button4);
		closeButton = (Button) findViewById(R.id.CloseButton);
		enterUrlButton = (Button) findViewById(R.id.Button01);
		collectButton = (Button) findViewById(R.id.Button02);
		collectionListButton = (Button) findViewById(R.id.Button03);
		historyListButton = (Button) findViewById(R.id.Button04);
		toggleButton = (Button) findViewById(R.id.Button05);
		exitButton = (Button) findViewById(R.id.Button06);
		recommendButton = (Button) findViewById(R.id.Button07);
		downloadAppButton = (Button) findViewById(R.id.Button08);
		topBarLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
		middleLayout = (LinearLayout) findViewById(R.id.LinearLayout02);
		bottomLayout = (LinearLayout) findViewById(R.id.LinearLayout03);
	}

	public void openActivity(Class<?> activity) {
		ActivityLauncher.start(FeedsShow.this, activity, "", "", "", "", "Top");
	}

	/**
	 * Adds a bookmark row, or updates the newest row with the same address so the address is not
	 * stored twice. A toast reports insert, update, or failure.
	 */
	@SuppressLint("SimpleDateFormat")
	public void collectPage() {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String updateTime = formatter.format(new Date(System
					.currentTimeMillis()));
			// Spaces are removed before lookup. A null URL (no page loaded) throws here and ends
			// in the failure toast. Doubling quotes turns a'b into 'a''b' inside the SQL.
			String url = webView.getUrl().replace(" ", "");
			// URL as an SQL string literal
			String sqlUrl = url.replace("'", "''");
			DatabaseHelper sqLiteDatabaseHelper = new DatabaseHelper(
					FeedsShow.this, "/GuanLiXueJiChuShiTiJiDaAn25/",
					"website.db", R.raw.website);
			// Sorts by id descending, so if an address somehow has several rows, only the newest
			// one is updated.
			Cursor cursor = sqLiteDatabaseHelper.query("id",
					"tb_Collection", "where Url = '" + sqlUrl + "'", "order by id desc");
			if (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				sqLiteDatabaseHelper.update(
						"tb_Collection",
						"set UpdateTime = '" + updateTime + "',Title = '"
								+ TextCodec.encode(webView.getTitle()) + "'",
						"where id=" + id);
				ToastHelper.show(FeedsShow.this, "更新收藏成功！", 0, 200, 1);
			} else {
				sqLiteDatabaseHelper.insert(
						"tb_Collection",
						"UpdateTime,Url,Title",
						"'" + updateTime + "','" + sqlUrl + "','"
								+ TextCodec.encode(webView.getTitle()) + "'");
				ToastHelper.show(FeedsShow.this, "添加收藏成功！", 0, 200, 1);
			}
			// On success, the cursor and helper close here. A thrown exception skips both calls.
			cursor.close();
			sqLiteDatabaseHelper.close();
		} catch (Exception e) {
			ToastHelper.show(FeedsShow.this, "收藏失败！", 0, 200, 1);
		}
	}

	/**
	 * Moves the current page to the newest history entry and keeps the table to a window of ids.
	 * Errors are ignored, so browsing is not interrupted.
	 */
	@SuppressLint("SimpleDateFormat")
	public void recordBrowsing() {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String updateTime = formatter.format(new Date(System
					.currentTimeMillis()));
			String url = webView.getUrl().replace(" ", "");
			// URL as an SQL string literal
			String sqlUrl = url.replace("'", "''");
			DatabaseHelper sqLiteDatabaseHelper = new DatabaseHelper(
					FeedsShow.this, "/GuanLiXueJiChuShiTiJiDaAn25/",
					"website.db", R.raw.website);
			Cursor cursor = sqLiteDatabaseHelper.query("id",
					"tb_BrowsingRecord", "where Url = '" + sqlUrl + "'",
					"order by id desc");
			// Removes the newest previous row for this address, so the insert below makes it the
			// latest entry instead of adding a duplicate.
			if (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				sqLiteDatabaseHelper.delete("tb_BrowsingRecord", "where id="
						+ id);
			}
			cursor.close();
			sqLiteDatabaseHelper.insert(
					"tb_BrowsingRecord",
					"UpdateTime,Url,Title",
					"'" + updateTime + "','" + sqlUrl + "','"
							+ TextCodec.encode(webView.getTitle()) + "'");
			// After the insert, the first row in descending order is the newest id. With newest id
			// 500, rows with id below 301 are deleted, leaving ids 301 to 500, at most 200 rows.
			Cursor cursor1 = sqLiteDatabaseHelper.query("id",
					"tb_BrowsingRecord", "where 1=1", "order by id desc");
			if (cursor1.moveToNext()) {
				String id = cursor1.getString(cursor1.getColumnIndex("id"));
				sqLiteDatabaseHelper.delete("tb_BrowsingRecord",
						"where id<(" + id
								+ "-199)");
			}
			cursor1.close();
			sqLiteDatabaseHelper.close();
		} catch (Exception e) {
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onBackPressed() {
		// Back does not leave this screen. It stores the TimeRecorder value marked in onCreate and
		// shows or hides the control bars.
		PreferenceHelper.putString(FeedsShow.this, "FeedsStartTime", TimeRecorder.markedTime() + "");
		toggleControls();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 如果手机横屏那么隐藏掉相应的图标
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			topBarLayout.setVisibility(View.GONE);
			middleLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			controlsVisible = false;
		}
		super.onConfigurationChanged(newConfig);

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feeds_show);
		bindViews();
		DisplayHelper.apply(FeedsShow.this, 0, 0, 200);
		ToastHelper.show(FeedsShow.this, "看视频请开启自动转屏。。。",
				0, 200, 1);
		TimeRecorder.mark();
		// The launching intent must carry extras; getExtras() returns null otherwise, and this
		// line throws.
		currentUrl = getIntent().getExtras().getString("Url");
		// The page is built from one random category code: code C gives ".../2345/Feeds/C.html".
		currentUrl = "http://www.apphost.example/2345/Feeds/"
				+ ContentHelper.getCategoryCode(RandomHelper.distinctRandom(0, 30, 1)[0])
				+ ".html";
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings()
				.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		// Images are blocked at first so text arrives sooner. onPageFinished unblocks them once
		// the page has loaded.
		webView.getSettings().setBlockNetworkImage(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// The client is installed only when the address has no "*NotPracticalWebView" marker.
		if (ValueUtil.isEqual(
				currentUrl.replace("*NotPracticalWebView", ""),
				currentUrl)) {
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					try {
						super.onPageFinished(view, url);
						// Each finished page is saved under "CurrentURL", and the exit buttons
						// reset it to "0".
						PreferenceHelper.putString(FeedsShow.this, "CurrentURL",
								webView.getUrl());
						webView.getSettings().setBlockNetworkImage(false);
						recordBrowsing();
					} catch (Exception e) {
						ToastHelper.show(FeedsShow.this, "手机网络不给力！请更换网络。。。",
								0, 200, 1);
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// tel: and sms: links go to the system, and returning true keeps the WebView
					// from loading them. All other links return false, and the WebView loads them
					// itself.
					boolean handled = false;
					if (url.startsWith("tel:") || url.startsWith("sms:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(url));
						try {
							FeedsShow.this.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							ToastHelper.show(FeedsShow.this, "没有可以打开此链接的应用！", 0, 200, 1);
						}
						handled = true;
					}
					return handled;
				}
			});
		}
		// Passes full-screen video views straight to the default handling.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view,
					CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
			}
		});
		// File downloads from pages go to WebDownloadListener.
		webView.setDownloadListener(new WebDownloadListener(FeedsShow.this));
		// Removes the marker so the WebView never receives it as part of the address.
		webView.loadUrl(currentUrl.replace(
				"*NotPracticalWebView", ""));
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.goBack();
			}
		});

		forwardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.goForward();
			}
		});

		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});

		homeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.loadUrl("http://www.apphost.example/2345/Feeds/tj.html");
			}
		});

		enterUrlButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(EnterURL.class);
			}
		});

		collectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				collectPage();
			}
		});

		collectionListButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(CollectionList.class);
			}
		});

		historyListButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(BrowsingRecordList.class);
			}
		});

		toggleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleControls();
			}
		});

		exitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both exit buttons store "0" as the current address, finish, and then end the
				// process.
				PreferenceHelper.putString(FeedsShow.this, "CurrentURL", "0");
				finish();
				System.exit(0);
			}
		});

		recommendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.loadUrl("http://www.apphost.example/tuijian.html?package=WangZhiDaQuan12345");
			}
		});

		downloadAppButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppInstaller.openOrDownload(FeedsShow.this,
						"http://www.apphost.example/CangKuGuanLiXiTong12345/CangKuGuanLiXiTong12345.apk",
						"com.example.CangKuGuanLiXiTong12345", "MainActivity");
			}
		});

		// Runs after all listeners are set, and hides the bars on first show.
		toggleControls();

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceHelper.putString(FeedsShow.this, "CurrentURL", "0");
				finish();
				System.exit(0);
			}
		});
	}

	/*********************************** for life cycle **************************************************************************/
	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy, while the activity is still valid.
		webView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
		// The null check covers a pause before any resume has created the lock.
		if (wakeLock != null)
			wakeLock.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// This wake lock keeps the screen bright while the page is showing. ON_AFTER_RELEASE makes
		// the screen stay on a little longer after release.
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
				"TAG");
		wakeLock.acquire();
		// On resume, any orientation other than portrait hides the bars and clears the flag,
		// matching onConfigurationChanged.
		if (!ScreenState.isPortrait(FeedsShow.this)) {
			topBarLayout.setVisibility(View.GONE);
			middleLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			controlsVisible = false;
		}
	}
	/*********************************** for life cycle ***********************************************************************/
}
