/*
 * Shows one tb_SMS record, chosen by the id extra: its name, its class name from tb_Class, and its
 * decoded content. From there the user can step to the neighbouring record of the same class or
 * search its keyword on the web. onCreate fills classId, content and searchKeyword, which the
 * button handlers then read. Stepping starts a new instance of this activity with the next id and
 * exits the process, so each record is shown by a freshly created activity.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25;

import android.Wei.DatabaseHelper;
import android.Wei.TextCodec;
import android.Wei.ToastHelper;
import android.Wei.ValueUtil;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.UrlShow;

public class PoemsShow extends BaseActivity{
	/**
	 * Parsed from the id extra. Both stepping methods compare against it.
	 */
	private int poemId=0;
	private TextView nameView,contentView,classView;
	private Button previousButton,searchButton,nextButton;
	/**
	 * These defaults remain when the record is missing or a column fails to read. In that case
	 * classId "0" limits stepping to class 0, and the search uses the default keyword.
	 */
	private String classId="0",content="",searchKeyword="左传",poemName="";

	public void bindViews()
	{
		nameView = (TextView) findViewById(R.id.NameTV);
	    classView = (TextView) findViewById(R.id.ClassTV);
		contentView = (TextView) findViewById(R.id.ContentTV);
		previousButton = (Button) findViewById(R.id.button1);
		searchButton = (Button) findViewById(R.id.button2);
		nextButton = (Button) findViewById(R.id.button3);
	}

	public void openPreviousPoem(Class<?> cls,String nowId)
	{
		  Intent intent = new Intent();
	      intent.setClass(PoemsShow.this, cls);
	      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      String previousId = "0";
	      // The database is opened on each call with the same folder, file and raw resource as in
	      // onCreate, and closed before the activity switches.
	      DatabaseHelper workDB = new DatabaseHelper(PoemsShow.this,"/GuanLiXueJiChuShiTiJiDaAn25/","GuanLiXueJiChuShiTiJiDaAn25.db",R.raw.guanlixuejichushitijidaan25);
	      // Ids of 6 and below are never offered. Descending order, plus the break below, picks
	      // the nearest lower id in the same class. Example: nowId 12 in a class holding ids 7, 9
	      // and 15 gives 9.
	      Cursor cursor = workDB.query("id", "tb_SMS",
		 		   "where id>6 and ClassId="+ValueUtil.toInt(classId)+" and id<"+ValueUtil.toInt(nowId),"order by id desc");
		      while (cursor.moveToNext()) {
		    	  previousId = cursor.getString(cursor.getColumnIndex("id"));
		    	  break;
		      }
		      cursor.close();
		      workDB.close();
		      // previousId stays "0" when no row matched, which means this is the first record. A
		      // real id can never be "0" because of the id>6 condition.
		      if (!previousId.equals("0")) {
		          intent.putExtra("id", previousId);
				  PoemsShow.this.startActivity(intent);
				  PoemsShow.this.finish();
				  System.exit(0);
			}else {
				ToastHelper.show(this, "请点击下一篇！", 0, 200, 1);
			}
	}
	
	public void openNextPoem(Class<?> cls,String nowId)
	{
		  Intent intent = new Intent();
	      intent.setClass(PoemsShow.this, cls);
	      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      String nextId = "0";
	      DatabaseHelper workDB = new DatabaseHelper(PoemsShow.this,"/GuanLiXueJiChuShiTiJiDaAn25/","GuanLiXueJiChuShiTiJiDaAn25.db",R.raw.guanlixuejichushitijidaan25);
	      Cursor cursor = workDB.query("id", "tb_SMS",
	  		   "where id>6 and ClassId="+ValueUtil.toInt(classId)+" and id>"+ValueUtil.toInt(nowId),"order by id asc");
	      while (cursor.moveToNext()) {
	    	  nextId = cursor.getString(cursor.getColumnIndex("id"));
	    	  break;
	      }
	      cursor.close();
	      workDB.close();
	      if (!nextId.equals("0")) {
	          intent.putExtra("id", nextId);
			  PoemsShow.this.startActivity(intent);
			  PoemsShow.this.finish();
			  System.exit(0);
		}else {
			ToastHelper.show(this, "请点击上一篇！", 0, 200, 1);
		}
	}
	//打开搜索结果界面
	public void openSearch(Class<?> cls,String keyString)
	{
		  Intent intent = new Intent();
	      intent.setClass(PoemsShow.this, cls);
	      // The keyword is URL-encoded so that spaces and Chinese characters survive in the query
	      // string.
	      intent.putExtra("Url", "http://www.baidu.com/s?word="+Uri.encode(keyString));
	      startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// Back finishes the activity and ends the process, the same way the stepping methods do.
		finish();
		System.exit(0);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
						WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poems_show);
		bindViews();
		// Requires extras on the launching intent; starting this activity without them throws
		// here.
		poemId=ValueUtil.toInt(getIntent().getExtras().getString("id"));
		//数据
    	DatabaseHelper workDB = new DatabaseHelper(this,"/GuanLiXueJiChuShiTiJiDaAn25/","GuanLiXueJiChuShiTiJiDaAn25.db",R.raw.guanlixuejichushitijidaan25);
        // poemId is an int, so it is concatenated into the where clause directly.
        Cursor cursor = workDB.query( "name,ClassId,Options1,keyword", "tb_SMS", "where id="+poemId,"");
        while (cursor.moveToNext()) {
                // A failing column leaves that field and any later fields at their previous
                // values. If several rows match, the last one wins because the loop has no break.
                try {
                	classId=cursor.getString(cursor.getColumnIndex("ClassId"));
                	poemName=cursor.getString(cursor.getColumnIndex("name"));
                	// Options1 and keyword are stored encoded and decoded with TextCodec; name is
                	// shown as stored.
                	content=TextCodec.decode(cursor.getString(cursor.getColumnIndex("Options1")));
                	searchKeyword=TextCodec.decode(cursor.getString(cursor.getColumnIndex("keyword")));
				} catch (Exception e) {
				}
		}
		cursor.close();
		workDB.close();

        nameView.setText(poemName);
        //显示所属分类
    	DatabaseHelper workDB2 = new DatabaseHelper(this,"/GuanLiXueJiChuShiTiJiDaAn25/","GuanLiXueJiChuShiTiJiDaAn25.db",R.raw.guanlixuejichushitijidaan25);
        // Only the first matching class row is used because of the break. With no match, the class
        // view keeps its layout text.
        Cursor cursor2 = workDB2.query( "Name", "tb_Class", "where id="+ValueUtil.toInt(classId),"order by id desc");
        while (cursor2.moveToNext()) {
            classView.setText("所属分类："+TextCodec.decode(cursor2.getString(cursor2.getColumnIndex("Name"))));
	    	break;
		}
		cursor2.close();
		workDB2.close();
		
  	    contentView.setText(content+"\n");

  	    previousButton.setOnClickListener(new OnClickListener(){
		      @Override
		      public void onClick(View v){
		    	  openPreviousPoem(PoemsShow.class,""+poemId);
		      }
		});
  	    searchButton.setOnClickListener(new OnClickListener(){
		      @Override
		      public void onClick(View v){
		    	  openSearch(UrlShow.class,searchKeyword);
		      }
		});
  	    nextButton.setOnClickListener(new OnClickListener(){
		      @Override
		      public void onClick(View v){
		    	  openNextPoem(PoemsShow.class,""+poemId);
		      }
		});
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
