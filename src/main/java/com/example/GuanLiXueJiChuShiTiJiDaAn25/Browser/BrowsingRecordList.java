/*
 * Shows the saved browsing history from table tb_BrowsingRecord in website.db as a list, newest
 * first. Tapping a row opens its URL in UrlShow, and a long press asks before deleting the row.
 * loadRecords runs on every onResume and after each delete, and rebuilds both the adapter data and
 * recordUrls, whose entries line up with list positions so the click handlers can find a row's id
 * and URL by position. onCreate also raises the BrowseFrequency counter, hides the ad bar for
 * early visits, and points nine ad buttons at randomly chosen categories; the tenth opens a fixed
 * recommendation page.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser;

import android.Wei.ActivityLauncher;
import android.Wei.ActivityStack;
import android.Wei.DatabaseHelper;
import android.Wei.PreferenceHelper;
import android.Wei.RandomHelper;
import android.Wei.ResourceUtil;
import android.Wei.ValueUtil;
import android.Wei.TextCodec;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.example.GuanLiXueJiChuShiTiJiDaAn25.ContentHelper;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowsingRecordList extends ContentHelper implements AdapterView.OnItemClickListener
{
	private ListView recordList = null;
	private RelativeLayout adLayout;
	// "id,url" of each row, in list order
	private String[] recordUrls = new String[300];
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
	 * Binds the ad layout and the ten ad buttons; it must run after setContentView, so both list1
	 * and list1b need all of these ids.
	 */
	public void initViews()
	{   adLayout = (RelativeLayout)this.findViewById(R.id.adView);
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
	 * Starts UrlShow with the URL under the extra key "Url", passing "Top" as the last argument.
	 */
	protected void openUrl(String url)
    {   ActivityLauncher.start(this,UrlShow.class,"Url",url,"","","Top");
    }
	/**
	 * Opens the database anew on each call and fills the list from the query; any exception is
	 * swallowed, leaving the list as it was.
	 */
	protected void loadRecords()
	{   DatabaseHelper webDB = null;
	    Cursor webDbCursor = null;
		try
		{	String[] fields = {"id","Title","Url","UpdateTime"};

			webDB = new DatabaseHelper(this,"/GuanLiXueJiChuShiTiJiDaAn25/", "website.db", R.raw.website);
			webDbCursor = webDB.query(fields[0]+","+fields[1]+","+fields[2]+","+fields[3],
		    "tb_BrowsingRecord", 
		    "where 1=1",
		    "order by id desc");//最新的在前			    	    
		    // Sized to the row count so that index i matches the list position of the same row.
		    recordUrls = new String[webDbCursor.getCount()];
		    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		    int i=0;
		    while(webDbCursor.moveToNext())
		    {  String id = webDbCursor.getString(webDbCursor.getColumnIndex(fields[0]));	    	
		       String url = webDbCursor.getString(webDbCursor.getColumnIndex(fields[2]));		       
		       recordUrls[i] = id+","+url;
			   
			   // Incremented before the title label is built, so labels are 1-based: the first row
			   // reads "1.Title".
			   i++;
			   Map<String, Object> m = new HashMap<String, Object>();		   
			   // The icon is looked up by name at runtime; getIdentifier returns 0 when none
			   // exists, and then the ImageView01 key is left out of the row map.
			   int iconId = ResourceUtil.getIdentifier(this, "expand","drawable","com.example.XiaoXueShengZuoWenDaQuan391");
			   if(iconId!=0)
			   {  m.put("ImageView01", iconId);
			   }
			   String updateTime = webDbCursor.getString(webDbCursor.getColumnIndex(fields[3]));		     
			   // Keeps only the text before the first space, so a "yyyy-MM-dd HH:mm:ss" value
			   // shows just its day part; a value with no space is shown whole.
			   String dateText = updateTime.split(" ")[0];		   
			   String urlText = webDbCursor.getString(webDbCursor.getColumnIndex(fields[2])).replace("http://","")
			    .replace("https://","")
			    .replace("ftp://","");
			   // Titles are stored in TextCodec-encoded form and decoded for display.
			   String titleText = TextCodec.decode(webDbCursor.getString(webDbCursor.getColumnIndex(fields[1])));
			   m.put("TextView02",dateText+"  "+urlText);
			   m.put("TextView03",i+"."+titleText);			      
			   data.add(m);				
			}
		    // The keys and the view ids are matched by position, so the two arrays must stay in
		    // the same order.
		    SimpleAdapter adapter = new SimpleAdapter(this,
			data,
			R.layout.collection_list_row,					
			new String[]{"ImageView01","TextView02","TextView03"},
			new int[]{R.id.ImageView01,R.id.TextView02,R.id.TextView03});		
		    setListAdapter(adapter);
			webDbCursor.close();					
			webDB.close();
	    }
	    catch(Exception ce){}	  
	}
	/**
	 * The argument is the row id taken from recordUrls by the long-click handler.
	 */
	protected void confirmDelete(final String id)
	{   
		// "是" deletes the row and reloads the list; "否" only closes the dialog.
		new AlertDialog.Builder(this)
		.setTitle("是否删除这条记录？")
		.setIcon(android.R.drawable.ic_delete)
		.setPositiveButton("是", new DialogInterface.OnClickListener()
		{   
			public void onClick(DialogInterface dialog, int which) 
			{   deleteRecord(id);
				// The reload is needed because, after a row is removed, the old recordUrls
				// positions would no longer match the list.
				loadRecords();
			}
		})
		.setNegativeButton("否", new DialogInterface.OnClickListener()
		{   
			public void onClick(DialogInterface dialog, int which) {
			}
		})			    	
		.show();		
	}
	/**
	 * Deletes the row whose id was taken from recordUrls; any failure is swallowed, so after the
	 * reload the row simply still appears.
	 */
	protected void deleteRecord(String id)
	{   DatabaseHelper webDB = null;
		try
		{  webDB = new DatabaseHelper(this,"/GuanLiXueJiChuShiTiJiDaAn25/", "website.db", R.raw.website);
		   webDB.delete("tb_BrowsingRecord","where id="+id);	
           webDB.close();   
		}
	    catch(Exception ce){}
	}
	@Override
	public void onBackPressed() {
		// Back goes through ActivityStack, matching the register call in onCreate.
		ActivityStack.finish(this);
	}
	/**
	 * requestWindowFeature has to come before setContentView, which is why the window setup runs
	 * ahead of the layout choice.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{   this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Math.random()*2+1 lies in [1,3), so the cast gives 1 or 2, choosing between the two
		// layouts with equal chance.
		int random = (int)(Math.random()*2+1);
		if(random==1)
		{   setContentView(R.layout.list1);
        }
        else
        {   setContentView(R.layout.list1b);
        }   
        initViews();
		ActivityStack.add(this);
		// count visits; the ad bar stays hidden for the first 21
		String browseFrequency = PreferenceHelper.getString(this,"BrowseFrequency","0");
		// The same BrowseFrequency key is read and raised by CollectionAdd, so visits to either
		// screen advance one shared count, stored as a string.
		int browseCount=ValueUtil.toInt(browseFrequency);
		browseCount = browseCount+1;
		PreferenceHelper.putString(this,"BrowseFrequency",browseCount+"");
		// The first visit stores 1; visits 1 to 21 hide the bar, and from the 22nd it stays
		// visible.
		if(browseCount<22){adLayout.setVisibility(View.GONE); }
		recordList = getListView();
		recordList.setOnItemClickListener(this);
		// Returning true consumes the long press, so the ordinary click that opens the URL does
		// not fire as well.
		recordList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent,View view,int position,long rowId) {
				String id = recordUrls[position].split(",")[0];
				confirmDelete(id);
				return true;
			}						
		});		
        // Nine indexes for buttons 1 to 9, captured by the listeners below; each button's text and
        // target come from the same entry, so the label matches the category it opens.
        int[] index = RandomHelper.distinctRandom(0,30,9);
        adButton1.setText(getCategoryName(index[0]));
        adButton2.setText(getCategoryName(index[1]));
        adButton3.setText(getCategoryName(index[2]));
        adButton4.setText(getCategoryName(index[3]));  
        adButton5.setText(getCategoryName(index[4]));
        adButton6.setText(getCategoryName(index[5]));
        adButton7.setText(getCategoryName(index[6]));
        adButton8.setText(getCategoryName(index[7]));
        adButton9.setText(getCategoryName(index[8]));
        adButton1.setOnClickListener(new View.OnClickListener()
        {
		    @Override
		    public void onClick(View v) {
		      openFeedsPage(BrowsingRecordList.this,getCategoryCode(index[0]));
		    }
        });
        adButton2.setOnClickListener(new View.OnClickListener()
        {
		    @Override
		    public void onClick(View v) {
		    openFeedsPage(BrowsingRecordList.this,getCategoryCode(index[1]));
		    }
        });
        adButton3.setOnClickListener(new View.OnClickListener()
        {
		    @Override
		    public void onClick(View v) {
		    openFeedsPage(BrowsingRecordList.this,getCategoryCode(index[2]));
		    }
        });
        adButton4.setOnClickListener(new View.OnClickListener()
        {
		    @Override
		    public void onClick(View v) {
		     openFeedsPage(BrowsingRecordList.this,getCategoryCode(index[3]));
		    }
		});
      adButton5.setOnClickListener(new View.OnClickListener()
      {
		  @Override
		  public void onClick(View v) {
		    openFeedsPage(BrowsingRecordList.this,getCategoryCode(index[4]));
		  }
	  });
      adButton6.setOnClickListener(new View.OnClickListener()
      {
		  @Override
		  public void onClick(View v) {
		    openFeedsPage(BrowsingRecordList.this,getCategoryCode(index[5]));
		  }
	  });
      adButton7.setOnClickListener(new View.OnClickListener()
      {
		  @Override
		  public void onClick(View v) {
		    openFeedsPage(BrowsingRecordList.this,getCategoryCode(index[6]));
		  }
	  });
      adButton8.setOnClickListener(new View.OnClickListener()
      {
		  @Override
		  public void onClick(View v) {
		    openFeedsPage(BrowsingRecordList.this,getCategoryCode(index[7]));
		  }
	  });
      adButton9.setOnClickListener(new View.OnClickListener()
      {
		  @Override
		  public void onClick(View v) {
		    openFeedsPage(BrowsingRecordList.this,getCategoryCode(index[8]));
		  }
	  });
      // The tenth button gets no text here and always opens the same page, with "Task" as the last
      // argument.
      adButton10.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {
		    ActivityLauncher.start(BrowsingRecordList.this,UrlShow.class,"Url","http://www.recommend.example/tuijian.html?package=GengDuo",
		    "","","Task");
		   }
	  });
   }
   /**
    * Returns true without inflating anything, so the menu is empty.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
  	return true;
   }
   @Override
   protected void onDestroy() {
   	super.onDestroy();
   }
   /**
    * Takes everything after the first comma as the URL.
    */
   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
   {   String url = recordUrls[position].split(",", 2)[1];
	   openUrl(url);
   }
   @Override
   protected void onPause() {
   	super.onPause();
   }
   @Override
   protected void onResume() {
	    super.onResume();
	    // The list is first filled here rather than in onCreate, and reloading on each resume
	    // picks up records added while the screen was away.
	    loadRecords();
   }
 }
