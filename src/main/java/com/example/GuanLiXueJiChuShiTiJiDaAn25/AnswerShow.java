/*
 * Shows the outcome of one answered question and moves the quiz on. onCreate reads the question
 * id, the running correct and error counts and the chosen option from string extras. It loads that
 * question's row from tb_SMS, scores the choice against the stored Answer, and shows the verdict,
 * the tally, the explanation and the image. The next button sends the updated counts to TopicShow
 * with the next question id from openNextQuestion, so the tally travels from screen to screen
 * through extras. A "BrowseFrequency" preference counter, also raised by ClassList, decides
 * whether the ad area and the search button show.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25;

import android.Wei.ActivityLauncher;
import android.Wei.ActivityStack;
import android.Wei.ValueUtil;
import android.Wei.DatabaseHelper;
import android.Wei.PreferenceHelper;
import android.Wei.RandomHelper;
import android.Wei.ResourceUtil;
import android.Wei.TextCodec;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.UrlShow;

public class AnswerShow extends BaseActivity { 
	private TextView titleText,resultText,scoreText,explanationText;
	private Button nextButton,browseButton,  adButton1, adButton2, adButton3, adButton4, adButton5, adButton6, adButton7, adButton8, adButton9, adButton10; 
	private RelativeLayout adLayout;
	private ImageView questionImage;
 
	/**
	 * Both are filled from the loaded row in onCreate; classId is later put into the next-question
	 * query, so openNextQuestion relies on onCreate having read the row.
	 */
	private String classId, answer;
	private int questionId = 0;
	/**
	 * Running tally received from the previous screen, raised by one here for the current answer,
	 * then passed on as strings.
	 */
	private int correctCount = 0, errorCount = 0;
	/**
	 * Option number the user picked, compared as an integer with the stored Answer.
	 */
	private int selectedOption = 0;
	
	/**
	 * These defaults stay when the row is missing or fails to decode; the search handler replaces
	 * keyword with questionTitle when it is too short.
	 */
	private String questionTitle = "", keyword = "好好学习天天向上", imageName = "";  
	
	/**
	 * Replaces each digit 1 to 5 with its letter anywhere in the string, so a multi-answer value
	 * such as "13" becomes "AC"; other characters, including "0", pass through unchanged.
	 */
	public String convertAnswerLetters(String answerValue) {
		return answerValue
				.replace("1", "A")
				.replace("2", "B")
				.replace("3", "C")
				.replace("4", "D")
				.replace("5", "E");
	}
	
	public void initViews() {
		titleText = (TextView) findViewById(R.id.titleTV);
		resultText = (TextView) findViewById(R.id.tsTV);
		scoreText = (TextView) findViewById(R.id.ts2TV);
		explanationText = (TextView) findViewById(R.id.stjsTV);
		nextButton = (Button) findViewById(R.id.button1);
		browseButton = (Button) findViewById(R.id.button2);
		questionImage = (ImageView) findViewById(R.id.imageView1);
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
	  * Picks the id that follows questionId: first the lowest higher id in the same ClassId, and
	  * if there is none, the lowest id in any other class with ClassId above 0 and not 5. For
	  * question 12 of class 3, where that class also holds ids 13 and 14, 13 is sent. At a class's
	  * last question, the first question of another class is sent. If both queries are empty, "0"
	  * is sent.
	  */
	 public void openNextQuestion(Class<?> targetClass, String countValue) {
		Intent intent = new Intent();
		intent.setClass(this, targetClass);
		// CLEAR_TOP brings an existing TopicShow in the task forward and removes the screens above
		// it, instead of stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		String nextQuestionId = "0";
		DatabaseHelper databaseHelper = new DatabaseHelper(
				this, "/GuanLiXueJiChuShiTiJiDaAn25/", "GuanLiXueJiChuShiTiJiDaAn25.db",
				R.raw.guanlixuejichushitijidaan25 ); 
		Cursor cursor = databaseHelper.query(
				"id", "tb_SMS", "where ClassId="+classId+" and id>" + questionId, "order by id asc");
		if (cursor.moveToNext()) {    
			nextQuestionId = cursor.getString(cursor.getColumnIndex("id")); 
		} else { 
			// The first cursor is closed before the variable is reused, since the shared close
			// below only reaches the second one.
			cursor.close();
			cursor = databaseHelper.query(
					"id", "tb_SMS", "where ClassId>0 and ClassId not in(5) and ClassId<>" + classId, "order by id asc");
			if (cursor.moveToNext()) {    
				nextQuestionId = cursor.getString(cursor.getColumnIndex("id")); 
			}
		} 
		cursor.close();
		databaseHelper.close();  
		intent.putExtra("id", nextQuestionId); 
	    
		// Sent as strings, the same form in which onCreate here reads them back with getString and
		// ValueUtil.toInt.
		intent.putExtra("Correct", "" + correctCount);
		intent.putExtra("ErrorTotal", "" + errorCount);
		startActivity(intent); 
	}   
 
	public void openSearchPage(Class<?> targetClass, String searchKeyword) {
		Intent intent = new Intent();
		intent.setClass(this, targetClass);
		// Uri.encode percent-encodes the keyword so spaces, Chinese text and symbols such as &
		// cannot break the query parameter.
		intent.putExtra("Url", "http://m.baidu.com/s?word=" + Uri.encode(searchKeyword));
		startActivity(intent); 
	}    
	
	@Override
	public void onBackPressed() {  
		// Paired with ActivityStack.add in onCreate; back goes through that stack and the default
		// back handling is not called.
		ActivityStack.exit(this);
	}  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		// Window features must be requested before any content is set, which is why this runs
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);     
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_show);
		initViews();
		// The same index drives each button's label and its click target, so a button opens the
		// category its text names; final lets the listeners capture the array.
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
		adButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(AnswerShow.this,ContentHelper.getCategoryCode(indexes[0]));
			}
		});
		adButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(AnswerShow.this,ContentHelper.getCategoryCode(indexes[1]));
			}
		});
		adButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(AnswerShow.this,ContentHelper.getCategoryCode(indexes[2]));
			}
		});
		adButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(AnswerShow.this,ContentHelper.getCategoryCode(indexes[3]));
			}
		});
		adButton5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(AnswerShow.this,ContentHelper.getCategoryCode(indexes[4]));
			}
		});
		adButton6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(AnswerShow.this,ContentHelper.getCategoryCode(indexes[5]));
			}
		});
		adButton7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(AnswerShow.this,ContentHelper.getCategoryCode(indexes[6]));
			}
		});
		adButton8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(AnswerShow.this,ContentHelper.getCategoryCode(indexes[7]));
			}
		});
		adButton9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(AnswerShow.this,ContentHelper.getCategoryCode(indexes[8]));
			}
		});
		// The tenth button takes no category index and always opens a fixed page in UrlShow.
		adButton10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityLauncher.start(AnswerShow.this, UrlShow.class, "Url", "http://www.quizapp.example/tuijian.html?package=GengDuo", "", "", "Task");
			}
		});
		ActivityStack.add(this);
		// 点击的次数累积
		int browseCount=ValueUtil.toInt(PreferenceHelper.getString(this, "BrowseFrequency", "0"))+1;
		PreferenceHelper.putString(this, "BrowseFrequency",""+browseCount );
		if(browseCount< 22)
		{   
			// 浏览次数不足时隐藏广告区域和搜索按钮
			adLayout.setVisibility(View.GONE);
			browseButton.setVisibility(View.GONE);
		} 
		
		// Expects to be launched with these extras; getExtras gives null when the intent carries
		// none.
		Bundle extras = getIntent().getExtras();
		questionId = ValueUtil.toInt(extras.getString("id"));
		correctCount = ValueUtil.toInt(extras.getString("Correct"));
		errorCount = ValueUtil.toInt(extras.getString("ErrorTotal")); 
		selectedOption=ValueUtil.toInt(extras.getString("OptionsId"));   
			
		// 下面的代码用于读取sql数据库数据；
		String explanation = "";
		// Code below reads by position: 0 keyword, 1 Explanation, 2 Answer, 8 name, 9 logo (image
		// name), 10 ClassId. Reordering this list changes which column each field gets.
		String[] columns = "keyword,Explanation,Answer,Options1,Options2,Options3,Options4,Options5,name,logo,ClassId,Content"
				.split(",");
		DatabaseHelper data = new DatabaseHelper(
				AnswerShow.this, "/GuanLiXueJiChuShiTiJiDaAn25/",
				"GuanLiXueJiChuShiTiJiDaAn25.db", R.raw.guanlixuejichushitijidaan25 );
		
		// Selects the listed columns for the single row whose id is questionId; if there is no
		// row, every field keeps its default and the counts are unchanged.
		Cursor cr = data.query(TextUtils.join(",", columns), "tb_SMS", "where id="
				+ questionId, ""); 
		if (cr.moveToNext()) {
			// An exception at any step below silently ends the block; counts already raised and
			// texts already set remain.
			try
			{
				// The title is the id plus the decoded name, so id 12 and a name give "12、name".
				questionTitle=questionId + "、" + TextCodec.decode(cr.getString(cr.getColumnIndex(columns[8])));   
				imageName=TextCodec.decode(cr.getString(cr.getColumnIndex(columns[9]))); 
		        classId=  cr.getString(cr.getColumnIndex( columns[10]) );
				answer = cr.getString(cr.getColumnIndex(columns[2]));
				keyword=TextCodec.decode(cr.getString(cr.getColumnIndex(columns[0])));  
				// Compared as integers: Answer "3" with option 3 counts as correct and raises
				// correctCount, and anything else raises errorCount.
				if (ValueUtil.toInt(answer) != selectedOption) {
					++errorCount;
					resultText.setText("回答错误！正确答案是:"+convertAnswerLetters(""+answer));
				} else {
					++correctCount; 
					resultText.setText("回答正确！正确答案是:"+convertAnswerLetters(""+answer));
				}  
				explanation=TextCodec.decode(cr.getString(cr.getColumnIndex( columns[1] ))); 
				explanationText.setText("试题解释："+explanation);
				// Explanations under five characters are treated as empty and the view is hidden.
				if(explanation.length()<5)
				{
					explanationText.setVisibility(View.GONE);
				}	 
				scoreText.setText("答对" + correctCount + "题,答错" + errorCount+ "题"); 
			}
			catch(Exception e)
			{}
			
		}
		cr.close();
		data.close(); 

		titleText.setText(questionTitle);
		
		// The name "clear_btn" leaves the image view as the layout defines it. Any other name is
		// looked up as a drawable, and a lookup result of 0 means no such resource, so the view is
		// hidden.
		if(!imageName.equals("clear_btn"))
		{
			int logoId=ResourceUtil.getIdentifier(this, imageName , "drawable", "com.example.GuanLiXueJiChuShiTiJiDaAn25");
			if(logoId!=0)
			{
				questionImage.setImageResource(logoId); 
			}
			else
			{
				questionImage.setVisibility(View.GONE); 
			}
		}
	    
		nextButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) { 
				// The next question screen receives the tally as updated in onCreate.
				openNextQuestion(TopicShow.class, "1");
			}
		});
		browseButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				try
				{
					// Removing "null" first makes a stored literal "null" count as empty: "null"
					// becomes "", which is under two characters, so the title is searched instead.
					// A null keyword throws and lands in the same fallback.
					if(keyword.replace("null", "").length()< 2)
					{
						keyword=questionTitle;
					} 
				}
				catch(Exception e)
				{
					keyword=questionTitle;
				}
				openSearchPage(UrlShow.class, keyword);
			}
		});
	}
 

	@Override
	protected void onDestroy() { 
		super.onDestroy();
	}  

	@Override
	protected void onPause() { 
		super.onPause();
	}

	/**
	 * These lifecycle overrides only delegate to the base class.
	 */
	@Override
	protected void onResume() {   
		super.onResume();
	}
}
