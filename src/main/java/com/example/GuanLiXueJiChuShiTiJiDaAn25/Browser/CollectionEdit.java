package com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser;

import android.Wei.ActivityStack;
import android.Wei.ActivityLauncher;
import android.Wei.ValueUtil;
import android.Wei.DatabaseHelper;
import android.Wei.PreferenceHelper;
import android.Wei.RandomHelper;
import android.Wei.TextCodec;
import android.Wei.ToastHelper;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.GuanLiXueJiChuShiTiJiDaAn25.BaseActivity;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.ContentHelper;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.R;

import java.text.SimpleDateFormat;

public class CollectionEdit extends BaseActivity {
	
	private Button saveButton,recommendButton,adButton1,adButton2,adButton3,adButton4,adButton5,adButton6;
	private Button adButton7,adButton8,adButton9,adButton10;
	private EditText titleEdit,urlEdit,timeEdit;  
	private RelativeLayout adView ;
 
	/**
	 * Row id from the "id" extra, defaulting to 0; both the load query in onCreate and the update
	 * in saveChanges select by this one value.
	 */
	private int collectionId;

	
	public void initViews()
	{
		saveButton = (Button) findViewById(R.id.Button01);
		recommendButton = (Button) findViewById(R.id.Button02);
 
 		titleEdit = (EditText) findViewById(R.id.EditText01);
		urlEdit = (EditText) findViewById(R.id.EditText02);
		timeEdit = (EditText) findViewById(R.id.EditText03); 
        
		adView = (RelativeLayout) findViewById(R.id.adView);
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
	 * Checks the input, stamps the current time and updates row collectionId, then goes back. A
	 * failed save shows a toast and leaves this screen open.
	 */
	public void saveChanges()
	{
     		try
    		{ 
    		String updateTime,title,url;
    		// Both checks run on trimmed text and return before any database work: an empty title
    		// is refused, and so is a URL under three characters, so "ab" fails and "a.b" passes.
    		if(titleEdit.getText().toString().trim().length()<1)
    		{ToastHelper.show(this,"\n\n请输入网址标题！\n\n",0,200,1); return;}     
    		if(urlEdit.getText().toString().trim().length()<3)
    		{ToastHelper.show(this,"\n\n请输入网址！\n\n",0,200,1); return;}
    		 
    	    //获取当前时间
    		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");     
    		// java.sql.Date is a subclass of java.util.Date, and here it holds the full current
    		// millisecond value, so the pattern still prints hours, minutes and seconds as a
    		// 19-character string.
    		java.util.Date curDate = new java.sql.Date(System.currentTimeMillis());   
    		updateTime = formatter.format(curDate);
    		    		
    		// The title is saved in encoded form, and onCreate decodes it again when the row is
    		// loaded, so both sides must keep using the same TextCodec pair.
    		title=TextCodec.encode(titleEdit.getText().toString().trim());
    		url=urlEdit.getText().toString().trim();  
    		if(ValueUtil.isEqual(url.replace("://", ""), url))
				url="http://"+url;	
    	      		
    		DatabaseHelper sqlite = new DatabaseHelper(this, "/GuanLiXueJiChuShiTiJiDaAn25/","website.db",R.raw.website);		 
  		    // Each single quote in the URL is doubled so the value stays inside its quoted SQL
  		    // literal; the timestamp comes only from the formatter, and the title is inserted in
  		    // its encoded form.
  		    sqlite.update("tb_Collection", "set UpdateTime = '"+updateTime+"',Title = '"+title+"',Url = '"+url.replace("'", "''")+"'","where id="+collectionId);
			sqlite.close();
			 
    		ToastHelper.show(this,"更新收藏成功！",0,200,1); 
    		// Finishing returns to CollectionList, whose onResume reloads the list, so the edited
    		// row shows at once.
    		ActivityStack.finish(this);	//返回列表     
   		    
    		}
    		catch(Exception e) {ToastHelper.show(this,"更新收藏失败！",0,200,1);}	
	}

	/**
	 * Back goes through ActivityStack.finish, the same helper the save path uses, not the default
	 * behaviour.
	 */
	public void onBackPressed() { 
		ActivityStack.finish(this);
	}	
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is set before super.onCreate and setContentView, so the first layout
		// pass already uses the full window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	    
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.collection_edit);	
		// Must follow setContentView, because every findViewById lookup needs the inflated
		// collection_edit layout; every field used later is set here.
		initViews();
		setTitle("编辑网址收藏");  		
		 
		ActivityStack.add(this); //统计浏览次数    
    	// BrowseFrequency is a counter kept as a string preference and shared with CollectionList.
    	// It grows by one on every create, and below 22 the recommend button and adView stay hidden.
    	String browseFrequency=PreferenceHelper.getString(this, "BrowseFrequency", "0");
    	int browseCount=ValueUtil.toInt(browseFrequency);		
    	browseCount++;
    	PreferenceHelper.putString(this, "BrowseFrequency",""+browseCount);    
    	if(browseCount<22)  
    	{    recommendButton.setVisibility(View.INVISIBLE); 	
			adView.setVisibility(View.GONE);    	 
    	}		
		
		collectionId=ValueUtil.getIntExtra(this,"id",0);     
		
		DatabaseHelper sqlite = new DatabaseHelper(this, "/GuanLiXueJiChuShiTiJiDaAn25/","website.db",R.raw.website);		 
	    // Only the first matching row fills the fields; if no row matches, all three fields stay
	    // empty and a later save updates no row.
	    Cursor cursor =sqlite.query("Title,Url,UpdateTime","tb_Collection", "where id='"+collectionId+"'", "order by id desc");            
    	if (cursor.moveToNext())
    	{	titleEdit.setText(TextCodec.decode(cursor.getString(cursor.getColumnIndex("Title"))));
 			urlEdit.setText(cursor.getString(cursor.getColumnIndex("Url")).replace("http://", "")); 	
    		// Display only: saveChanges never reads this field and writes the current time
    		// instead.
    		timeEdit.setText(cursor.getString(cursor.getColumnIndex("UpdateTime"))); 			    	           	             
   		}cursor.close();
		sqlite.close();
		
		saveButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				saveChanges();
			}
		});

		recommendButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ContentHelper.openRecommendPage(CollectionEdit.this);
			} 
		});
		
		//添加收藏按钮改文字
		saveButton.setText("保存修改");
		
		// Nine indices feed the nine category buttons by position; the listeners below capture
		// this array, so it must stay effectively final and hold at least nine entries.
		int[] indices = RandomHelper.distinctRandom(0, 30, 9);  
		adButton1.setText(ContentHelper.getCategoryName(indices[0]));
		adButton2.setText(ContentHelper.getCategoryName(indices[1]));
		adButton3.setText(ContentHelper.getCategoryName(indices[2]));
		adButton4.setText(ContentHelper.getCategoryName(indices[3]));
		adButton5.setText(ContentHelper.getCategoryName(indices[4]));
		adButton6.setText(ContentHelper.getCategoryName(indices[5]));
		adButton7.setText(ContentHelper.getCategoryName(indices[6]));
		adButton8.setText(ContentHelper.getCategoryName(indices[7]));
		adButton9.setText(ContentHelper.getCategoryName(indices[8]));
		
		adButton1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ContentHelper.openFeedsPage(CollectionEdit.this,ContentHelper.getCategoryCode(indices[0]));
			}
		});		 
		adButton2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ContentHelper.openFeedsPage(CollectionEdit.this,ContentHelper.getCategoryCode(indices[1]));
			}
		});
		adButton3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ContentHelper.openFeedsPage(CollectionEdit.this,ContentHelper.getCategoryCode(indices[2]));
			}
		});
		adButton4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ContentHelper.openFeedsPage(CollectionEdit.this,ContentHelper.getCategoryCode(indices[3]));
			}
		});
		adButton5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ContentHelper.openFeedsPage(CollectionEdit.this,ContentHelper.getCategoryCode(indices[4]));
			}
		});
		adButton6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ContentHelper.openFeedsPage(CollectionEdit.this,ContentHelper.getCategoryCode(indices[5]));
			}
		});
		adButton7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ContentHelper.openFeedsPage(CollectionEdit.this,ContentHelper.getCategoryCode(indices[6]));
			}
		});
		adButton8.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ContentHelper.openFeedsPage(CollectionEdit.this,ContentHelper.getCategoryCode(indices[7]));
			}
		});
		adButton9.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ContentHelper.openFeedsPage(CollectionEdit.this,ContentHelper.getCategoryCode(indices[8]));
			}
		});			
		// The tenth button gets no category and opens a fixed page in UrlShow with the "Task"
		// argument, whereas list rows use "Top".
		adButton10.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {        			
				ActivityLauncher.start(CollectionEdit.this, UrlShow.class,"Url", "http://apps.example/tuijian.html?package=GengDuo", "", "","Task");
			}
		});	
	}

	/**
	 * Unlike CollectionList, this screen inflates R.menu.main.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * These lifecycle overrides only call super; each database use in this class opens and closes
	 * its own DatabaseHelper, so nothing needs releasing here.
	 */
	protected void onDestroy() { 
		super.onDestroy();
	}
	protected void onPause() { 
		super.onPause();
	}
	protected void onResume() { 
		super.onResume();
	}
}
