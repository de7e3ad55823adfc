/*
 * Shows a full-screen start page where the user types a web address or search words, opens other
 * lists, or picks one of nine randomly chosen content categories. The search button sends any text
 * containing a dot to UrlShow as an address and sends other text to a Baidu search, then saves the
 * text so it fills the field on the next launch. A launch counter kept in preferences decides
 * whether the recommendation button and the category block are shown. Clicks on the nine category
 * buttons go to ContentHelper with the same random indexes that chose their labels.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser;

import android.Wei.ActivityLauncher;
import android.Wei.ActivityStack;
import android.Wei.PreferenceHelper;
import android.Wei.RandomHelper;
import android.Wei.ValueUtil;
import android.Wei.ToastHelper;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.GuanLiXueJiChuShiTiJiDaAn25.BaseActivity;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.ContentHelper;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.R;

public class EnterURL extends BaseActivity {
	private Button searchButton;
	private Button recommendButton;
	private Button collectionButton;
	private Button historyButton;
	private Button exitButton;

	private EditText urlInput;
	private RelativeLayout adLayout;
	private Button adButton1;
	private Button adButton2;
	private Button adButton3;
	private Button adButton4;
	private Button adButton5;
	private Button adButton6;
	private Button adButton7;
	private Button adButton8;
	private Button adButton9;
	private Button adButton10;

	/**
	 * Must run after setContentView: before a layout is set, findViewById returns null and every
	 * later listener call would fail.
	 */
	public void bindViews() {
		searchButton = (Button) findViewById(R.id.Button01);
		recommendButton = (Button) findViewById(R.id.Button02);
		collectionButton = (Button) findViewById(R.id.Button03);
		historyButton = (Button) findViewById(R.id.Button04);
		exitButton = (Button) findViewById(R.id.Button05);
		urlInput = (EditText) findViewById(R.id.EditText01);
		adLayout = (RelativeLayout) findViewById(R.id.adView);
		adButton1 = (Button) findViewById(R.id.ButtonAD1);
		adButton2 = (Button) findViewById(R.id.ButtonAD2);
		adButton3 = (Button) findViewById(R.id.ButtonAD3);
		adButton4 = (Button) findViewById(R.id.ButtonAD4);
		adButton5 = (Button) findViewById(R.id.ButtonAD5);
		adButton6 = (Button) findViewById(R.id.ButtonAD6);
		adButton7 = (Button) findViewById(R.id.ButtonAD7);
		adButton8 = (Button) findViewById(R.id.ButtonAD8);
		adButton9 = (Button) findViewById(R.id.ButtonAD9);
		adButton10 = (Button) findViewById(R.id.ButtonAD10);
	}

	/**
	 * Starts the given screen through ActivityLauncher with empty extras and the "Top" argument.
	 */
	public void openActivity(Class<?> activity) {
		ActivityLauncher.start(EnterURL.this, activity, "", "", "", "", "Top");
	}

	/**
	 * Opens UrlShow and passes the address under the key "Url", which the browsing screens read.
	 */
	public void openUrl(String url) {
		ActivityLauncher.start(EnterURL.this, UrlShow.class, "Url", url, "",
				"", "Top");
	}

	/**
	 * Back leaves through ActivityStack.exit, the same call the exit button makes, instead of the
	 * default finish.
	 */
	@Override
	public void onBackPressed() {
		ActivityStack.exit(EnterURL.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or Android throws when the title
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_url);
		bindViews();

		// Registers this activity with ActivityStack, which exit is later called on.
		ActivityStack.add(this);
		// 启动加一
		int frequency = ValueUtil
				.toInt(PreferenceHelper.getString(EnterURL.this, "BrowseFrequency", "0")) + 1;
		// The counter is stored as a string and parsed back on each launch, so the first launch
		// turns "0" into "1" and stores "1".
		PreferenceHelper.putString(EnterURL.this, "BrowseFrequency",
				frequency + "");
		// Until the counter reaches 22, the recommendation button keeps its space but is hidden,
		// and the category block is removed from layout. The 21st launch still hides them, and the
		// 22nd shows them.
		if (frequency < 22) {
			recommendButton.setVisibility(View.INVISIBLE);
			adLayout.setVisibility(View.GONE);
		}
		// Fills the field with the last text the search button saved, or leaves it empty the first
		// time.
		urlInput.setText(PreferenceHelper.getString(EnterURL.this, "UrlOrKey", ""));
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String noNullUrl = urlInput.getText().toString()
						.replace(" ", "").replace(".", "");
				String normalUrl = urlInput.getText().toString()
						.replace(" ", "");
				if (ValueUtil.isEqual(noNullUrl, "")) {
					ToastHelper.show(EnterURL.this, "\n\n请输入网址或者关键词！\n\n", 0, 200,
							1);
				} else {
					// Search words use the trimmed text, so inner spaces survive and Uri.encode
					// turns "java tips" into "java%20tips".
					if (ValueUtil.isEqual(noNullUrl, normalUrl)) {
						normalUrl = urlInput.getText().toString().trim();
						openUrl("http://www.baidu.com/s?word=" + Uri.encode(normalUrl));
					} else {
						String connectionUrl = normalUrl;
						if (ValueUtil.isEqual(connectionUrl.replace("://", ""),
								connectionUrl)) {
							connectionUrl = "http://" + connectionUrl;
						}
						openUrl(connectionUrl);
					}
					// Saves normalUrl: the trimmed search words in the search case, or the
					// spaceless text without the added scheme in the address case.
					PreferenceHelper.putString(EnterURL.this, "UrlOrKey",
							normalUrl);
				}
			}
		});
		recommendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openUrl("http://www.apphost.example/tuijian.html?package=WangZhiDaQuan12345");
			}
		});
		collectionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(CollectionList.class);
			}
		});
		historyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(BrowsingRecordList.class);
			}
		});
		exitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStack.exit(EnterURL.this);
			}
		});
		// The array must hold at least nine entries, because the labels and listeners below read
		// indexes 0 through 8. Button ten gets no category.
		final int[] indexes = RandomHelper.distinctRandom(0, 30, 9);
		adButton1.setText(ContentHelper.getCategoryName(indexes[0]));
		adButton2.setText(ContentHelper.getCategoryName(indexes[1]));
		adButton3.setText(ContentHelper.getCategoryName(indexes[2]));
		adButton4.setText(ContentHelper.getCategoryName(indexes[3]));
		adButton5.setText(ContentHelper.getCategoryName(indexes[4]));
		adButton6.setText(ContentHelper.getCategoryName(indexes[5]));
		adButton7.setText(ContentHelper.getCategoryName(indexes[6]));
		adButton8.setText(ContentHelper.getCategoryName(indexes[7]));
		adButton9.setText(ContentHelper.getCategoryName(indexes[8]));
		// Each listener reads the same final array, so a button opens the category code that
		// matches the name it shows.
		adButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openFeedsPage(EnterURL.this,
						ContentHelper.getCategoryCode(indexes[0]));
			}
		});
		adButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openFeedsPage(EnterURL.this,
						ContentHelper.getCategoryCode(indexes[1]));
			}
		});
		adButton3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openFeedsPage(EnterURL.this,
						ContentHelper.getCategoryCode(indexes[2]));
			}
		});
		adButton4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openFeedsPage(EnterURL.this,
						ContentHelper.getCategoryCode(indexes[3]));
			}
		});
		adButton5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openFeedsPage(EnterURL.this,
						ContentHelper.getCategoryCode(indexes[4]));
			}
		});
		adButton6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openFeedsPage(EnterURL.this,
						ContentHelper.getCategoryCode(indexes[5]));
			}
		});
		adButton7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openFeedsPage(EnterURL.this,
						ContentHelper.getCategoryCode(indexes[6]));
			}
		});
		adButton8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openFeedsPage(EnterURL.this,
						ContentHelper.getCategoryCode(indexes[7]));
			}
		});
		adButton9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openFeedsPage(EnterURL.this,
						ContentHelper.getCategoryCode(indexes[8]));
			}
		});
		// Button ten keeps its layout text and opens a fixed page with "Task" instead of "Top" as
		// the last launcher argument.
		adButton10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityLauncher.start(EnterURL.this, UrlShow.class,
						"Url", "http://www.apphost.example/tuijian.html?package=GengDuo", "",
						"", "Task");
			}
		});
	}

	/**
	 * Returning true makes the inflated main menu appear.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/*********************************** for life cycle **************************************************************************/
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/*********************************** for life cycle ***********************************************************************/
}
