/*
 * Lists rows of tb_SMS from the bundled database, either those of one ClassId or those whose name
 * or Explanation contains a search keyword, and opens a detail screen for the tapped row. onCreate
 * does all the setup: it binds views, labels nine promotional buttons from randomly drawn category
 * indexes, counts visits to decide whether the ad bar shows, then queries and builds the list and
 * wires up search. A search starts this same activity again with a "key" extra, so each search
 * rebuilds the list through onCreate. listIds maps list positions back to a row id and ClassId for
 * onItemClick.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25;

import android.Wei.ActivityLauncher;
import android.Wei.ActivityStack;
import android.Wei.DatabaseHelper;
import android.Wei.PreferenceHelper;
import android.Wei.RandomHelper;
import android.Wei.ResourceUtil;
import android.Wei.TextCodec;
import android.Wei.ToastHelper;
import android.Wei.ValueUtil;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.UrlShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSList extends ContentHelper implements OnItemClickListener{
	private ListView listView=null;
	private int classId=0;
	/**
	 * Holds "id,ClassId" for each list row, e.g. "12,5", at the row's adapter position; onCreate
	 * fills it in query order and onItemClick reads it.
	 */
	private String[] listIds = new String[600];
	/**
	 * Stays "0" when no "key" extra is given, and "0" means no search, so the list filters by
	 * classId instead.
	 */
	private String keyword = "";
	private EditText searchInput;
	private Button searchButton,refreshButton,adButton1,adButton2,adButton3, adButton4,
	adButton5,adButton6,adButton7,adButton8,adButton9,adButton10;
	private RelativeLayout adLayout;
	/**
	 * An empty string only shows a toast. Otherwise the activity is started again with the keyword
	 * as "key". No ClassId is passed, but a keyword other than "0" replaces the class filter
	 * anyway.
	 */
	private void search(String str){
		if(str.length()<1){
			ToastHelper.show(this, "请输入搜索关键词", 0,
					200, 1);
		}
		else{
			ToastHelper.show(this, "当前搜索的是"+str, 0,
					200, 1);
			Intent intent = new Intent();
			intent.setClass(this, SMSList.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("key", str);
			startActivity(intent);
		}
	}
	public void bindViews(){
		searchInput=(EditText)findViewById(R.id.ETSearch);
		searchButton=(Button)findViewById(R.id.searchButton);
		refreshButton=(Button)findViewById(R.id.shuaxinButton);
		
		adLayout = (RelativeLayout) findViewById(R.id.adView);
		adButton1=(Button)findViewById(R.id.ButtonAD1);
		adButton2=(Button)findViewById(R.id.ButtonAD2);
		adButton3=(Button)findViewById(R.id.ButtonAD3);
		adButton4=(Button)findViewById(R.id.ButtonAD4);
		adButton5=(Button)findViewById(R.id.ButtonAD5);
		adButton6=(Button)findViewById(R.id.ButtonAD6);
		adButton7=(Button)findViewById(R.id.ButtonAD7);
		adButton8=(Button)findViewById(R.id.ButtonAD8);
		adButton9=(Button)findViewById(R.id.ButtonAD9);
		adButton10=(Button)findViewById(R.id.ButtonAD10);
	}
	@Override
	public void onBackPressed() {
		ActivityStack.exit(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);    
		this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		bindViews();
		// The nine indexes are drawn once per creation. Button n shows
		// getCategoryName(indexes[n-1]) and its click passes getCategoryCode of that same index,
		// so each label stays paired with its target; the array is final so the listeners can
		// capture it.
		final int[] indexes = RandomHelper.distinctRandom(0, 30, 9);
		adButton1.setText(getCategoryName(indexes[0]));
		adButton2.setText(getCategoryName(indexes[1]));
		adButton3.setText(getCategoryName(indexes[2]));
		adButton4.setText(getCategoryName(indexes[3]));
		adButton5.setText(getCategoryName(indexes[4]));
		adButton6.setText(getCategoryName(indexes[5]));
		adButton7.setText(getCategoryName(indexes[6]));
		adButton8.setText(getCategoryName(indexes[7]));
		adButton9.setText(getCategoryName(indexes[8]));
		adButton1.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				openFeedsPage(SMSList.this, getCategoryCode(indexes[0]));
			}});
		adButton2.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				openFeedsPage(SMSList.this, getCategoryCode(indexes[1]));
			}});
		adButton3.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				openFeedsPage(SMSList.this, getCategoryCode(indexes[2]));
			}});
		adButton4.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				openFeedsPage(SMSList.this, getCategoryCode(indexes[3]));
			}});
		adButton5.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				openFeedsPage(SMSList.this, getCategoryCode(indexes[4]));
			}});
		adButton6.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				openFeedsPage(SMSList.this, getCategoryCode(indexes[5]));
			}});
		adButton7.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				openFeedsPage(SMSList.this, getCategoryCode(indexes[6]));
			}});
		adButton8.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				openFeedsPage(SMSList.this, getCategoryCode(indexes[7]));
			}});
		adButton9.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				openFeedsPage(SMSList.this, getCategoryCode(indexes[8]));
			}});
		adButton10.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The tenth button gets no category label and always opens this fixed page in
				// UrlShow.
				ActivityLauncher.start(SMSList.this, UrlShow.class, "Url", 
					"http://www.apps.example/tuijian.html?package=GengDuo", "", "", "Task");
			}});
		
		ActivityStack.add(this);
		// The counter is stored as a string and goes up on every creation, including the relaunch
		// caused by each search. On the first run the default "0" gives 1, so the bar is hidden;
		// once the stored value reaches "21", times is 22 and the bar stays visible.
		int times = ValueUtil.toInt(PreferenceHelper.getString(this, "BrowseFrequency", "0"))+1;
		PreferenceHelper.putString(this, "BrowseFrequency", ""+times);
		// the ad bar only shows after the list has been opened often enough
		if(times<22)
			adLayout.setVisibility(View.GONE);
		
		classId=ValueUtil.getIntExtra(this, "ClassId", 0);
		keyword = ValueUtil.getStringExtra(this,"key", "0");
		// The default filter is the passed ClassId, or 0 when that extra is absent.
		String where ="where ClassId="+classId;
		if(!ValueUtil.isEqual(keyword,"0")){
			// quotes are doubled so the keyword stays inside the SQL string literal
			String escaped = keyword.replace("'", "''");
			where ="where name like '%"+escaped+"%' or Explanation like '%"+escaped+"%'";
		}
		
		DatabaseHelper db = new DatabaseHelper(this,
				"/GuanLiXueJiChuShiTiJiDaAn25/", "GuanLiXueJiChuShiTiJiDaAn25.db",
				R.raw.guanlixuejichushitijidaan25);
		// Ascending id order fixes both the on-screen order and the listIds indexes.
		Cursor cursor = db.query("id,name,ClassId,Content", "tb_SMS",
				where, "order by id asc");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int i=0;
		while (cursor.moveToNext()) { 
			// i advances once per row in step with list.add, so listIds[i] lines up with adapter
			// position i.
			listIds[i]=cursor.getString(cursor.getColumnIndex("id"))+","+
					cursor.getString(cursor.getColumnIndex("ClassId")); 
			i++;
			Map<String, Object> map = new HashMap<String, Object>();
			
			// Looked up for each row; if the drawable is not found the id is 0 and the row map
			// gets no image entry.
			int imgid = ResourceUtil.getIdentifier(this, "expand", "drawable",
					"com.example.GuanLiXueJiChuShiTiJiDaAn25");
			if (imgid != 0)
				map.put("ImageView01", imgid);
			// Row text is the id, a separator and the decoded name, e.g. "12、" followed by the
			// name.
			map.put("TextView03",
					cursor.getString(cursor.getColumnIndex("id"))+"、"+
					TextCodec.decode(cursor.getString(cursor.getColumnIndex("name"))));
			list.add(map);
		}
		setListAdapter(new SimpleAdapter(this, list, R.layout.list_row,
				new String[] { "ImageView01", "TextView02", "TextView03"},
				new int[] { R.id.ImageView01, R.id.TextView02,
						R.id.TextView03 })); 
		listView=getListView();
		listView.setOnItemClickListener(this);
		// The rows have already been copied into maps, so the cursor and database can be closed
		// once the adapter is set.
		cursor.close();
		db.close();
		
		
		searchButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				search(searchInput.getText().toString());
			}
		});
		// Refresh reruns the same search with the current input, so an empty box only shows the
		// toast.
		refreshButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				search(searchInput.getText().toString());
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The second field of the stored pair is ClassId: class 5 opens PoemsShow and any other
		// class opens TopicShow. The first field, the row id, is sent as the "id" extra.
		if(listIds[position].split(",")[1].equals("5"))
			intent.setClass(this, PoemsShow.class);
		else
			intent.setClass(this, TopicShow.class);
		intent.putExtra("id", listIds[position].split(",")[0]);
		intent.putExtra("Correct", "0");
		intent.putExtra("ErrorTotal", "0");
		startActivity(intent);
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
