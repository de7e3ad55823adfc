package com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser;

import android.Wei.ActivityLauncher;
import android.Wei.ActivityStack;
import android.Wei.DatabaseHelper;
import android.Wei.PreferenceHelper;
import android.Wei.RandomHelper;
import android.Wei.ValueUtil;
import android.Wei.TextCodec;
import android.Wei.ToastHelper;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.GuanLiXueJiChuShiTiJiDaAn25.BaseActivity;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.ContentHelper;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class CollectionAdd extends BaseActivity {

	private Button saveButton;
	private EditText titleEdit;
	private EditText urlEdit;
	private EditText timeEdit;
	private Button recommendButton;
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
	private RelativeLayout adLayout;	
	/**
	 * Binds the form fields and the ad views; it must run after
	 * setContentView(R.layout.collection_edit).
	 */
	public void initViews()
	{   saveButton = (Button)this.findViewById(R.id.Button01); 
	    recommendButton = (Button)this.findViewById(R.id.Button02);
	    titleEdit = (EditText)this.findViewById(R.id.EditText01);
	    urlEdit = (EditText)this.findViewById(R.id.EditText02);
	    timeEdit = (EditText)this.findViewById(R.id.EditText03);
	    	
	    adLayout = (RelativeLayout)this.findViewById(R.id.adView);
	    adButton1 = (Button)this.findViewById(R.id.ButtonAD1);
	    adButton2 = (Button)this.findViewById(R.id.ButtonAD2);
	    adButton3 = (Button)this.findViewById(R.id.ButtonAD3);
	    adButton4 = (Button)this.findViewById(R.id.ButtonAD4);
	    adButton5 = (Button)this.findViewById(R.id.ButtonAD5);
	    adButton6 = (Button)this.findViewById(R.id.ButtonAD6);
	    adButton7 = (Button)this.findViewById(R.id.ButtonAD7);
	    adButton8 = (Button)this.findViewById(R.id.ButtonAD8);
	    adButton9 = (Button)this.findViewById(R.id.ButtonAD9);
	    adButton10 = (Button)this.findViewById(R.id.ButtonAD10);	
	}	
	/**
	 * Each failed check shows a toast and leaves the form open; an exception anywhere in the save
	 * shows the failure toast instead of the success one.
	 */
	public void saveRecord()
	{   try
	    {  String title = titleEdit.getText().toString().trim();
	       // The title is trimmed first, so a title made only of spaces counts as empty.
	       if(title.length()<1){ToastHelper.show(this,"\n\n请输入网址标题！\n\n",0,200,1);}
	       else
	       {   String url = urlEdit.getText().toString().trim();
	           // After trimming, a URL shorter than 3 characters, such as "ab", is rejected.
	           if(url.length()<3){ToastHelper.show(this,"\n\n请输入网址！\n\n",0,200,1);}
	           else
	           {   SimpleDateFormat simpleDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			       // java.sql.Date keeps the full millisecond value, so the formatter still
			       // outputs hours, minutes and seconds.
			       Date   date   =   new   Date(System.currentTimeMillis());
			       String time = simpleDateFormat.format(date);
	           	   title = TextCodec.encode(title);
	           	   // no scheme given: default to http
	           	   boolean ifHave = ValueUtil.isEqual(url.replace("://",""),url); 
	           	   if(ifHave){url = "http://"+url;}
				   DatabaseHelper webDB = new DatabaseHelper(this,"/GuanLiXueJiChuShiTiJiDaAn25/", "website.db", R.raw.website);
				   // Single quotes in the URL are doubled so the SQL literal stays intact, e.g.
				   // "a'b" becomes "a''b"; the values must follow the column order
				   // "UpdateTime,Url,Title".
				   webDB.insert("tb_Collection", "UpdateTime,Url,Title", "'"+time+"','"+url.replace("'","''")+"','"+title+"'");
				   webDB.close();   
				   ToastHelper.show(this,"添加收藏成功！",0,200,1);
				   // The screen closes only after a successful insert.
				   ActivityStack.finish(this);
	           }
	       }
	    }
	    catch(Exception ce){ToastHelper.show(this,"添加收藏失败！",0,200,1);}
	}
	@Override
	public void onBackPressed() {
		ActivityStack.finish(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_edit);
		initViews();
		setTitle("添加网址收藏");
		ActivityStack.add(this);
		// count visits; the button stays hidden for the first 21
		String browseFrequency = PreferenceHelper.getString(this,"BrowseFrequency","0");
		int browseCount=ValueUtil.toInt(browseFrequency);
		browseCount = browseCount+1;
		PreferenceHelper.putString(this,"BrowseFrequency",browseCount+"");
		// INVISIBLE keeps the button's space in the layout, unlike GONE in the browsing list.
		if(browseCount<22){recommendButton.setVisibility(View.INVISIBLE);}
        // The prefilled time is for display only; saveRecord formats its own time.
        SimpleDateFormat simpleDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date   date   =   new   Date(System.currentTimeMillis());
	    String time = simpleDateFormat.format(date);
        timeEdit.setText(time);        
	    saveButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		saveRecord();	    		
	    	}
	    });
	    recommendButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    	        // Opens the recommend page and leaves the form open.
	    	        ContentHelper.openRecommendPage(CollectionAdd.this);
	    	}
	    });
	    // Nine indexes pick the categories; each listener reads the same entry as its button's
	    // text.
	    int[] index = RandomHelper.distinctRandom(0,30,9);
	    adButton1.setText(ContentHelper.getCategoryName(index[0]));
	    adButton2.setText(ContentHelper.getCategoryName(index[1]));
	    adButton3.setText(ContentHelper.getCategoryName(index[2]));
	    adButton4.setText(ContentHelper.getCategoryName(index[3]));  
	    adButton5.setText(ContentHelper.getCategoryName(index[4]));
	    adButton6.setText(ContentHelper.getCategoryName(index[5]));
	    adButton7.setText(ContentHelper.getCategoryName(index[6]));
	    adButton8.setText(ContentHelper.getCategoryName(index[7]));
	    adButton9.setText(ContentHelper.getCategoryName(index[8]));
	    adButton1.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) {
		        ContentHelper.openFeedsPage(CollectionAdd.this,ContentHelper.getCategoryCode(index[0]));
			}
	    });
	    adButton2.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) {
			    ContentHelper.openFeedsPage(CollectionAdd.this,ContentHelper.getCategoryCode(index[1]));
			}
	    });
	    adButton3.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) {
			    ContentHelper.openFeedsPage(CollectionAdd.this,ContentHelper.getCategoryCode(index[2]));
			}
	    });
	    adButton4.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) {
			     ContentHelper.openFeedsPage(CollectionAdd.this,ContentHelper.getCategoryCode(index[3]));
			}
		});
	  adButton5.setOnClickListener(new View.OnClickListener()
	  {
		  @Override
		  public void onClick(View v) {
		    ContentHelper.openFeedsPage(CollectionAdd.this,ContentHelper.getCategoryCode(index[4]));
		  }
	  });
	  adButton6.setOnClickListener(new View.OnClickListener()
	  {
		  @Override
		  public void onClick(View v) {
		    ContentHelper.openFeedsPage(CollectionAdd.this,ContentHelper.getCategoryCode(index[5]));
		  }
	  });
	  adButton7.setOnClickListener(new View.OnClickListener()
	  {
		  @Override
		  public void onClick(View v) {
		    ContentHelper.openFeedsPage(CollectionAdd.this,ContentHelper.getCategoryCode(index[6]));
		  }
	  });
	  adButton8.setOnClickListener(new View.OnClickListener()
	  {
		  @Override
		  public void onClick(View v) {
		    ContentHelper.openFeedsPage(CollectionAdd.this,ContentHelper.getCategoryCode(index[7]));
		  }
	  });
	  adButton9.setOnClickListener(new View.OnClickListener()
	  {
		  @Override
		  public void onClick(View v) {
		    ContentHelper.openFeedsPage(CollectionAdd.this,ContentHelper.getCategoryCode(index[8]));
		  }
	  });
	  // The tenth button opens a fixed recommendation page in UrlShow, with "Task" as the last
	  // argument.
	  adButton10.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {
		    ActivityLauncher.start(CollectionAdd.this,UrlShow.class,"Url","http://www.recommend.example/tuijian.html?package=GengDuo",
		    "","","Task");
		   }
	 });	    	
   }
   /**
    * Unlike the browsing list, this screen inflates R.menu.main.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
   	// Inflate the menu; this adds items to the action bar if it is present.
   	getMenuInflater().inflate(R.menu.main, menu);
   	return true;
   }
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
}
