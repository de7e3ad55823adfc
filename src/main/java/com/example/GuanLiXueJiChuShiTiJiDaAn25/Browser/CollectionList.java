/*
 * Shows every saved web address from tb_Collection in a list, newest id first, with a fixed header
 * row at position 0 that opens CollectionAdd. collectionItems runs parallel to the list positions:
 * slot 0 holds the marker "title" and each later slot holds "id,url", which the tap handler and
 * the long-press handler split apart. A tap opens the URL in UrlShow, and a long press offers
 * delete, which reloads at once, or edit, which opens CollectionEdit. The list is built only in
 * onResume, so it appears on first start and is refreshed after returning from add or edit.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser;

import android.Wei.ActivityStack;
import android.Wei.ActivityLauncher;
import android.Wei.ValueUtil;
import android.Wei.DatabaseHelper;
import android.Wei.PreferenceHelper;
import android.Wei.RandomHelper;
import android.Wei.ResourceUtil;
import android.Wei.TextCodec;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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

public class CollectionList extends ContentHelper implements OnItemClickListener {
	private ListView listView = null;     
    /**
     * Indexed by list position; the load loop stops at index 297, so at most 296 saved rows appear
     * after the header.
     */
    private String[] collectionItems=new String[300];  
    private RelativeLayout adView ;
    private Button adButton1,adButton2,adButton3,adButton4,adButton5;
	private Button adButton6,adButton7,adButton8,adButton9,adButton10;     
	
	public void initViews()
	{ 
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
	public void openActivity(Class<?> cls) { 
		Intent intent = new Intent();  
		intent.setClass(this,cls); 
		startActivity(intent);   
	 }  
	/**
	 * Opens the address with the "Top" argument; the tenth button uses "Task" instead.
	 */
	protected void openUrl(String url) {
		ActivityLauncher.start(this, UrlShow.class,"Url", url, "", "","Top"); 
	}	 
	protected void loadCollections()
	{
		try 
		{
    		DatabaseHelper sqlite = new DatabaseHelper(this, "/GuanLiXueJiChuShiTiJiDaAn25/","website.db",R.raw.website);		 
    		// "where 1=1" selects every row; descending id puts the newest entries first.
    		Cursor cursor =sqlite.query("id,Title,Url,UpdateTime","tb_Collection", "where 1=1", "order by id desc");            
    		int i=0;
  			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
  		    
   			Map<String, Object> map;
   			
   			// Slot 0 holds the header marker that onItemClick tests for, so the first saved row
   			// lands at position 1.
   			collectionItems[i] = "title";
   			i++;
   			// A result of 0 means the drawable was not found; rows then get no ImageView01 entry
   			// and show no icon.
   			int icon1=ResourceUtil.getIdentifier(this,"expand", "drawable",  "com.example.XiaoXueShengZuoWenDaQuan391"); 

			map = new HashMap<String, Object>();
			if (icon1 != 0) map.put("ImageView01",icon1); 
			map.put("TextView02", "最好用的网址收藏夹。。。");
			map.put("TextView03", "     添加收藏");
			data.add(map);  
			
    		// moveToNext is tested first, so the cursor advances once more even after the index
    		// limit ends the loop; that row is just skipped.
    		while (cursor.moveToNext()&&i<collectionItems.length-3)
    		{
   				// The id comes first because a URL can contain commas; the readers split off the
   				// id on the first comma and keep the rest whole.
   				collectionItems[i] = cursor.getString(cursor.getColumnIndex("id"))+","+ cursor.getString(cursor.getColumnIndex("Url")) ;
 
    			map = new HashMap<String, Object>();
    			if (icon1 != 0) map.put("ImageView01",icon1); 

    		      
    			// Splitting on the space keeps the yyyy-MM-dd part of UpdateTime, and the http,
    			// https and ftp schemes are removed for display only.
    			map.put("TextView02",cursor.getString(cursor.getColumnIndex("UpdateTime")).split(" ")[0]+"  "+cursor.getString(cursor.getColumnIndex("Url")).replace("http://", "").replace("https://", "").replace("ftp://", ""));
    			// Numbering uses i, so the first saved row reads "1." and its number equals its
    			// list position.
    			map.put("TextView03", i+"."+TextCodec.decode(cursor.getString(cursor.getColumnIndex("Title"))) );
    			data.add(map);
    			i++;
    		}
    		SimpleAdapter simpleAdapter = new SimpleAdapter(CollectionList.this, data, R.layout.collection_list_row, 
    				new String[] { "ImageView01","TextView02","TextView03"},
    				new int[] {R.id.ImageView01,R.id.TextView02,R.id.TextView03 });

    		this.setListAdapter(simpleAdapter);
 			// The adapter keeps the built map list, not the cursor, so closing the cursor after
 			// setListAdapter does not empty the list.
 			cursor.close();
    		sqlite.close();
		} catch (Exception e) {} 
					
	}
	protected void showOptionsDialog(final String collectionId) { 
		new AlertDialog.Builder(this).setTitle("请选择？")
		.setIcon(android.R.drawable.ic_delete)
		.setPositiveButton("删除网址", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Reloaded right after deletion because no new onResume occurs while a dialog is
				// closed.
				deleteCollection(collectionId); 
				loadCollections();
			}
		}

		)
		.setNegativeButton("编辑网址", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// No reload here: returning from CollectionEdit triggers onResume, which calls
				// loadCollections.
				editCollection(collectionId); 
			}  
		}).show();
	}
	protected void deleteCollection(final String collectionId)
	{
		try {
		DatabaseHelper sqlite = new DatabaseHelper(this, "/GuanLiXueJiChuShiTiJiDaAn25/","website.db",R.raw.website);		 
		// The id is the text before the first comma in the collectionItems slot and is placed
		// unquoted in the where clause; any exception is swallowed and the row stays.
		sqlite.delete("tb_Collection", "where id="+collectionId);
		sqlite.close();
		}catch (Exception e) { }
	}
	protected void editCollection(final String collectionId)
	{
		// The "id" key is what CollectionEdit reads into collectionId.
		ActivityLauncher.start(this,CollectionEdit.class,"id", collectionId, "", "","Top"); 
	}
	public void onBackPressed() { 
		ActivityStack.finish(this);
	}	
	protected void onCreate(Bundle savedInstanceState)
	{    
        // requestWindowFeature has to come before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState); 
		// Math.random()*2+1 lies in [1, 3), so the cast gives 1 or 2 with about equal chance; both
		// layouts must define every id used by initViews and the list.
		int rn=(int) (Math.random()*2+1);	
		if(rn==1)
			setContentView(R.layout.list1);  
		else
			setContentView(R.layout.list1b); 
    	
    	initViews();
		ActivityStack.add(this); //统计浏览次数    
    	// The same BrowseFrequency counter that CollectionEdit updates; both screens add one per
    	// create, and below 22 the adView is hidden.
    	String browseFrequency=PreferenceHelper.getString(this, "BrowseFrequency", "0");
    	int browseCount=ValueUtil.toInt(browseFrequency);		
    	browseCount++;
    	PreferenceHelper.putString(this, "BrowseFrequency",""+browseCount);      
    	if(browseCount<22) 
    	{    
			adView.setVisibility(View.GONE);       		 
    	}
  		listView = getListView();
  		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(new OnItemLongClickListener(){  
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 is the header and gets no dialog; returning true consumes the long
				// press, so no tap follows.
				if(position!=0) 
					showOptionsDialog(collectionItems[position].split(",")[0]); //显示选择对话框
				return true;
			}
		}); 
    	// The listeners capture this array, so it must stay effectively final; the nine buttons
    	// read its first nine indices.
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
				openFeedsPage(CollectionList.this,ContentHelper.getCategoryCode(indices[0]));
			} 
		});		 
		adButton2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openFeedsPage(CollectionList.this,ContentHelper.getCategoryCode(indices[1]));
			}
		});
		adButton3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openFeedsPage(CollectionList.this,ContentHelper.getCategoryCode(indices[2]));
			}
		});
		adButton4.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
				openFeedsPage(CollectionList.this,ContentHelper.getCategoryCode(indices[3]));
			}
		});    
		adButton5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openFeedsPage(CollectionList.this,ContentHelper.getCategoryCode(indices[4]));
			}
		});
		adButton6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openFeedsPage(CollectionList.this,ContentHelper.getCategoryCode(indices[5]));
			}
		});
		adButton7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openFeedsPage(CollectionList.this,ContentHelper.getCategoryCode(indices[6]));
			}
		});
		adButton8.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openFeedsPage(CollectionList.this,ContentHelper.getCategoryCode(indices[7]));
			}
		});
		adButton9.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openFeedsPage(CollectionList.this,ContentHelper.getCategoryCode(indices[8]));
			}
		});			
		adButton10.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {        			
				ActivityLauncher.start(CollectionList.this, UrlShow.class,"Url", "http://apps.example/tuijian.html?package=GengDuo", "", "","Task");
			}
		});	    
   }

	/**
	 * Returns true without inflating anything, so the menu has no items.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	protected void onDestroy() {
		super.onDestroy();
	}  
	/**
	 * The "title" marker at position 0 opens CollectionAdd; any other position splits off
	 * everything after the first comma, so a URL that contains commas stays whole.
	 */
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {  
		if(ValueUtil.isEqual(collectionItems[position], "title"))
		{  
			openActivity(CollectionAdd.class);	
		}
		else
			openUrl(collectionItems[position].split(",", 2)[1]);
		}
	protected void onPause() {
		super.onPause();
	}
	protected void onResume() {
		super.onResume(); 
		// This is the only place the list is built, so it covers both the first display and every
		// return from the add or edit screen.
		loadCollections();
	}
}
