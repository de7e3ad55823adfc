/*
 * Lists categories from tb_Class and, on a tap, opens TopicShow or SMSList. onCreate builds the
 * WHERE clause from the Grade, IfSearch and key extras and runs it in Sequence order. In one pass
 * it fills two parallel structures: the adapter's row maps for display, and classItems, a
 * comma-joined record per row that onItemClick later splits by position. Searching relaunches this
 * same screen with the typed keyword. A "BrowseFrequency" preference counter, also raised by
 * AnswerShow, decides whether the ad area shows.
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
import android.Wei.ToastHelper;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.UrlShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassList extends ContentHelper implements AdapterView.OnItemClickListener { 
	private RelativeLayout adLayout;
	private EditText searchEdit;
	private Button searchButton, refreshButton,  adButton1, adButton2, adButton3, adButton4, adButton5, adButton6, adButton7, adButton8, adButton9, adButton10; 
	private ListView listView = null; 
	/**
	 * grade selects which tb_Class rows are listed and defaults to 1; a searchFlag of 1 switches
	 * to the keyword query.
	 */
	private int grade = 1,searchFlag=0; 
	private String searchKey="";
	/**
	 * Holds one "id,name,grade,information,url" record per list position, with capacity 1000. It
	 * is filled in the same order as the adapter rows, so a tapped index finds its record.
	 */
	private String[] classItems = new String[1000]; 
     
	 
	/**
	 * An empty keyword only shows a prompt toast; otherwise a fresh ClassList is started with key
	 * and IfSearch "1". No Grade extra is sent, and onCreate passes 1 as Grade's default, which
	 * meets the grade-not-2 test for search mode.
	 */
	private void startSearch(String searchKeyword) {

		if (searchKeyword.length() < 1) {
			ToastHelper.show(this, "请输入搜索关键词", 0, 200, 1);

		} else {
			ToastHelper.show(this, "当前搜索的是" + searchKeyword, 0, 200, 1);
			Intent intent = new Intent();
			intent.setClass(this, ClassList.class);
			intent.putExtra("key", searchKeyword);
			intent.putExtra("IfSearch", "1");
			startActivity(intent);
		}
	}
	
	public void initViews() {
		searchEdit = (EditText) findViewById(R.id.ETSearch);
		searchButton = (Button) findViewById(R.id.searchButton);
		refreshButton = (Button) findViewById(R.id.shuaxinButton);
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
	
	@Override
	public void onBackPressed() {  
		ActivityStack.exit(this);
	}  
	

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);    
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		initViews();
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
				ContentHelper.openFeedsPage(ClassList.this,ContentHelper.getCategoryCode(indexes[0]));
			}
		});
		adButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(ClassList.this,ContentHelper.getCategoryCode(indexes[1]));
			}
		});
		adButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(ClassList.this,ContentHelper.getCategoryCode(indexes[2]));
			}
		});
		adButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(ClassList.this,ContentHelper.getCategoryCode(indexes[3]));
			}
		});
		adButton5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(ClassList.this,ContentHelper.getCategoryCode(indexes[4]));
			}
		});
		adButton6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(ClassList.this,ContentHelper.getCategoryCode(indexes[5]));
			}
		});
		adButton7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(ClassList.this,ContentHelper.getCategoryCode(indexes[6]));
			}
		});
		adButton8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(ClassList.this,ContentHelper.getCategoryCode(indexes[7]));
			}
		});
		adButton9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentHelper.openFeedsPage(ClassList.this,ContentHelper.getCategoryCode(indexes[8]));
			}
		});
		adButton10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityLauncher.start(ClassList.this, UrlShow.class, "Url", "http://www.quizapp.example/tuijian.html?package=GengDuo", "", "", "Task");
			}
		});
		ActivityStack.add(this);
		// 点击的次数累积
				int browseCount=ValueUtil.toInt(PreferenceHelper.getString(this, "BrowseFrequency", "0"))+1;
				PreferenceHelper.putString(this, "BrowseFrequency",""+browseCount );
				// INVISIBLE hides the ad area but keeps its space in the layout, unlike
				// AnswerShow, which uses GONE.
				if(browseCount< 22)
				{   
					// 浏览次数不足时隐藏广告区域
					adLayout.setVisibility(View.INVISIBLE);
				}
			  
		searchFlag = ValueUtil.getIntExtra(this, "IfSearch", 0);
		searchKey = ValueUtil.getStringExtra(this, "key", "");
		grade = ValueUtil.getIntExtra(this, "Grade", 1); 
		String where = "where Grade=" + grade;

		// Search always looks in Grade 2 rows, matching Name or description. Doubling single
		// quotes keeps the key inside the SQL literal: it's becomes it''s, giving like '%it''s%'.
		if (grade != 2 && searchFlag == 1) {
			// 转义单引号，使关键词留在SQL字符串内
			String escapedKey = searchKey == null ? null : searchKey.replace("'", "''");
			where = "where Grade=2 and (Name like '%" + escapedKey +"%' or description like '%" + escapedKey + "%')";
		}
		
		// These are declared outside the loop, so values carry over between rows. When decoding
		// throws for a row, that row reuses the previous row's values, and for grades other than
		// 1, information stays "".
		String url = "", information = "";
		DatabaseHelper data = new DatabaseHelper(this, "/GuanLiXueJiChuShiTiJiDaAn25/", "GuanLiXueJiChuShiTiJiDaAn25.db",R.raw.guanlixuejichushitijidaan25);
		
		Cursor cr = data.query("id,Name,Grade,Url,ContainsAttractions,description", "tb_Class",where, " order by Sequence asc");
		List<Map<String, Object>> list0 = new ArrayList<Map<String, Object>>();
		int count = 0;
		while (cr.moveToNext()) {
			try {
				if(grade==1)
				{
					// Commas become the full-width "，" so the record below always splits into the
					// same five fields.
					information = TextCodec.decode(cr.getString(cr.getColumnIndex("ContainsAttractions")))
							.replace(",", "，");
				}
				url = TextCodec.decode(cr.getString(cr.getColumnIndex("Url")))
					.replace(",", "，");
			} catch (Exception e) {
			}
			// Field positions are fixed: 0 id, 1 name, 2 grade, 3 information, 4 url. A grade 1
			// row with id 7 reads "7,Name,1,info,url", and onItemClick reads indexes 0, 1 and 2.
			classItems[count] = cr.getString(cr.getColumnIndex("id")) + ","
					+ TextCodec.decode(cr.getString(cr.getColumnIndex("Name"))).replace(",", "，")
					+ "," + cr.getString(cr.getColumnIndex("Grade")) + ","
					+ information + "," + url;
			++count; 
			Map<String, Object> items = new HashMap<String, Object>();
			// The icon is the drawable named "c" plus the id, such as c7; the lookup yields 0 when
			// there is none.
			items.put("ImageView01", 
					ResourceUtil.getIdentifier(this,"c"+cr.getString(cr.getColumnIndex("id")), "drawable", "com.example.GuanLiXueJiChuShiTiJiDaAn25"));  
			try
			{
				// A literal "null" is stripped; a null description makes replace throw, so the key
				// is left out of the map.
				items.put("TextView02", cr.getString(cr.getColumnIndex("description" )).replace("null",""));
			}
			catch(Exception e)
			{
			}
			items.put("TextView03",TextCodec.decode(cr.getString(cr.getColumnIndex("Name" ))) );  
			list0.add(items);
		}

		// The key array and the view-id array pair by position: ImageView01 goes to
		// R.id.ImageView01, and so on.
		SimpleAdapter adapter = new SimpleAdapter(
				this, list0, R.layout.activity_main_list_row, new String[] {
						"ImageView01", "TextView02", "TextView03" },
				new int[] { R.id.ImageView01, R.id.TextView02, R.id.TextView03});
		setListAdapter(adapter);
		listView = getListView();
		// Taps are handled by this screen's onItemClick below.
		listView.setOnItemClickListener(this);  
		cr.close();
		data.close();
		
		// Both buttons run the same search on the text field's current content.
		searchButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {   
				startSearch(searchEdit.getText().toString());
			}
		});
		refreshButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {   
				startSearch(searchEdit.getText().toString());
			}
		});
	}
  

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

	@Override
	protected void onDestroy() { 
		super.onDestroy();
	}
 
	/**
	 * Routes by the grade field of the tapped record: grade 1 opens TopicShow at the first
	 * question of that class, and any other grade opens SMSList for the class.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
 
		Intent intent = new Intent();  
		// index is the list position, which matches the classItems slot filled in onCreate.
		if(ValueUtil.toInt(classItems[index].split(",")[2])==1)
		{ 
			intent.setClass(this, TopicShow.class);
			DatabaseHelper databaseHelper = new DatabaseHelper(this,
					"/GuanLiXueJiChuShiTiJiDaAn25/", "GuanLiXueJiChuShiTiJiDaAn25.db", R.raw.guanlixuejichushitijidaan25);
			Cursor cursor = databaseHelper.query("id", "tb_SMS", "where ClassId="
					+ classItems[index].split(",")[0], "order by id asc");   
			// A class with no questions closes the database and returns without launching
			// anything.
			if (cursor.moveToNext()) {    
				intent.putExtra("id", cursor.getString(cursor.getColumnIndex("id")));
			}else
			{
				cursor.close();
				databaseHelper.close();
				return;
			}
			// A new quiz starts with both counts at "0".
			intent.putExtra("Correct", "0");
			intent.putExtra("ErrorTotal", "0"); 
			Toast.makeText (this, "进入子分类", Toast.LENGTH_LONG).show();
			
			cursor.close();
			databaseHelper.close();
		}
		else
		{
			intent.setClass(this, SMSList.class);
			// The name has its commas already turned full-width, so split(",")[1] returns it
			// whole.
			intent.putExtra("ClassId", classItems[index].split(",")[0]);
			intent.putExtra("Name", classItems[index].split(",")[1]);  
			Toast.makeText (this, "进入列表", Toast.LENGTH_LONG).show(); 
		}  
		startActivity(intent);
	}

	@Override
	protected void onPause() { 
		super.onPause();
	}

	@Override
	protected void onResume() {   
		// These lifecycle overrides only delegate to the base class.
		super.onResume();
	}
}
