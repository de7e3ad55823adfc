/*
 * Shows one tb_SMS row, chosen by the "id" extra, as a titled text page with an optional drawable
 * logo. onCreate reads the row, closes the database, and only then fills the title, text and
 * image.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25;

import android.Wei.DatabaseHelper;
import android.Wei.ResourceUtil;
import android.Wei.TextCodec;
import android.Wei.ValueUtil;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SMSShow extends BaseActivity {
	private int showId=0;
	private String content = "", title="", logo= "";
	private TextView contentView;
	private ImageView imageView;
	public void bindViews(){
		contentView=(TextView) findViewById(R.id.ContentTV);
		imageView=(ImageView) findViewById(R.id.imageView1);
	}
	@Override
	public void onBackPressed() {
		this.finish();
		System.exit(0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_show);
		bindViews();
		Bundle extras = this.getIntent().getExtras();
		// The id arrives as a string and is converted to an int before it goes into the where
		// clause.
		showId = ValueUtil.toInt(extras.getString("id"));
		
		DatabaseHelper db = new DatabaseHelper(this,
				"/GuanLiXueJiChuShiTiJiDaAn25/", "GuanLiXueJiChuShiTiJiDaAn25.db",
				R.raw.guanlixuejichushitijidaan25);
		Cursor cursor = db.query("name,logo,Content", "tb_SMS", 
				"where id="+showId, "");
		// If several rows match, the values of the last one remain. A failure while reading a row
		// keeps the values held before it, which start out empty.
		while(cursor.moveToNext()){
			try{
				title=cursor.getString(cursor.getColumnIndex("name"));
				logo=TextCodec.decode(cursor.getString(cursor.getColumnIndex("logo")));
				content=cursor.getString(cursor.getColumnIndex("Content"));
			} catch (Exception e) {
	        } 
		}
		cursor.close();
		db.close();
		
		setTitle(title+"--"+getString(R.string.app_name));
		// The leading spaces indent the first line of the text.
		contentView.setText("         "+content);
		// The decoded logo is used as a drawable name; when no such drawable exists the id is 0
		// and the image view is hidden.
		int logoid = ResourceUtil.getIdentifier(this, logo, "drawable",
				"com.example.GuanLiXueJiChuShiTiJiDaAn25");
		if (logoid != 0)
			imageView.setImageResource(logoid);
		else
			imageView.setVisibility(View.GONE);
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
