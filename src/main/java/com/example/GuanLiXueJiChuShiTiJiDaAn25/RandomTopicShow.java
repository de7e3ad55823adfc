/*
 * Shows one quiz question from a bundled SQLite database, lets the user tick options, and forwards
 * the choice to an answer screen. onCreate binds the views and labels nine category buttons from
 * random positions. It then raises a stored browse counter that decides whether the ad area, help
 * button and dialog buttons appear, and reads the running score from the launching intent. Next it
 * loads the least-clicked matching row, increments that row's Click, hides empty options and
 * builds the prompt. Subclasses can change the row filter, its arguments and the target screen
 * through topicWhere, topicArgs and answerPage.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25;

import android.Wei.ActivityLauncher;
import android.Wei.ActivityStack;
import android.Wei.DatabaseHelper;
import android.Wei.ValueUtil;
import android.Wei.PreferenceHelper;
import android.Wei.RandomHelper;
import android.Wei.ResourceUtil;
import android.Wei.TextCodec;
import android.Wei.ToastHelper;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.FeedsShow;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.UrlShow;

public class RandomTopicShow extends BaseActivity {
	private TextView titleText, tipText, scoreText;
	private CheckBox optionA, optionB, optionC, optionD, optionE;
	private Button submitButton, helpButton, topicButton1, topicButton2, topicButton3, topicButton4, topicButton5, topicButton6, topicButton7, topicButton8, topicButton9, moreButton;
	private ImageView topicImage;
	private RelativeLayout adLayout;
	/**
	 * Keeps "0" until a row loads; it is sent to the answer screen as the "id" extra and used in
	 * the Click update.
	 */
	private String topicId = "0";
	/**
	 * answerType 1 means single choice and 2 means multiple choice; any other value skips both the
	 * prompt and the submit check.
	 */
	private int correctCount = 0, errorCount = 0, answerType = 0;
	/**
	 * Both stay empty when no row is found, so the title is blank and the image lookup runs with
	 * an empty name.
	 */
	private String title = "", imageName = "";
	
	@Override
	public void onBackPressed() {
		showExitDialog();
	}
	
	/**
	 * The custom layout is set on the window after show(), so it replaces the content the dialog
	 * installs while showing; the buttons are then found inside that layout.
	 */
	private void showExitDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alert_dialog);
		Button closeButton = (Button) window.findViewById(R.id.Button01); // 关闭对话框
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		Button exitButton = (Button) window.findViewById(R.id.Button02);
		exitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStack.exit(RandomTopicShow.this);
			}
		});
		Button warehouseButton = (Button) window.findViewById(R.id.Button03);
		warehouseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openWarehouseApp(RandomTopicShow.this);
			}
		});
		Button recommendButton = (Button) window.findViewById(R.id.Button04);
		recommendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openRecommendPage(RandomTopicShow.this);
			}
		});
		
		// Reads the counter that onCreate has already incremented, so these buttons appear from
		// the 22nd opening on; a stored "21" becomes 22 on opening, and 22 is not below 22.
		if (ValueUtil.toInt(PreferenceHelper.getString(this, "BrowseFrequency", "0")) < 22) { // 浏览次数少于22次
			warehouseButton.setVisibility(View.GONE); // 隐藏按钮
			recommendButton.setVisibility(View.GONE); // 隐藏按钮
		}
	}
	
	/**
	 * Must run after setContentView, since findViewById searches the inflated layout; every field
	 * used later in onCreate is assigned here.
	 */
	public void bindViews() {
		titleText = (TextView) findViewById(R.id.titleTV);
		tipText = (TextView) findViewById(R.id.tsTV);
		scoreText = (TextView) findViewById(R.id.ts2TV);
		
		optionA = (CheckBox) findViewById(R.id.CheckBox1);
		optionB = (CheckBox) findViewById(R.id.CheckBox2);
		optionC = (CheckBox) findViewById(R.id.CheckBox3);
		optionD = (CheckBox) findViewById(R.id.CheckBox4);
		optionE = (CheckBox) findViewById(R.id.CheckBox5);
		
		topicImage = (ImageView) findViewById(R.id.imageView1);
		
		submitButton = (Button) findViewById(R.id.Button1);
		helpButton = (Button) findViewById(R.id.Button2);
		
		adLayout = (RelativeLayout) findViewById(R.id.adView);
		
		topicButton1 = (Button) findViewById(R.id.ButtonAD1);
		topicButton2 = (Button) findViewById(R.id.ButtonAD2);
		topicButton3 = (Button) findViewById(R.id.ButtonAD3);
		topicButton4 = (Button) findViewById(R.id.ButtonAD4);
		topicButton5 = (Button) findViewById(R.id.ButtonAD5);
		topicButton6 = (Button) findViewById(R.id.ButtonAD6);
		topicButton7 = (Button) findViewById(R.id.ButtonAD7);
		topicButton8 = (Button) findViewById(R.id.ButtonAD8);
		topicButton9 = (Button) findViewById(R.id.ButtonAD9);
		moreButton = (Button) findViewById(R.id.ButtonAD10);
	}
	
	// 取题条件、条件的值和答案界面；TopicShow 改为按 id 取题
	protected String topicWhere() {
		// The default filter matches every row, so selection depends only on the Click ordering.
		return "where 1=1";
	}
	
	protected String[] topicArgs() {
		// No arguments, matching a where clause that has no placeholders.
		return new String[0];
	}
	
	protected Class<?> answerPage() {
		// Subclasses return a different screen to receive the submitted answer.
		return RandomAnswerShow.class;
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of the target. The
	 * counts go as strings because the receiving onCreate reads them with getString.
	 */
	public void openAnswerPage(Class<?> cls, String userAnswer) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("id", topicId);
		intent.putExtra("Correct", "" + correctCount);
		intent.putExtra("ErrorTotal", "" + errorCount);
		intent.putExtra("OptionsId", userAnswer);
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or the window rejects the feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_show);
		
		bindViews(); // 绑定视图组件
		
		// Each listener captures the final array and reads its own slot, so a button's label and
		// the category it opens come from the same index.
		final int[] positions = RandomHelper.distinctRandom(0, 30, 9); // 取九个随机位置
		topicButton1.setText(ContentHelper.getCategoryName(positions[0]));
		topicButton2.setText(ContentHelper.getCategoryName(positions[1]));
		topicButton3.setText(ContentHelper.getCategoryName(positions[2]));
		topicButton4.setText(ContentHelper.getCategoryName(positions[3]));
		topicButton5.setText(ContentHelper.getCategoryName(positions[4]));
		topicButton6.setText(ContentHelper.getCategoryName(positions[5]));
		topicButton7.setText(ContentHelper.getCategoryName(positions[6]));
		topicButton8.setText(ContentHelper.getCategoryName(positions[7]));
		topicButton9.setText(ContentHelper.getCategoryName(positions[8]));
		
		topicButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openFeedsPage(RandomTopicShow.this, ContentHelper.getCategoryCode(positions[0]));
			}
		});
		
		topicButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openFeedsPage(RandomTopicShow.this, ContentHelper.getCategoryCode(positions[1]));
			}
		});
		
		topicButton3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openFeedsPage(RandomTopicShow.this, ContentHelper.getCategoryCode(positions[2]));
			}
		});
		
		topicButton4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openFeedsPage(RandomTopicShow.this, ContentHelper.getCategoryCode(positions[3]));
			}
		});
		
		topicButton5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openFeedsPage(RandomTopicShow.this, ContentHelper.getCategoryCode(positions[4]));
			}
		});
		
		topicButton6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openFeedsPage(RandomTopicShow.this, ContentHelper.getCategoryCode(positions[5]));
			}
		});
		
		topicButton7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openFeedsPage(RandomTopicShow.this, ContentHelper.getCategoryCode(positions[6]));
			}
		});
		
		topicButton8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openFeedsPage(RandomTopicShow.this, ContentHelper.getCategoryCode(positions[7]));
			}
		});
		
		topicButton9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentHelper.openFeedsPage(RandomTopicShow.this, ContentHelper.getCategoryCode(positions[8]));
			}
		});
		
		moreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the recommendation page through the shared launcher; the extra keys and
				// values are passed as they stand.
				ActivityLauncher.start(RandomTopicShow.this, UrlShow.class, "Url", "http://www.recommend.example/tuijian.html?package=GengDuo", "", "", "Task");
			}
		});
		
		// Registers this activity so that ActivityStack.exit, called from the exit dialog, can
		// reach it.
		ActivityStack.add(this);
		
		// 查询浏览频率
		int browseFrequency = ValueUtil.toInt(PreferenceHelper.getString(this, "BrowseFrequency", "0")); // 取得
		// The counter is stored as a string and incremented before the check; on a first visit the
		// missing value reads as "0" and becomes 1.
		browseFrequency += 1; // +1
		PreferenceHelper.putString(this, "BrowseFrequency", "" + browseFrequency); // 保存
		
		if (browseFrequency < 22) { // 浏览次数不够22次
			adLayout.setVisibility(View.GONE); // 隐藏广告
			helpButton.setVisibility(View.GONE); // 隐藏求帮助按钮
		}
		
		Bundle extras = getIntent().getExtras(); // 接受传递过来的参数
		// A missing or non-numeric extra is converted by ValueUtil.toInt.
		correctCount = ValueUtil.toInt(extras.getString("Correct")); // 取得正确的答案个数
		errorCount = ValueUtil.toInt(extras.getString("ErrorTotal")); // 取得错误的答案个数

		DatabaseHelper helper = new DatabaseHelper(this, "/GuanLiXueJiChuShiTiJiDaAn25/", "GuanLiXueJiChuShiTiJiDaAn25.db", R.raw.guanlixuejichushitijidaan25);
		// Takes the matching rows sorted by Click ascending; only the first row, the least shown,
		// is used.
		Cursor c = helper.query(
				"id,Options1,Options2,Options3,Options4,Options5,name,logo,ClassId,Content,XZZS",
				"tb_SMS",
				topicWhere(),
				"order by Click asc", topicArgs());
		if (c.moveToNext()) { // 有结果
			try {
				topicId = c.getString(c.getColumnIndex("id"));
				// The title is the row id, the 、 separator, then the decoded name, e.g. id 12
				// gives "12、…".
				title = topicId + "、" + TextCodec.decode(c.getString(c.getColumnIndex("name")));
				imageName = TextCodec.decode(c.getString(c.getColumnIndex("logo")));
				answerType = ValueUtil.toInt(c.getString(c.getColumnIndex("XZZS")));
				optionA.setText(TextCodec.decode(c.getString(c.getColumnIndex("Options1"))));
				optionB.setText(TextCodec.decode(c.getString(c.getColumnIndex("Options2"))));
				// The literal text null is stripped before decoding, so such an option ends up
				// empty and is hidden below.
				optionC.setText(TextCodec.decode(c.getString(c.getColumnIndex("Options3")).replace("null", "")));
				optionD.setText(TextCodec.decode(c.getString(c.getColumnIndex("Options4")).replace("null", "")));
				optionE.setText(TextCodec.decode(c.getString(c.getColumnIndex("Options5")).replace("null", "")));
				
				// Raising Click pushes this row back in the ascending order, so the next load
				// usually picks another row.
				helper.update("tb_SMS", "set Click=Click+1", "where id=" + topicId); // 点击次数加一，下次按点击次数取到别的题
			} catch (Exception ex) {
			}
		}
		// The cursor is closed before the helper that produced it.
		c.close();
		helper.close(); // 关闭数据库
		
		titleText.setText(title);
		
		// num counts the hidden options among C to E; A and B are always shown.
		int num = 0;
		
		if (optionC.getText().equals("")) {
			optionC.setVisibility(View.GONE);
			num += 1;
		}
		
		if (optionD.getText().equals("")) {
			optionD.setVisibility(View.GONE);
			num += 1;
		}
		
		if (optionE.getText().equals("")) {
			optionE.setVisibility(View.GONE);
			num += 1;
		}
		
		// Converts hidden count to shown count; with C and E empty, num is 2 and the prompt says 3
		// options.
		num = 5-num;
		if (answerType == 1) {
			tipText.setText("请在" + num + "个选项中选择一个正确答案！");
		} else if (answerType == 2) {
			tipText.setText("请在" + num + "个选项中选择多个正确答案！");
		}
		
		scoreText.setText("答对" + correctCount + "题,答错" + errorCount + "题");
		
		// Letter prefixes are added after the empty checks, because once prefixed no option text
		// is empty.
		optionA.setText("A." + optionA.getText());
		optionB.setText("B." + optionB.getText());
		optionC.setText("C." + optionC.getText());
		optionD.setText("D." + optionD.getText());
		optionE.setText("E." + optionE.getText());
		// The name "clear_btn" marks a row without an image; other names are looked up as
		// drawables, and an id of 0 means not found, leaving the layout's image.
		if (!imageName.equals("clear_btn")) { // 有图片
			int imageId = ResourceUtil.getIdentifier(RandomTopicShow.this, imageName, "drawable", "com.example.GuanLiXueJiChuShiTiJiDaAn25");
			if (imageId != 0) {
				topicImage.setImageResource(imageId);
			}
		}
		
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Digits are appended in option order, so ticking A and C gives "13" whatever
				// order they were ticked in.
				String userAnswer = "";
				if (optionA.isChecked()) {
					userAnswer += "1";
				}
				if (optionB.isChecked()) {
					userAnswer += "2";
				}
				if (optionC.isChecked()) {
					userAnswer += "3";
				}
				if (optionD.isChecked()) {
					userAnswer += "4";
				}
				if (optionE.isChecked()) {
					userAnswer += "5";
				}
				if (answerType == 1) {
					// A single-choice question needs exactly one digit; a multiple-choice one
					// needs at least two, and in both cases a toast is shown and nothing is sent.
					if (userAnswer.length() != 1) {
						ToastHelper.show(RandomTopicShow.this, "请选择一个正确答案！", 1, 200, 1);
						return;
					}
				} else if (answerType == 2) {
					if (userAnswer.length() < 2) {
						ToastHelper.show(RandomTopicShow.this, "这是多选题请选择多个答案！", 1, 200, 1);
						return;
					}
				}
				// Goes through answerPage() so subclasses choose the receiving screen.
				openAnswerPage(answerPage(), userAnswer);
			}
		});
		
		helpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 直接显示推荐
				ContentHelper.openRecommendPage(RandomTopicShow.this);
			}
		});
		
		// 保存答题次数
		int answerNum = ValueUtil.toInt(PreferenceHelper.getString(this, "AnswerFrequency", "0")); // 取得答题次数
		// The counter wraps: a stored 7 becomes 8, FeedsShow opens and 0 is saved, so this happens
		// on every eighth load.
		answerNum += 1;
		if (answerNum == 8) {
			// 第8次时打开 FeedsShow 并重新计数
			ActivityLauncher.start(this, FeedsShow.class, "", "", "", "", "Task");
			answerNum = 0;
		}
		PreferenceHelper.putString(this, "AnswerFrequency", "" + answerNum); // 保存答题次数
	}
	
	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
