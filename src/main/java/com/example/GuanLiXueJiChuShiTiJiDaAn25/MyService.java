/*
 * Each time it is started, this service posts a news notification, but only when ContentHelper
 * reports no related app, and then ends the process with System.exit.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25;

import android.Wei.NotificationHelper;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class MyService extends Service {
	Context context;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context=this.getApplicationContext();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
        if (ContentHelper.hasNoRelatedApp(this)) {
        	// The extras "888" and "111" are the values MainActivity.handleNotificationClick reads
        	// to open the news page.
        	NotificationHelper.show(this, R.drawable.ic_launcher, "今日新闻", false,
            		"0", "今日新闻:", "了解今日最新新闻。。。",
            		 MainActivity.class, "888", "111","","","",false);
		}
        System.exit(0);
	}


}
