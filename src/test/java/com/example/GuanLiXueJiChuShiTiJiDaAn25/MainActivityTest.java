/*
 * Robolectric tests of the start screen MainActivity and what each start does: the launch counter
 * that reveals extra buttons, the welcome sound, the storage permission gate, exit dialogs, the
 * warehouse app, the update check, the alternating notification and the background service. State
 * carries between starts through preferences read and written by pref and setPref, files on
 * external storage and Robolectric's package manager. Several tests therefore open MainActivity
 * repeatedly and check what each start leaves behind. Hour-based checks compare with now, which
 * reads the clock the same way.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25;

import static com.example.GuanLiXueJiChuShiTiJiDaAn25.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.Wei.PreferenceHelper;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.CollectionAdd;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.CollectionEdit;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.EnterURL;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.UrlShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startShowsFourButtonsAndNineCategories() {
		grantStorage();
		// Storage is granted before the start, unlike in the test that checks the permission
		// dialog.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("分类练习", ((Button) activity.findViewById(R.id.Button01)).getText().toString());
		assertEquals("随机练习", ((Button) activity.findViewById(R.id.Button02)).getText().toString());
		assertEquals("仓库管理", ((Button) activity.findViewById(R.id.Button03)).getText().toString());
		assertEquals("更多推荐", ((Button) activity.findViewById(R.id.Button04)).getText().toString());
		Set<String> names = new HashSet<String>();
		int[] ids = { R.id.ButtonAD1, R.id.ButtonAD2, R.id.ButtonAD3, R.id.ButtonAD4, R.id.ButtonAD5, R.id.ButtonAD6,
				R.id.ButtonAD7, R.id.ButtonAD8, R.id.ButtonAD9 };
		for (int id : ids)
			names.add(((Button) activity.findViewById(id)).getText().toString());
		assertEquals(9, names.size());
		click(activity, R.id.ButtonAD1);
		int index = 0;
		// Finds the clicked button's name among the thirty categories to get its code. A name not
		// in the list would run the index past 29 and throw.
		while (!ContentHelper.getCategoryName(index).equals(text(activity, R.id.ButtonAD1)))
			index++;
		assertEquals("http://www.apphost.example/2345/Feeds/" + ContentHelper.getCategoryCode(index) + ".html",
				shadowOf(activity).getNextStartedActivity().getStringExtra("Url"));
	}

	/**
	 * These must match the file name and package that ContentHelper uses.
	 */
	private static final String APK_NAME = "仓库管理系统.apk";
	private static final String WAREHOUSE = "com.example.CangKuGuanLiXiTong12345";

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static File storage(String name) {
		return new File(Environment.getExternalStorageDirectory(), name);
	}

	// 时钟的当前小时或分钟，同 MainActivity 所读
	private static String now(boolean hour) {
		// Time.hour is 0 to 23 and minute is 0 to 59, turned into a plain decimal string, so eight
		// o'clock reads 8, not 08.
		Time time = new Time();
		time.setToNow();
		return "" + (hour ? time.hour : time.minute);
	}

	private static String pref(String key) {
		// The default none tells a missing key apart from any stored value, including an empty
		// one.
		return PreferenceHelper.getString(RuntimeEnvironment.getApplication(), key, "none");
	}

	private static void setPref(String key, String value) {
		PreferenceHelper.putString(RuntimeEnvironment.getApplication(), key, value);
	}

	private static void installWarehouse() {
		// Registering a PackageInfo with the shadow package manager makes getPackageInfo find the
		// warehouse package, so hasNoRelatedApp turns false.
		PackageInfo info = new PackageInfo();
		info.packageName = WAREHOUSE;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	private static View dialogView(int id) {
		// Dialog views are looked up in the latest dialog's own layout, where ids such as Button01
		// repeat ids used on the screen.
		return ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(id);
	}

	@Test
	public void launchCounterRevealsTheExtrasFromTheTwentySecondStart() {
		// The first start stores a count of 1 and copies the warehouse APK to the storage root.
		MainActivity first = open(MainActivity.class);
		assertEquals("1", pref("BrowseFrequency"));
		assertTrue(storage(APK_NAME).exists());
		click(first, R.id.ButtonAD10);
		assertEquals("http://www.appmaker.example/tuijian.html?package=GengDuo", next(first).getStringExtra("Url"));
		// With the count set to 20, the next start still hides Button03, Button04 and adView as
		// INVISIBLE, and the start after it shows them.
		setPref("BrowseFrequency", "20");
		MainActivity twentyFirst = open(MainActivity.class);
		assertEquals(View.INVISIBLE, twentyFirst.findViewById(R.id.Button03).getVisibility());
		assertEquals(View.INVISIBLE, twentyFirst.findViewById(R.id.Button04).getVisibility());
		assertEquals(View.INVISIBLE, twentyFirst.findViewById(R.id.adView).getVisibility());
		MainActivity twentySecond = open(MainActivity.class);
		assertTrue(shown(twentySecond, R.id.Button03));
		assertTrue(shown(twentySecond, R.id.Button04));
		assertTrue(shown(twentySecond, R.id.adView));
	}

	@Test
	public void welcomeSoundPlaysOncePerHourAndTheHourIsSavedOnlyWhenItStarted() {
		open(MainActivity.class);
		// 播放失败（此处无法解码）时不记小时，下次再试
		assertEquals("none", pref("WelcomeWordsHour"));
		// Giving the sound file a 300 ms duration lets playback start, and the current hour is
		// then saved.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(storage("db/gg.wav").getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(300, 0));
		open(MainActivity.class);
		assertEquals(now(true), pref("WelcomeWordsHour"));
		// With the hour saved, a further start in the same hour does not copy the sound file back.
		storage("db/gg.wav").delete();
		open(MainActivity.class);
		assertFalse(storage("db/gg.wav").exists());
	}

	@Test
	public void storagePermissionGatesTheFourButtons() {
		MainActivity main = open(MainActivity.class);
		// Without the permission, each of the four buttons shows the same request dialog. A
		// different view closes it for each button: Button01, TextView01, then RelativeLayout01
		// for the last two.
		for (int id : new int[] { R.id.Button01, R.id.Button02, R.id.Button03, R.id.Button04 }) {
			click(main, id);
			assertEquals("管理学基础试题及答案需要读写考题，请授予本软件读写权。。。",
					((TextView) dialogView(R.id.TextView01)).getText().toString());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialogView(id == R.id.Button01 ? R.id.Button01 : id == R.id.Button02 ? R.id.TextView01 : R.id.RelativeLayout01).performClick();
			assertFalse(dialog.isShowing());
		}
		// The request asks for write and then read storage, in that order.
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE },
				shadowOf(main).getLastRequestedPermission().requestedPermissions);
		// Cleared so that next returns only intents from clicks made after the grant.
		shadowOf(main).clearNextStartedActivities();
		grantStorage();
		click(main, R.id.Button01);
		Intent intent = next(main);
		assertEquals(ClassList.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("Grade"));
		click(main, R.id.Button02);
		assertEquals(RandomTopicShow.class.getName(), next(main).getComponent().getClassName());
		click(main, R.id.Button03);
		// With the warehouse package missing, Button03 starts the install intent carrying the APK
		// MIME type.
		assertEquals("application/vnd.android.package-archive", next(main).getType());
		click(main, R.id.Button04);
		assertTrue(next(main).getStringExtra("Url").contains("tuijian.html"));
	}

	@Test
	public void exitDialogsCloseLeaveOrOpenTheExtras() {
		MainActivity main = open(MainActivity.class);
		ClassList other = open(ClassList.class, "Grade", "2");
		// With the count still low, the exit dialog hides Button03 as GONE. Button01 just closes
		// the dialog, and Button02 finishes both MainActivity and the other open screen.
		main.onBackPressed();
		assertEquals(View.GONE, dialogView(R.id.Button03).getVisibility());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialogView(R.id.Button01).performClick();
		assertFalse(dialog.isShowing());
		main.onBackPressed();
		dialogView(R.id.Button02).performClick();
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
		// With the count at 21, the quiz screen's exit dialog shows the extras: Button03 installs
		// the warehouse APK, Button04 opens the recommend page and Button02 finishes the screen.
		setPref("BrowseFrequency", "21");
		RandomTopicShow topic = open(RandomTopicShow.class, "Correct", "0", "ErrorTotal", "0");
		shadowOf(topic).clearNextStartedActivities();
		topic.onBackPressed();
		assertTrue(dialogView(R.id.Button04).isShown());
		dialogView(R.id.Button03).performClick();
		assertEquals("application/vnd.android.package-archive", next(topic).getType());
		dialogView(R.id.Button04).performClick();
		assertTrue(next(topic).getStringExtra("Url").contains("tuijian.html"));
		dialogView(R.id.Button02).performClick();
		assertTrue(topic.isFinishing());
	}

	@Test
	public void warehouseAppOpensWhenInstalledElseItsApkGoesToTheInstaller() {
		Context context = RuntimeEnvironment.getApplication();
		// Called with the application context, so the new-task flag matters. With the package
		// missing, the install intent carries the APK file on storage.
		ContentHelper.openWarehouseApp(context);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(storage(APK_NAME).getPath(), install.getData().getPath());
		assertTrue(ContentHelper.hasNoRelatedApp(context));
		installWarehouse();
		assertFalse(ContentHelper.hasNoRelatedApp(context));
		// Once the package is installed, the call goes to the package's MainActivity instead.
		ContentHelper.openWarehouseApp(context);
		assertEquals(WAREHOUSE + ".MainActivity",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateCheckFetchesTheVersionFileOncePerHourAndOffersANewerVersion() throws IOException {
		DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.DOWNLOAD_SERVICE);
		// The first start queues one download to the version file and stores the hour. No dialog
		// appears because no file exists yet.
		open(MainActivity.class);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals(storage("GuanLiXueJiChuShiTiJiDaAn25/versionCode.txt").getPath(),
				shadowOf(shadowOf(downloads).getRequest(0)).getDestination().getPath());
		assertEquals(now(true), pref("GuanLiXueJiChuShiTiJiDaAn25LastDownloadTime"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Writes 0, 1 and 2 and starts after each. Only 2 exceeds version 1, so exactly one dialog
		// is shown, and no further download is queued within the same hour. The trailing newline
		// is read without harm.
		for (String version : new String[] { "0", "1", "2" }) {
			storage("GuanLiXueJiChuShiTiJiDaAn25").mkdirs();
			try (FileWriter writer = new FileWriter(storage("GuanLiXueJiChuShiTiJiDaAn25/versionCode.txt"))) {
				writer.write(version + "\n");
			}
			open(MainActivity.class);
		}
		assertEquals(1, shadowOf(downloads).getRequestCount());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		// A further start in the same minute shows no second dialog.
		MainActivity sameMinute = open(MainActivity.class);
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		// The positive button's listener runs after the main looper idles, and it starts the APK
		// address.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(next(sameMinute).getDataString().endsWith(".apk"));
	}

	@Test
	public void notificationAlternatesBetweenTheNewsAndWeatherPages() {
		open(MainActivity.class);
		// The first notification's tap intent carries NotificationValue1 888. Starting from it
		// opens the news page and stores 222 as the NotificationID, which the new notification
		// carries as NotificationValue2.
		Notification notification = notifications().get(0);
		assertEquals("管理学基础试题及答案:", notification.extras.getString(Notification.EXTRA_TITLE));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("888", tap.getStringExtra("NotificationValue1"));
		MainActivity fromTap = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		assertEquals("http://news.baidu.com/", next(fromTap).getStringExtra("Url"));
		assertEquals("222", pref("NotificationID"));
		tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals("222", tap.getStringExtra("NotificationValue2"));
		// 同一小时内再点通知不再打开网页
		fromTap = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		assertNull(next(fromTap));
		// 99 differs from any hour that now can return, so the stored click hour no longer
		// matches. The tap then opens the weather search in UrlShow and switches NotificationID to
		// 111.
		setPref("ClickNotificationTime", "99");
		fromTap = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		Intent page = next(fromTap);
		assertEquals(UrlShow.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.baidu.com/s?word=天气", page.getStringExtra("Url"));
		assertEquals("111", pref("NotificationID"));
	}

	@Test
	public void serviceNotifiesOnlyWhileTheWarehouseAppIsMissingThenEnds() {
		// The service run ends through exits. While the warehouse package is missing, it posts the
		// news notification.
		assertTrue(exits(() -> Robolectric.buildService(MyService.class).create().startCommand(0, 1)));
		assertEquals("今日新闻:", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		installWarehouse();
		assertTrue(exits(() -> Robolectric.buildService(MyService.class).create().startCommand(0, 2)));
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void optionsMenusInflate() {
		// Each screen's options menu is inflated into a RoboMenu and must report true.
		Activity[] screens = { open(MainActivity.class), open(ClassList.class, "Grade", "2"), open(EnterURL.class),
				open(CollectionAdd.class), open(CollectionEdit.class, "id", "1") };
		for (Activity screen : screens)
			assertTrue(screen.onCreateOptionsMenu(new RoboMenu(screen)));
	}
}
