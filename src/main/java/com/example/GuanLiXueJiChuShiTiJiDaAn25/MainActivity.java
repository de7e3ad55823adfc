/*
 * Home screen of the quiz app. onCreate binds the buttons and labels nine link buttons with
 * randomly chosen categories. It also counts visits in preferences, plays a welcome sound when the
 * hour has changed, and puts the quiz buttons behind a storage-permission check. Each onResume
 * runs the update check, handles a tapped notification and then posts a notification; the last two
 * share the NotificationID preference, so the posted notification alternates with the one last
 * opened. The visit count stored under BrowseFrequency decides, in onCreate and in the exit
 * dialog, whether the extra buttons appear.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25;

import android.Manifest;
import android.Wei.ActivityLauncher;
import android.Wei.ActivityStack;
import android.Wei.FileHelper;
import android.Wei.NotificationHelper;
import android.Wei.PreferenceHelper;
import android.Wei.RandomHelper;
import android.Wei.ValueUtil;
import android.Wei.VersionUtil;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.UrlShow;

public class MainActivity extends BaseActivity {
	/**
	 * Assigned in bindViews. The first four are the main actions; adButton1 to adButton9 get
	 * random category labels in onCreate, and adButton10 opens a fixed page.
	 */
	private Button classListButton,randomTopicButton,warehouseButton,recommendButton,adButton1,adButton2,adButton3,adButton4,adButton5,adButton6,adButton7,adButton8,adButton9,adButton10;
	/**
	 * Created only when the welcome sound is played; onDestroy releases it if it was set.
	 */
	private MediaPlayer welcomePlayer;
	/**
	 * Container for the category buttons, hidden while the visit count is below 22.
	 */
	private RelativeLayout adLayout;
	
	//退出确认对话框
	private void showExitDialog(){
		// The dialog is shown first, then its window content is replaced by the custom layout, and
		// the four buttons are looked up in that window rather than in the activity.
		final AlertDialog ad=new AlertDialog.Builder(this).create();
		ad.show();
		Window window =ad.getWindow();
		window.setContentView(R.layout.alert_dialog2); 
		Button Button01 = (Button)window.findViewById(R.id.Button01);
		Button01.setOnClickListener(new OnClickListener(){   
	         @Override  
	         public void onClick(View v)  
	         {  
	        	ad.cancel(); 
	         }
		});
		Button Button02 = (Button)window.findViewById(R.id.Button02);
		Button02.setOnClickListener(new OnClickListener(){   
	          @Override  
	          public void onClick(View v)  
	          {  
	        	  ActivityStack.exit(MainActivity.this);
	          }
		});
		Button Button03 = (Button)window.findViewById(R.id.Button03);
		Button Button04 = (Button)window.findViewById(R.id.Button04);
		Button03.setOnClickListener(new OnClickListener(){   
	          @Override  
	          public void onClick(View v)  
	          {  
	        	  ContentHelper.openWarehouseApp(MainActivity.this);
	          }
		});
		Button04.setOnClickListener(new OnClickListener(){   
	         @Override  
	         public void onClick(View v)  
	         {  
	        	 ContentHelper.openRecommendPage(MainActivity.this);
	         }
		});
		// Uses the same threshold as onCreate. Because onCreate has already incremented the count,
		// the value here is at least 1. Below 22, the warehouse and recommend buttons are removed
		// from the dialog entirely.
		int browseFrequency = ValueUtil.toInt(PreferenceHelper.getString(this, "BrowseFrequency", "0"));
		if (browseFrequency<22) {
			Button03.setVisibility(View.GONE);
			Button04.setVisibility(View.GONE);
		}
			
	}
	
	/**
	 * 检查是否已经给了权限
	 * @return 是否已授予读写权限
	 */
	private boolean hasStoragePermission() {
	    // Below Android 6.0, permissions are granted at install time, so true is returned without
	    // a runtime check. From 6.0 onward, both read and write must be granted.
	    boolean hasPermission = true;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        int write = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	        int read = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
	        hasPermission = write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED;
	    }
	    return hasPermission;
	}
	
	/**
	 * 请求权限
	 */
	private void requestStoragePermission(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Both permissions are requested together under request code 300. Below 6.0 nothing is
			// requested, matching hasStoragePermission, which already returns true there.
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 300);
		}
	}
	/**
	 * 初始化界面控件
	 */
	public void bindViews(){
		// This must run after setContentView, or every lookup returns null. These Button01 to
		// Button04 ids come from main_activity; the dialogs reuse the same ids but are searched
		// through their own windows.
		classListButton = (Button) findViewById(R.id.Button01);
		randomTopicButton=(Button) findViewById(R.id.Button02);
		warehouseButton = (Button)findViewById(R.id.Button03);
		recommendButton = (Button)findViewById(R.id.Button04);
		
		adLayout = (RelativeLayout) findViewById(R.id.adView);
		adButton1 = (Button)findViewById(R.id.ButtonAD1);
		adButton2 = (Button)findViewById(R.id.ButtonAD2);
		adButton3 = (Button)findViewById(R.id.ButtonAD3);
		adButton4 = (Button)findViewById(R.id.ButtonAD4);
		adButton5 = (Button)findViewById(R.id.ButtonAD5);
		adButton6 = (Button)findViewById(R.id.ButtonAD6);
		adButton7 = (Button)findViewById(R.id.ButtonAD7);
		adButton8 = (Button)findViewById(R.id.ButtonAD8);
		adButton9 = (Button)findViewById(R.id.ButtonAD9); 
		adButton10 = (Button)findViewById(R.id.ButtonAD10);
		
	}
	
	/**
	 * Tapping the background or the message only closes the dialog. Only Button01 requests the
	 * storage permissions before closing it.
	 */
	public void  showPermissionDialog(Context context, final String message) {
		final AlertDialog ad=new AlertDialog.Builder(context).create();
		ad.show();
		Window window =ad.getWindow();
		window.setContentView(R.layout.alert_dialog_permission); 
		RelativeLayout dialogLayout = (RelativeLayout)window.findViewById(R.id.RelativeLayout01);
		dialogLayout.setOnClickListener(new OnClickListener(){   
	          @Override  
	          public void onClick(View v)  
	          {  
	        	  ad.cancel();  
	          }
		});
		
		TextView TextView01 = (TextView) window.findViewById(R.id.TextView01);
		TextView01.setText(message);
		TextView01.setOnClickListener(new OnClickListener(){   
	          @Override  
	          public void onClick(View v)  
	          {  
	        	  ad.cancel();  
	          }
		});
		Button Button01 = (Button)window.findViewById(R.id.Button01);
		
		Button01.setOnClickListener(new OnClickListener(){   
	         @Override  
	         public void onClick(View v)  
	         {  
	        	 requestStoragePermission();
	             ad.cancel();  
	         }
		});
	}
	
	//打开问答界面
	public void openQuizActivity(Class<?> cls)
	{
		  // Every quiz screen starts with the same fixed string extras: class 1, grade 2, id 7,
		  // and zero correct and error counts.
		  Intent intent = new Intent();
	      intent.setClass(MainActivity.this, cls);
	      intent.putExtra("ClassId", "1");
	      intent.putExtra("Grade", "2");
	      intent.putExtra("id", "7");
	      intent.putExtra("Correct", "0");
	      intent.putExtra("ErrorTotal", "0");
	      startActivity(intent);
	}
	
	//打开网页界面
	public void openUrlActivity(Class<?> cls,String Url)
	{
		  Intent intent = new Intent();
	      intent.setClass(MainActivity.this, cls);
	      intent.putExtra("Url", Url);
	      startActivity(intent);
	}

	//检测更新情况
	protected void checkUpdate(){
		// Any exception is caught and ignored, so onResume still goes on to the notification
		// steps.
		try{
			final int versionCode = VersionUtil.getVersionCode(this);
			// A version code of 0 skips the whole check.
			if (versionCode!=0) {
				Time t=new Time();
				t.setToNow();
				String nowHour = t.hour+"";
				String nowMinute = t.minute+"";
				//下载APK
				String lastDownloadTimeString = PreferenceHelper.getString(this, "GuanLiXueJiChuShiTiJiDaAn25LastDownloadTime", "9999");
				final UpdateChecker checker=new UpdateChecker(MainActivity.this);
				// Only the hour of day is compared, so the download starts at most once per
				// distinct stored hour. For example, a stored "14" blocks a resume at 14:40 but
				// not one at 15:05. The default "9999" matches no hour, so the first run
				// downloads.
				boolean isDownloadAPK = ValueUtil.toInt(lastDownloadTimeString)!=ValueUtil.toInt(nowHour);
				if (isDownloadAPK) {
					checker.startDownload();
					PreferenceHelper.putString( MainActivity.this , "GuanLiXueJiChuShiTiJiDaAn25LastDownloadTime", nowHour);
				}
				//检测最新版本是否比已安装的版本高
				String versionText = FileHelper.readFile(Environment.getExternalStorageDirectory().getPath()+"/GuanLiXueJiChuShiTiJiDaAn25/versionCode.txt");
				double latestVersion = ValueUtil.toDouble(versionText);
				if (latestVersion != 0) {
					if(latestVersion>UpdateChecker.version){
						String lastPromptTimeString = PreferenceHelper.getString(this, "GuanLiXueJiChuShiTiJiDaAn25LastPromptTime", "9999");
						// Throttled by the minute: a stored "5" blocks every prompt during minute
						// 5 of any hour until another minute's value is stored.
						boolean isCheckUpdate = ValueUtil.toInt(lastPromptTimeString)!=ValueUtil.toInt(nowMinute);
						if (isCheckUpdate) {
							checker.checkUpdate();
							PreferenceHelper.putString( MainActivity.this , "GuanLiXueJiChuShiTiJiDaAn25LastPromptTime", nowMinute);
						}
					}
				}
			}
	   	}catch(Exception e){
			
		}
	}
	//处理通知点击
	protected void handleNotificationClick(){
		// Acts only when the launching intent carries NotificationValue1 "888", the value attached
		// by showNotification and MyService.
		if (ValueUtil.getStringExtra(this, "NotificationValue1", "0").equals("888")) {
			Time t=new Time();
			t.setToNow();
			String nowHour = t.hour+"";
			// The hour throttle stops repeated onResume calls with the same intent from reopening
			// the page within the same hour value.
			boolean isDiffrentTime = ValueUtil.toInt(PreferenceHelper.getString(this, "ClickNotificationTime", "9999"))!=ValueUtil.toInt(nowHour);
			if (isDiffrentTime) {
				PreferenceHelper.putString( MainActivity.this , "ClickNotificationTime", nowHour);
				String value2=ValueUtil.getStringExtra(this, "NotificationValue2", "0");
				// Value2 "111" opens a news page and switches NotificationID to "222". Value2
				// "222" opens a weather search and switches it back to "111". The next
				// showNotification therefore posts the other variant.
				if (value2.equals("111")) {
					openUrlActivity(UrlShow.class, "http://news.baidu.com/");
					PreferenceHelper.putString( MainActivity.this , "NotificationID", "222");
				}else if (value2.equals("222")) {
					openUrlActivity(UrlShow.class, "http://www.baidu.com/s?word=天气");
					PreferenceHelper.putString( MainActivity.this , "NotificationID", "111");
				}
			}
		}
	}
	//显示通知
	protected void showNotification(){
		// With nothing stored, the default is "111". The two calls differ only in the value2
		// extra, which handleNotificationClick reads back. Any other stored id posts nothing.
		String id = PreferenceHelper.getString(this, "NotificationID", "111");
		if (id.equals("111")) {
			NotificationHelper.show(this, R.drawable.ic_launcher, "管理学基础试题及答案", false,
					"0", "管理学基础试题及答案:", 
					"希望能帮助到您，祝您考试成功。。。", 
					MainActivity.class, "888", "111","","","",false);
		}else if (id.equals("222")) {
			NotificationHelper.show(this, R.drawable.ic_launcher, "管理学基础试题及答案", false,
					"0", "管理学基础试题及答案:", 
					"希望能帮助到您，祝您考试成功。。。", 
					MainActivity.class, "888", "222","","","",false);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, otherwise the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// All setup below shares one try with an empty catch. If an exception occurs, the
		// remaining steps are skipped without any message, including the listeners attached after
		// that point.
		try {
			bindViews();
			
			// Nine distinct indexes starting from 0, bounded by 30, one for each labelled button;
			// adButton10 keeps its layout text.
			final int[] categoryIndexes = RandomHelper.distinctRandom(0, 30, 9);
			adButton1.setText(ContentHelper.getCategoryName(categoryIndexes[0]));
			adButton2.setText(ContentHelper.getCategoryName(categoryIndexes[1]));
			adButton3.setText(ContentHelper.getCategoryName(categoryIndexes[2]));
			adButton4.setText(ContentHelper.getCategoryName(categoryIndexes[3]));
			adButton5.setText(ContentHelper.getCategoryName(categoryIndexes[4]));
			adButton6.setText(ContentHelper.getCategoryName(categoryIndexes[5]));
			adButton7.setText(ContentHelper.getCategoryName(categoryIndexes[6]));
			adButton8.setText(ContentHelper.getCategoryName(categoryIndexes[7]));
			adButton9.setText(ContentHelper.getCategoryName(categoryIndexes[8]));

			// Each listener reads the same final index array, so the page it opens matches the
			// label set above.
			adButton1.setOnClickListener(new OnClickListener(){
			      @Override
			      public void onClick(View v){
			    	  ContentHelper.openFeedsPage(MainActivity.this,ContentHelper.getCategoryCode(categoryIndexes[0]));
			      }
			});
			
			adButton2.setOnClickListener(new OnClickListener(){
			      @Override
			      public void onClick(View v){
			    	  ContentHelper.openFeedsPage(MainActivity.this,ContentHelper.getCategoryCode(categoryIndexes[1]));
			      }
			});
			
			adButton3.setOnClickListener(new OnClickListener(){
			      @Override
			      public void onClick(View v){
			    	  ContentHelper.openFeedsPage(MainActivity.this,ContentHelper.getCategoryCode(categoryIndexes[2]));
			      }
			});
			
			adButton4.setOnClickListener(new OnClickListener(){
			      @Override
			      public void onClick(View v){
			    	  ContentHelper.openFeedsPage(MainActivity.this,ContentHelper.getCategoryCode(categoryIndexes[3]));
			      }
			});
			
			adButton5.setOnClickListener(new OnClickListener(){
			      @Override
			      public void onClick(View v){
			    	  ContentHelper.openFeedsPage(MainActivity.this,ContentHelper.getCategoryCode(categoryIndexes[4]));
			      }
			});
			
			adButton6.setOnClickListener(new OnClickListener(){
			      @Override
			      public void onClick(View v){
			    	  ContentHelper.openFeedsPage(MainActivity.this,ContentHelper.getCategoryCode(categoryIndexes[5]));
			      }
			});
			
			adButton7.setOnClickListener(new OnClickListener(){
			      @Override
			      public void onClick(View v){
			    	  ContentHelper.openFeedsPage(MainActivity.this,ContentHelper.getCategoryCode(categoryIndexes[6]));
			      }
			});
			
			adButton8.setOnClickListener(new OnClickListener(){
			      @Override
			      public void onClick(View v){
			    	  ContentHelper.openFeedsPage(MainActivity.this,ContentHelper.getCategoryCode(categoryIndexes[7]));
			      }
			});
			
			adButton9.setOnClickListener(new OnClickListener(){
			      @Override
			      public void onClick(View v){
			    	  ContentHelper.openFeedsPage(MainActivity.this,ContentHelper.getCategoryCode(categoryIndexes[8]));
			      }
			});
			
			adButton10.setOnClickListener(new OnClickListener(){
			      @Override
			      public void onClick(View v){
			    	  ActivityLauncher.start(MainActivity.this, UrlShow.class,"Url", "http://www.appmaker.example/tuijian.html?package=GengDuo","","","Task");
			      }
			});
			//将安装包从资源复制到存储卡
			FileHelper.copyRawResource(this, "", "仓库管理系统.apk", R.raw.ckglxt12345);
			ActivityStack.add(this);
			// The count is incremented before the check. Creations 1 to 21 store values 1 to 21
			// and hide the extras; the 22nd stores 22 and leaves them visible. INVISIBLE keeps
			// their layout space, unlike GONE in the exit dialog.
			int browseFrequency = ValueUtil.toInt(PreferenceHelper.getString(this, "BrowseFrequency", "0"))+1;
			PreferenceHelper.putString( MainActivity.this , "BrowseFrequency", browseFrequency+"");
			//当浏览第n次时，显示仓库APP图标
			if (browseFrequency<22) {
				warehouseButton.setVisibility(View.INVISIBLE);
				recommendButton.setVisibility(View.INVISIBLE);
				adLayout.setVisibility(View.INVISIBLE);
			}
			
			//整点报时
			Time time = new Time();
			time.setToNow();
			int curHour = time.hour;
			// Plays only when the stored hour differs from the current hour.
			boolean isNeedSay = !ValueUtil.isEqual(PreferenceHelper.getString(this, "WelcomeWordsHour", "00"), ""+curHour);
			if (isNeedSay) { //开始播放
				try {
					FileHelper.copyRawResource(this, "db", "gg.wav", R.raw.gg);
					// This path must match the folder "db" and the file name given to
					// copyRawResource just above.
					String soundurlStr=Environment.getExternalStorageDirectory().getAbsolutePath()+"/db/gg.wav";
	    			welcomePlayer = new MediaPlayer();
	    			welcomePlayer.setDataSource(soundurlStr);
	  				welcomePlayer.prepare();
	  				welcomePlayer.start();
	  				// The hour is saved only after playback has started, so a failed copy or
	  				// prepare is retried on the next creation in the same hour.
	  				PreferenceHelper.putString( MainActivity.this , "WelcomeWordsHour", curHour+"");
	    		}catch (Exception e) {
	    			e.printStackTrace();
	    		}
			}
			// All four main buttons are gated the same way: without both storage permissions, they
			// show the explanation dialog instead of acting.
			classListButton.setOnClickListener(new OnClickListener(){
			      @Override
			      public void onClick(View v){
			    	  if (!hasStoragePermission()) {
			    		  showPermissionDialog(MainActivity.this,"管理学基础试题及答案需要读写考题，请授予本软件读写权。。。");
			    	  }else {
			    		  openQuizActivity(ClassList.class);
			    	  }
			      }
			});
			
			randomTopicButton.setOnClickListener(new OnClickListener(){
			      @Override
			      public void onClick(View v){
			    	  if (!hasStoragePermission()) {
			    		  showPermissionDialog(MainActivity.this,"管理学基础试题及答案需要读写考题，请授予本软件读写权。。。");
			    	  }else {
			    		  openQuizActivity(RandomTopicShow.class);
			    	  }
			      }
			});
			
			warehouseButton.setOnClickListener(new OnClickListener(){
			      @Override
			      public void onClick(View v){
			    	  if (!hasStoragePermission()) {
			    		  showPermissionDialog(MainActivity.this,"管理学基础试题及答案需要读写考题，请授予本软件读写权。。。");
			    	  }else {
			    		  ContentHelper.openWarehouseApp(MainActivity.this);
			    	  }
			      }
			});
			
			recommendButton.setOnClickListener(new OnClickListener(){
			      @Override
			      public void onClick(View v){
			    	  if (!hasStoragePermission()) {
			    		  showPermissionDialog(MainActivity.this,"管理学基础试题及答案需要读写考题，请授予本软件读写权。。。");
			    	  }else {
			    		  ContentHelper.openRecommendPage(MainActivity.this);
			    	  }
			      }
			});
		}catch (Exception e) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly; leaving always goes through the exit dialog.
		showExitDialog();
	}
	
	@Override
	protected void onResume() {
		// This runs on first start as well as on every return. The steps below rely on their own
		// stored hour or minute values to avoid repeating.
		super.onResume();
		//版本更新
		checkUpdate();
		//处理通知
		handleNotificationClick();
		//显示通知
		showNotification();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if (welcomePlayer != null)
			welcomePlayer.release();
		super.onDestroy();
	}
	
}
