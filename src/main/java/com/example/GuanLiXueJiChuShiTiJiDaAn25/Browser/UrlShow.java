/*
 * Full-screen in-app browser screen that loads the URL passed in the launching intent and keeps
 * per-page data in the bundled website database. Each finished page load records the current URL
 * in preferences and saves a browsing-history row. The collect button saves a bookmark row for the
 * same URL. Three control bars share one visibility flag, which the toggle button, the back key,
 * landscape rotation and resume all change. A wake lock is taken in onResume and given up in
 * onPause.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser;

import android.Wei.ActivityLauncher;
import android.Wei.AppInstaller;
import android.Wei.ScreenState;
import android.Wei.DatabaseHelper;
import android.Wei.PreferenceHelper;
import android.Wei.DisplayHelper;
import android.Wei.StartupTask;
import android.Wei.ValueUtil;
import android.Wei.TextCodec;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.GuanLiXueJiChuShiTiJiDaAn25.R;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.BaseActivity;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class UrlShow extends BaseActivity {
    private WebView webView;
    private LinearLayout controlBarTop, controlBarMiddle, controlBarBottom;
    private Button backButton, forwardButton, refreshButton, homeButton, enterUrlButton, collectButton, collectionListButton, historyButton, toggleButton, exitButton, recommendButton, downloadButton;
    /**
     * Raw address from the intent's "Url" extra, possibly ending with the "*NotPracticalWebView"
     * marker, which is stripped before loading.
     */
    private String url = "";
    private PowerManager powerManager = null;
    /**
     * Replaced with a fresh lock on every onResume and released on every onPause, so acquire and
     * release stay paired across the lifecycle.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Starts true, but the last step of onCreate toggles it, so the bars begin hidden.
     */
    private boolean controlsVisible = true;

    /**
     * Flips all three bars together and keeps controlsVisible matching them; the other code that
     * hides the bars must also set the flag false, or the next toggle would be inverted.
     */
    private void toggleControls() {
        if (controlsVisible) {
            // 隐藏控制栏
            controlBarTop.setVisibility(View.GONE);
            controlBarMiddle.setVisibility(View.GONE);
            controlBarBottom.setVisibility(View.GONE);
            controlsVisible = false;
        } else {
            // 显示控制栏
            controlBarTop.setVisibility(View.VISIBLE);
            controlBarMiddle.setVisibility(View.VISIBLE);
            controlBarBottom.setVisibility(View.VISIBLE);
            controlsVisible = true;
        }
    }

    /**
     * Must run after setContentView, because every field is looked up in the url_show layout.
     */
    public void findViews() {
        webView = findViewById(R.id.webView1);
        backButton = findViewById(R.id.button1);
        forwardButton = findViewById(R.id.button2);
        refreshButton = findViewById(R.id.button3);
        homeButton = findViewById(R.id.button4);
        enterUrlButton = findViewById(R.id.Button01);
        collectButton = findViewById(R.id.Button02);
        collectionListButton = findViewById(R.id.Button03);
        historyButton = findViewById(R.id.Button04);
        toggleButton = findViewById(R.id.Button05);
        exitButton = findViewById(R.id.Button06);
        recommendButton = findViewById(R.id.Button07);
        downloadButton = findViewById(R.id.Button08);
        controlBarTop = findViewById(R.id.LinearLayout01);
        controlBarMiddle = findViewById(R.id.LinearLayout02);
        controlBarBottom = findViewById(R.id.LinearLayout03);
    }

    public void openActivity(Class<?> cls) {
        ActivityLauncher.start(this, cls, "", "", "", "", "Top");
    }

    /**
     * Bookmarks the current page: an existing row for the same URL gets a new time and title,
     * otherwise a row is inserted.
     */
    @SuppressLint("SimpleDateFormat")
    public void saveCollection() {
        try {
            // Spaces are removed and each single quote is doubled so the URL can sit inside a
            // quoted SQL literal, e.g. a b'c becomes ab''c. If getUrl returns null, the exception
            // is caught and the failure toast is shown.
            String UpdateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())), Url = webView.getUrl().replace(" ", "").replace("'", "''");
            DatabaseHelper db = new DatabaseHelper(UrlShow.this, "/GuanLiXueJiChuShiTiJiDaAn25/", "website.db", R.raw.website);
            // Rows are matched on the cleaned URL, so a revisit with different spacing finds the
            // same bookmark.
            Cursor cursor = db.query("id", "tb_Collection", "where Url = '" + Url + "'", "order by id desc");
            if (cursor.moveToNext()) {
                // The title is stored encoded, the same way as on insert.
                db.update("tb_Collection", "set UpdateTime = '" + UpdateTime + "',Title = '" + TextCodec.encode(webView.getTitle()) + "'", "where id=" + cursor.getString(cursor.getColumnIndex("id")));
                ToastHelper.show(UrlShow.this, "更新收藏成功！", 0, 200, 1);
            } else {
                db.insert("tb_Collection", "UpdateTime,Url,Title", "'" + UpdateTime + "','" + Url + "','" + TextCodec.encode(webView.getTitle()) + "'");
                ToastHelper.show(UrlShow.this, "添加收藏成功！", 0, 200, 1);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            ToastHelper.show(UrlShow.this, "收藏失败！", 0, 200, 1);
        }
    }

    /**
     * Adds the current page to history and trims the table; any failure is ignored so that page
     * loading is never interrupted.
     */
    @SuppressLint("SimpleDateFormat")
    public void saveBrowsingRecord() {
        try {
            String UpdateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())), Url = webView.getUrl().replace(" ", "").replace("'", "''");
            DatabaseHelper db = new DatabaseHelper(UrlShow.this, "/GuanLiXueJiChuShiTiJiDaAn25/", "website.db", R.raw.website);
            Cursor cursor = db.query("id", "tb_BrowsingRecord", "where Url = '" + Url + "'", "order by id desc");
            // The older row for this URL is deleted before the insert, so one URL appears once and
            // moves to the newest id.
            if (cursor.moveToNext())
                db.delete("tb_BrowsingRecord", "where id=" + cursor.getString(cursor.getColumnIndex("id")));
            db.insert("tb_BrowsingRecord", "UpdateTime,Url,Title", "'" + UpdateTime + "','" + Url + "','" + TextCodec.encode(webView.getTitle()) + "'");
            cursor.close();
            // 只保留最近的200条浏览记录
            cursor = db.query("id", "tb_BrowsingRecord", "where 1=1", "order by id desc");
            if (cursor.moveToNext())
                db.delete("tb_BrowsingRecord", "where id<(" + cursor.getString(cursor.getColumnIndex("id")) + "-199)");
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * The back key only shows or hides the bars; since super is not called, it neither goes back
     * in history nor closes the screen.
     */
    @Override
    public void onBackPressed() {
        toggleControls(); // 切换控制栏的可见性
    }

    /**
     * Rotating to landscape hides the bars; returning to portrait does not show them again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            controlBarTop.setVisibility(View.GONE);
            controlBarMiddle.setVisibility(View.GONE);
            controlBarBottom.setVisibility(View.GONE);
            controlsVisible = false;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flag are set before setContentView, as
        // requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.url_show);
        findViews();
        DisplayHelper.apply(UrlShow.this, 0, 0, 200);
        ToastHelper.show(UrlShow.this, "看视频请开启自动转屏。。。", 0, 200, 1);
        StartupTask.run();
        // The launching intent must carry a "Url" extra; without extras this throws.
        url = this.getIntent().getExtras().getString("Url");

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true); // 适应手机屏幕
        webSettings.setLoadWithOverviewMode(true); // 适应手机屏幕
        webView.getSettings().setSupportZoom(true); // 启用缩放
        webView.getSettings().setBuiltInZoomControls(true); // 内置缩放控件
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 高优先级加载
        // Network images stay blocked until onPageFinished turns them back on.
        webView.getSettings().setBlockNetworkImage(true); // 先不加载图像
        webView.getSettings().setJavaScriptEnabled(true); // 启用JavaScript
        // The page client is installed only when the URL has no marker; with the marker,
        // page-finished tracking, history saving and tel/sms handling are all skipped.
        if (ValueUtil.isEqual(url.replace("*NotPracticalWebView", ""), url)) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        super.onPageFinished(view, url);
                        // The preference is refreshed on every finished load. The exit button
                        // resets it to "0".
                        PreferenceHelper.putString(UrlShow.this, "CurrentURL", webView.getUrl()); // 记录当前网址
                        webView.getSettings().setBlockNetworkImage(false); // 启动图像加载功能
                        saveBrowsingRecord(); // 保存浏览记录
                    } catch (Exception e) {
                        ToastHelper.show(UrlShow.this, "手机网络不给力！请更换网络。。。", 0, 200, 1);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean toBreak = false;
                    if (url.startsWith("tel:") || url.startsWith("sms:")) {
                        // tel: and sms: links go to an outside app, and if no app can handle them
                        // a toast is shown.
                        Intent intentCallOrSms = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intentCallOrSms);
                        } catch (ActivityNotFoundException e) {
                            ToastHelper.show(UrlShow.this, "没有可以打开此链接的应用！", 0, 200, 1);
                        }
                        toBreak = true;
                    }
                    return toBreak;
                }
            });
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }
        });
        webView.setDownloadListener(new WebDownloadListener(UrlShow.this)); // 下载功能
        // The marker is stripped here, so it only controls which client is set and is never sent
        // to the server.
        webView.loadUrl(url.replace("*NotPracticalWebView", ""));
        // <----------功能区---------->
        // 后退
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                webView.goBack();
            }
        });
        // 前进
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                webView.goForward();
            }
        });
        // 刷新
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                webView.reload();
            }
        });
        // 主页
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                webView.loadUrl("http://www.app-portal.example/2345/Feeds/tj.html");
            }
        });
        // 输入网址
        enterUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openActivity(EnterURL.class);
            }
        });
        // 收藏
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveCollection();
            }
        });
        // 收藏列表
        collectionListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openActivity(CollectionList.class);
            }
        });
        // 浏览记录
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openActivity(BrowsingRecordList.class);
            }
        });
        // 隐藏/恢复
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleControls();
            }
        });
        // 退出
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the stored current URL, then finishes and ends the whole process, so
                // other activities in the app close too.
                PreferenceHelper.putString(UrlShow.this, "CurrentURL", "0");
                finish();
                System.exit(0);
            }
        });
        // 推荐
        recommendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl("http://www.app-portal.example/tuijian.html?package=WangZhiDaQuan12345");
            }
        });
        // 下载应用
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInstaller.openOrDownload(UrlShow.this, "http://www.app-portal.example/CangKuGuanLiXiTong12345/CangKuGuanLiXiTong12345.apk", "com.example.CangKuGuanLiXiTong12345", "MainActivity");
            }
        });
        // Flips the initial true to false, so the screen opens with the bars hidden.
        toggleControls(); // 切换控制栏的可见性
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity is torn down.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses WebView work and drops the wake lock, so the screen can turn off again while this
        // page is not in the foreground.
        super.onPause();
        webView.onPause();
        if (wakeLock != null)
            wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // A new SCREEN_BRIGHT lock keeps the screen on while browsing; ON_AFTER_RELEASE lets the
        // screen stay on a short time after release.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TAG");
        wakeLock.acquire(); // 保持屏幕常亮
        // Coming back in landscape hides the bars the same way a rotation does.
        if (!ScreenState.isPortrait(UrlShow.this)) {
            controlBarTop.setVisibility(View.GONE);
            controlBarMiddle.setVisibility(View.GONE);
            controlBarBottom.setVisibility(View.GONE);
            controlsVisible = false;
        }
    }
}
