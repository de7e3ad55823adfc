/*
 * Shows the result of one answered quiz question and moves on to the next. onCreate reads the
 * question id, the running correct and wrong counts and the chosen option from the launching
 * intent. It then loads that row from table tb_SMS, compares the stored answer with the choice,
 * and shows the title, verdict, totals, explanation and image. The Next button finds the next id
 * and restarts RandomTopicShow with the updated counts. A browse counter kept in preferences hides
 * the ad panel and the search button for the first 21 openings.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25;

import android.Wei.ActivityLauncher;
import android.Wei.ActivityStack;
import android.Wei.DatabaseHelper;
import android.Wei.ValueUtil;
import android.Wei.RandomHelper;
import android.Wei.ResourceUtil;
import android.Wei.PreferenceHelper;
import android.Wei.TextCodec;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.UrlShow;

public class RandomAnswerShow extends BaseActivity {
	private TextView titleView, tipView, scoreView, explanationView;
	private Button nextButton, searchButton,
			adButton1, adButton2, adButton3, adButton4, adButton5, adButton6,
			adButton7, adButton8 ,adButton9, adButton10;
	// 定义广告位控件
	private RelativeLayout adLayout;
	private ImageView imageView;
	// 题目所在的分类和正确答案
	private String classId, answer;
	// 当前题目id、答对数、答错数、用户选择的选项
	private int questionId = 0, correctCount = 0, errorCount = 0, selectedOptionId = 0;
	// 题目标题和搜索关键字
	private String questionTitle = "",keyword = "好好学习天天向上";
	/**
	 * Decoded from the logo column and looked up as a drawable name; the value "clear_btn" skips
	 * the lookup and leaves the image view as laid out.
	 */
	private String imageName = "";

	/**
	 * 将答案中的数字转换为英文字母
	 * 
	 * @param answer
	 *            数据库中的答案，例如 "123"
	 * @return 转换后的答案，例如 "ABC"
	 */
	public String convertDigitsToLetters(String answer) {
		// 替换每一个数字为对应的字母
		answer = answer.replace("1", "A");
		answer = answer.replace("2", "B");
		answer = answer.replace("3", "C");
		answer = answer.replace("4", "D");
		answer = answer.replace("5", "E");
		// Digits outside 1–5 pass through unchanged, so "16" becomes "A6"; a multi-digit answer
		// such as "135" becomes "ACE".
		return answer;// 返回转换后的字符串
	}

	/**
	 * Must run after setContentView, because findViewById searches the inflated answer_show
	 * layout; onCreate calls it right after setting the layout.
	 */
	public void initViews() {
		titleView = (TextView) findViewById(R.id.titleTV);// 题目
		tipView = (TextView) findViewById(R.id.tsTV);// 回答提示
		scoreView = (TextView) findViewById(R.id.ts2TV);// 总分
		explanationView = (TextView) findViewById(R.id.stjsTV);// 试题解释

		nextButton = (Button) findViewById(R.id.button1);// 下一题
		searchButton = (Button) findViewById(R.id.button2);
		imageView = (ImageView) this.findViewById(R.id.imageView1);

		// 广告代码初始化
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

	// 打开下一题；本分类的题目答完后从其他分类中找
	public void openNextQuestion(Class<?> pClass, String ID) {
		Intent intent = new Intent();
		intent.setClass(this, pClass);
		// With CLEAR_TOP, if RandomTopicShow is already in the task, the activities above it
		// (including this one) are finished instead of stacking a new screen per question.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Sent as the id when neither query returns a row.
		String idNumber = "0";
		DatabaseHelper dbHelper = new DatabaseHelper(RandomAnswerShow.this, "/GuanLiXueJiChuShiTiJiDaAn25/",
				"GuanLiXueJiChuShiTiJiDaAn25.db", R.raw.guanlixuejichushitijidaan25);
		// 查询指定的字段
		String fields = "id";
		// 查询表名
		String table = "tb_SMS";
		// 查询的where子句
		String where = "where ClassId=" + classId + " and id>" + questionId;

		// 查询的order by子句
		String order = "order by id asc";
		// 执行查询，返回Cursor对象
		Cursor cursor = dbHelper.query(fields, table, where, order);
		// Takes the smallest id above the current one in the same class; e.g. current id 12 in
		// class 3, with class ids 12, 15 and 20, gives 15.
		if (cursor.moveToNext()) {
			idNumber = cursor.getString(cursor.getColumnIndex("id"));
		} else {
			// 如果后面的题目完了，从其他题库里找
			cursor.close();
			// Fallback once the class is exhausted: the lowest id from any other class, skipping
			// ClassId 0 or below and class 5.
			cursor = dbHelper
					.query(fields, table,
							"where ClassId>0 and ClassId not in(5) and ClassId<>"
									+ classId, order);
			if (cursor.moveToNext()) {
				idNumber = cursor.getString(cursor.getColumnIndex("id"));
			}
		}
		// Closes whichever cursor is current; the first one was already closed in the else branch
		// before being replaced.
		cursor.close();
		dbHelper.close();
		// 传递参数
		intent.putExtra("id", idNumber);// id参数
		// Counts travel as strings, matching how onCreate reads them back with getString and
		// ValueUtil.toInt.
		intent.putExtra("Correct", "" + correctCount);// 答对题数
		intent.putExtra("ErrorTotal", "" + errorCount);// 答错题数
		startActivity(intent);
	}

	/**
	 * 通过搜索打开Url网址。使用百度文本接口
	 */
	public void openSearch(Class<?> pClass, String keyword) {// 百度搜索的地址
		// 构建百度文本移动接口
		String url = "http://m.baidu.com/s?word=" + Uri.encode(keyword);
		Intent intent = new Intent();
		intent.setClass(this, pClass);
		intent.putExtra("Url", url);

		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back goes to ActivityStack.exit instead of the default navigation to the previous question.
		ActivityStack.exit( this);// 结束应用程序
	}

	// onCreate打开界面的处理
	@Override
	// 画面被建立时的处理
	protected void onCreate(Bundle savedInstanceState) {
		// 全屏代码方式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature must be requested before setContentView, so these window calls stay
		// ahead of the layout being set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 以上是全屏代码方式
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_show);
		initViews();

		// Nine distinct indexes in the range given, one for each of the first nine buttons. Button
		// 10 has a fixed target instead.
		final int[] randomIndexes1 = RandomHelper
				.distinctRandom(0, 30, 9);
		// 在此显示具体的名称
		// 只显示前9个
		adButton1.setText(ContentHelper.getCategoryName(randomIndexes1[0]));
		adButton2.setText(ContentHelper.getCategoryName(randomIndexes1[1]));
		adButton3.setText(ContentHelper.getCategoryName(randomIndexes1[2]));
		adButton4.setText(ContentHelper.getCategoryName(randomIndexes1[3]));
		adButton5.setText(ContentHelper.getCategoryName(randomIndexes1[4]));
		adButton6.setText(ContentHelper.getCategoryName(randomIndexes1[5]));
		adButton7.setText(ContentHelper.getCategoryName(randomIndexes1[6]));
		adButton8.setText(ContentHelper.getCategoryName(randomIndexes1[7]));
		adButton9.setText(ContentHelper.getCategoryName(randomIndexes1[8]));

		// 处理广告1按钮的点击事件
		adButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each listener reads the final randomIndexes1 array captured by the anonymous
				// class, so button N opens the same category whose name it shows.
				ContentHelper.openFeedsPage(RandomAnswerShow.this,
						ContentHelper.getCategoryCode(randomIndexes1[0]));
			}
		});

		// 处理广告2按钮的点击事件
		adButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(RandomAnswerShow.this,
						ContentHelper.getCategoryCode(randomIndexes1[1]));
			}
		});

		// 处理广告3按钮的点击事件
		adButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(RandomAnswerShow.this,
						ContentHelper.getCategoryCode(randomIndexes1[2]));
			}
		});
		// 处理广告4按钮的点击事件
		adButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(RandomAnswerShow.this,
						ContentHelper.getCategoryCode(randomIndexes1[3]));
			}
		});
		// 处理广告5按钮的点击事件
		adButton5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(RandomAnswerShow.this,
						ContentHelper.getCategoryCode(randomIndexes1[4]));
			}
		});
		// 处理广告6按钮的点击事件
		adButton6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(RandomAnswerShow.this,
						ContentHelper.getCategoryCode(randomIndexes1[5]));
			}
		});

		// 处理广告7按钮的点击事件
		adButton7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(RandomAnswerShow.this,
						ContentHelper.getCategoryCode(randomIndexes1[6]));
			}
		});

		// 处理广告8按钮的点击事件
		adButton8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(RandomAnswerShow.this,
						ContentHelper.getCategoryCode(randomIndexes1[7]));
			}
		});
		// 处理广告9按钮的点击事件
		adButton9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(RandomAnswerShow.this,
						ContentHelper.getCategoryCode(randomIndexes1[8]));
			}
		});
		// 处理广告10按钮的点击事件
		adButton10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 打开推荐页面
				ActivityLauncher.start(
						RandomAnswerShow.this,
						UrlShow.class,
						"Url",
						"http://www.quizapp.example/tuijian.html?package=GengDuo",
						"", "", "Task");
			}
		});

		// Registers this activity so that ActivityStack.exit in onBackPressed can close it along
		// with the others.
		ActivityStack.add( this);
		// 浏览次数不足时不显示广告和“寻找答案”按钮
		String BrowseFrequency = PreferenceHelper.getString( this,
				"BrowseFrequency", "0");
		// 统计浏览广告
		int browseCount = ValueUtil.toInt(BrowseFrequency) + 1;
		// 保存浏览次数
		PreferenceHelper.putString( this,
				"BrowseFrequency", "" + browseCount);
		// The counter rises on every creation of this screen; e.g. a stored "20" gives 21 and
		// hides the views, while a stored "21" gives 22 and leaves them visible.
		if (browseCount < 22) {
			adLayout.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
		}
		
		//从上一个Activity直接获取id参数
		Bundle bundle = this.getIntent().getExtras();
		// All extras arrive as strings and are converted with ValueUtil.toInt; OptionsId is the
		// option the user picked on the question screen.
		questionId = ValueUtil.toInt(bundle.getString("id"));// 当前问题的id
		correctCount = ValueUtil.toInt( bundle.getString("Correct"));// 正确数
		errorCount = ValueUtil.toInt(bundle.getString("ErrorTotal"));
		// 获取到用户选择的选项Id。
		selectedOptionId = ValueUtil.toInt(bundle.getString("OptionsId"));
		// 数据库操作对象
		DatabaseHelper dbHelper = new DatabaseHelper(
				this, "/GuanLiXueJiChuShiTiJiDaAn25/", "GuanLiXueJiChuShiTiJiDaAn25.db", R.raw.guanlixuejichushitijidaan25);
		// 查询指定的字段
		String fields = "keyword,Explanation,Answer,Options1,Options2,Options3,Options4,Options5,name,logo,ClassId,Content";
		// 查询表名
		String table = "tb_SMS";
		// 查询的where子句
		String where = "where id=" + questionId;
		// 查询的order by子句
		String order = "";
		// 执行查询，返回Cursor对象
		Cursor cursor = dbHelper.query(fields, table, where, order);
		// Only the first matching row is used; if none exists, the title stays empty, the counts
		// are not changed and no verdict is shown.
		if (cursor.moveToNext()) {
			try {
				questionTitle = questionId
						+ "、"
						+ TextCodec.decode(cursor.getString(cursor
								.getColumnIndex("name")));
				imageName = TextCodec.decode(cursor.getString(cursor
						.getColumnIndex("logo")));
				classId = cursor.getString(cursor.getColumnIndex("ClassId"));
				
				answer = cursor.getString(cursor.getColumnIndex("Answer"));
				keyword = TextCodec.decode(cursor.getString(cursor
						.getColumnIndex("keyword")));
				
				// The whole stored answer is compared as a number with the chosen option id; e.g.
				// answer "2" and choice 2 counts as correct. The incremented totals are what
				// openNextQuestion later passes on.
				if(ValueUtil.toInt(answer)!=selectedOptionId){
					//计算机总分
					errorCount++;
					//提示答案
					tipView.setText("回答错误！正确答案是:" + convertDigitsToLetters(answer + ""));
				}else{
					//计算机总分
					correctCount++;
					//提示答案
					tipView.setText("回答正确！正确答案是:" + convertDigitsToLetters(answer + ""));
				}
				 
				// 显示更详细介绍
				String Explanation = TextCodec.decode(cursor
						.getString(cursor.getColumnIndex("Explanation")));
				explanationView.setText("试题解释："+Explanation);
				// Explanations shorter than five characters are treated as empty and the view is
				// hidden.
				if(Explanation.length()<5){
				  explanationView.setVisibility(View.GONE);
				}
				//显示总分
				scoreView.setText("答对" + correctCount + "题,答错"
						+ errorCount + "题");
				
			} catch (Exception e) {
			}
		} // if结束
		cursor.close();
		// 关闭数据库连接
		dbHelper.close();
		titleView.setText(questionTitle);

		// Stays 0 when the name is "clear_btn", because no lookup happens then.
		int result = 0;
		// 加载显示对应的图片，此处可能会返回0值
		if (!imageName.equals("clear_btn")) {
			// Resolves the decoded logo name to a drawable id in this package at run time.
			result = ResourceUtil.getIdentifier(RandomAnswerShow.this, imageName,
					"drawable", "com.example.GuanLiXueJiChuShiTiJiDaAn25");

			// getIdentifier returns 0 when no drawable has that name, and the view is then hidden.
			if (result != 0)
				imageView.setImageResource(result);
			else {
				imageView.setVisibility(View.GONE);// 隐藏
			}// else结束
		}
		// 设置监听器
		nextButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Launches the next question with the counts as updated by onCreate.
						openNextQuestion(RandomTopicShow.class, "1");

					}// onClick结束
				});
		
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// A keyword that is just the text "null" becomes empty and falls back to the
					// question title; a null keyword throws inside replace and reaches the same
					// fallback in the catch.
					if (keyword.replace("null", "").length() < 2) {
						keyword =questionTitle;		
					}
				} catch (Exception e) {
					keyword = questionTitle;
				}
				openSearch(UrlShow.class, keyword);
			}
		});

	}// onCreate结束

	/**
	 * These lifecycle overrides only delegate to the superclass; no state is saved on pause or
	 * restored on resume.
	 */
	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}
}
