/*
 * Robolectric tests of the in-app browser screens: the page view UrlShow, URL entry, bookmark add,
 * edit and list, the history list and the feeds page. Each test opens screens through the static
 * helpers imported from Screens and drives them by clicks, typed text, long presses and dialog
 * buttons. It then checks the next started intent, the latest toast, saved preferences or the list
 * rows read by rows. Page loads are simulated by visit, because Robolectric's WebView fetches
 * nothing, so history changes appear only after visit fires onPageFinished.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25;

import static com.example.GuanLiXueJiChuShiTiJiDaAn25.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Wei.DatabaseHelper;
import android.Wei.PreferenceHelper;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.BrowsingRecordList;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.CollectionAdd;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.CollectionEdit;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.CollectionList;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.EnterURL;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.FeedsShow;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.UrlShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	/**
	 * Formatted once when the class loads, in the same year-month-day form the list rows show for
	 * entries made during the test.
	 */
	private static final String TODAY = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());

	// 每行的两段文字："标题行 | 日期和网址"
	private static List<String> rows(ListActivity list) {
		// Each adapter item is a Map keyed by the row layout's view ids: TextView03 holds the
		// number and title, and TextView02 holds the date and the address without its scheme.
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
			rows.add(row.get("TextView03") + " | " + row.get("TextView02"));
		}
		return rows;
	}

	/**
	 * Removes and returns the oldest started intent not yet taken, or null when none is left, so
	 * each call consumes one.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	// 网页加载完成，如同 WebView 所做
	private static WebView visit(Activity page, String url) {
		WebView webView = page.findViewById(R.id.webView1);
		// A null url finishes whatever the page already loaded, such as the address from its Url
		// extra.
		if (url != null)
			webView.loadUrl(url);
		// Robolectric's WebView loads nothing, so the page's own WebViewClient is called by hand
		// with the shadow's current URL to run what the screen does after a load.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
		return webView;
	}

	private static void longPress(ListActivity list, int position) {
		ListView view = list.getListView();
		// The listener is reached with a null row view and id 0, so only the position carries
		// information.
		view.getOnItemLongClickListener().onItemLongClick(view, null, position, 0);
	}

	private static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Dialog button clicks are delivered as a message on the main looper, so idling it runs
		// the listener before the test checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void pageViewRecordsVisitsAndHandsLinksToTheSystem() {
		// Loading one, Two, then one again leaves two history rows with one first. A repeated
		// address becomes a single row that moves to the top, and the capital in Two is kept.
		UrlShow page = open(UrlShow.class, "Url", "http://a.example/one");
		WebView webView = visit(page, null);
		assertEquals("http://a.example/one", shadowOf(webView).getLastLoadedUrl());
		assertEquals("http://a.example/one", PreferenceHelper.getString(page, "CurrentURL", ""));
		visit(page, "http://a.example/Two");
		visit(page, "http://a.example/one");
		assertEquals(Arrays.asList("1.http://a.example/one | " + TODAY + "  a.example/one",
				"2.http://a.example/Two | " + TODAY + "  a.example/Two"), rows(open(BrowsingRecordList.class)));
		// true means the page hands the tel link to the system instead of loading it, as the
		// started intent's data shows. An http link returns false and stays in the WebView.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
		assertEquals("tel:10086", next(page).getDataString());
		assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://b.example/"));
		shadowOf(webView).getDownloadListener().onDownloadStart("http://b.example/f.zip", "", "", "", 0);
		assertEquals("http://b.example/f.zip", next(page).getDataString());
		// 没有可以处理短信链接的应用
		shadowOf(page.getApplication()).checkActivities(true);
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "sms:10086"));
		assertEquals("没有可以打开此链接的应用！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyKeepsTheNewestTwoHundred() {
		UrlShow page = open(UrlShow.class, "Url", "http://a.example/new");
		// Rows are inserted straight into the history table of website.db, all with the same time,
		// so the list grows to 301 before any visit.
		DatabaseHelper db = new DatabaseHelper(page, "/GuanLiXueJiChuShiTiJiDaAn25/", "website.db", R.raw.website);
		for (int i = 1; i <= 301; i++)
			db.insert("tb_BrowsingRecord", "UpdateTime,Url,Title", "'2026-01-01 08:00:00','http://a.example/" + i + "','t'");
		db.close();
		assertEquals(301, rows(open(BrowsingRecordList.class)).size());
		// One visit trims history to 200 rows: the new visit first, then 199 inserted rows from
		// the 301st down to the 103rd, so rows 1 to 102 are gone. The 200th row shows title t, the
		// date only, and the address without its scheme.
		visit(page, null);
		List<String> rows = rows(open(BrowsingRecordList.class));
		assertEquals(200, rows.size());
		assertTrue(rows.get(0).startsWith("1.http://a.example/new |"));
		assertEquals("200.t | 2026-01-01  a.example/103", rows.get(199));
	}

	@Test
	public void pageViewButtons() {
		final UrlShow page = open(UrlShow.class, "Url", "http://a.example/");
		WebView webView = visit(page, null);
		// 控制栏起初隐藏，返回键和横屏切换它们
		assertFalse(shown(page, R.id.LinearLayout01));
		page.onBackPressed();
		assertTrue(shown(page, R.id.LinearLayout03));
		Configuration landscape = new Configuration(page.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		page.onConfigurationChanged(landscape);
		assertFalse(shown(page, R.id.LinearLayout02));
		// Pressing Button02 twice on one page first adds and then updates the same bookmark. The
		// bookmark list therefore holds its fixed add row plus one entry, two rows in all.
		click(page, R.id.Button02);
		assertEquals("添加收藏成功！", ShadowToast.getTextOfLatestToast());
		click(page, R.id.Button02);
		assertEquals("更新收藏成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows(open(CollectionList.class)).size());
		click(page, R.id.button4);
		assertEquals("http://www.app-portal.example/2345/Feeds/tj.html", shadowOf(webView).getLastLoadedUrl());
		click(page, R.id.Button07);
		assertTrue(shadowOf(webView).getLastLoadedUrl().contains("tuijian.html"));
		// Button01, Button03 and Button04 open the URL entry, bookmark list and history screens,
		// paired with the classes by index.
		int[] buttons = { R.id.Button01, R.id.Button03, R.id.Button04 };
		Class<?>[] screens = { EnterURL.class, CollectionList.class, BrowsingRecordList.class };
		for (int i = 0; i < 3; i++) {
			click(page, buttons[i]);
			assertEquals(screens[i].getName(), next(page).getComponent().getClassName());
		}
		click(page, R.id.Button08);
		assertEquals("http://www.app-portal.example/CangKuGuanLiXiTong12345/CangKuGuanLiXiTong12345.apk", next(page).getDataString());
		// The close button's click runs inside exits, and afterwards CurrentURL holds 0 and the
		// page is finishing.
		assertTrue(exits(() -> click(page, R.id.Button06)));
		assertEquals("0", PreferenceHelper.getString(page, "CurrentURL", ""));
		assertTrue(page.isFinishing());
	}

	@Test
	public void enteringAUrlOpensItOrASearch() {
		String[][] cases = { { "example.org", "http://example.org" },
				{ "a.example/Path?Q=X", "http://a.example/Path?Q=X" }, { "https://a.example/", "https://a.example/" },
				{ " 管理 学#1", "http://www.baidu.com/s?word=%E7%AE%A1%E7%90%86%20%E5%AD%A6%231" } };
		for (String[] each : cases) {
			EnterURL enter = open(EnterURL.class);
			type(enter, R.id.EditText01, each[0]);
			click(enter, R.id.Button01);
			assertEquals(each[1], next(enter).getStringExtra("Url"));
		}
		// A fresh entry screen shows the last input without its leading space. An input of only a
		// dot and spaces is rejected with a toast and starts nothing.
		EnterURL enter = open(EnterURL.class);
		assertEquals("管理 学#1", text(enter, R.id.EditText01));
		type(enter, R.id.EditText01, " . ");
		click(enter, R.id.Button01);
		assertEquals("\n\n请输入网址或者关键词！\n\n", ShadowToast.getTextOfLatestToast());
		assertNull(next(enter));
		click(enter, R.id.Button03);
		assertEquals(CollectionList.class.getName(), next(enter).getComponent().getClassName());
		click(enter, R.id.Button04);
		assertEquals(BrowsingRecordList.class.getName(), next(enter).getComponent().getClassName());
		click(enter, R.id.Button05);
		assertTrue(enter.isFinishing());
	}

	@Test
	public void addingABookmarkChecksItsFieldsAndKeepsQuotes() {
		// The empty title is checked before the address. ab is refused as an address while the
		// screen stays open, and a dotted address with commas and an apostrophe is accepted.
		CollectionAdd add = open(CollectionAdd.class);
		click(add, R.id.Button01);
		assertEquals("\n\n请输入网址标题！\n\n", ShadowToast.getTextOfLatestToast());
		type(add, R.id.EditText01, "Tom's 站");
		type(add, R.id.EditText02, "ab");
		click(add, R.id.Button01);
		assertEquals("\n\n请输入网址！\n\n", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		type(add, R.id.EditText02, "b.example/it's?a=1,2");
		click(add, R.id.Button01);
		assertEquals("添加收藏成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		CollectionList list = open(CollectionList.class);
		assertEquals("1.Tom's 站 | " + TODAY + "  b.example/it's?a=1,2", rows(list).get(1));
		shadowOf(list.getListView()).performItemClick(1);
		assertEquals("http://b.example/it's?a=1,2", next(list).getStringExtra("Url"));
	}

	@Test
	public void bookmarksListOpensAddsEditsAndDeletes() {
		CollectionAdd add = open(CollectionAdd.class);
		type(add, R.id.EditText01, "甲");
		type(add, R.id.EditText02, "https://a.example/");
		click(add, R.id.Button01);
		type(add, R.id.EditText01, "乙");
		type(add, R.id.EditText02, "http://b.example/");
		click(add, R.id.Button01);
		CollectionList list = open(CollectionList.class);
		// Newest bookmarks come first after the fixed add row, so 乙 precedes 甲. Clicking row 0
		// opens the add screen.
		assertEquals(Arrays.asList("     添加收藏 | 最好用的网址收藏夹。。。", "1.乙 | " + TODAY + "  b.example/",
				"2.甲 | " + TODAY + "  a.example/"), rows(list));
		shadowOf(list.getListView()).performItemClick(0);
		assertEquals(CollectionAdd.class.getName(), next(list).getComponent().getClassName());
		// On a long press the negative button edits and the positive button deletes. Editing row 2
		// opens CollectionEdit filled with 甲's title and address.
		longPress(list, 2);
		answer(DialogInterface.BUTTON_NEGATIVE);
		CollectionEdit edit = follow(list);
		assertEquals("甲", text(edit, R.id.EditText01));
		assertEquals("https://a.example/", text(edit, R.id.EditText02));
		type(edit, R.id.EditText01, "丙");
		type(edit, R.id.EditText02, "c.example");
		click(edit, R.id.Button01);
		assertEquals("更新收藏成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		// Deleting row 1 removes 乙, leaving only 丙 with its address as typed, without a scheme.
		longPress(list, 1);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("     添加收藏 | 最好用的网址收藏夹。。。", "1.丙 | " + TODAY + "  c.example"), rows(list));
	}

	@Test
	public void editingABookmarkChecksItsFields() {
		// A title of one space counts as empty. With a title typed but the address field left as
		// loaded for id 1, the address check fails and the screen stays open.
		CollectionEdit edit = open(CollectionEdit.class, "id", "1");
		type(edit, R.id.EditText01, " ");
		click(edit, R.id.Button01);
		assertEquals("\n\n请输入网址标题！\n\n", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.EditText01, "甲");
		click(edit, R.id.Button01);
		assertEquals("\n\n请输入网址！\n\n", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void historyListOpensAndDeletesVisits() {
		UrlShow page = open(UrlShow.class, "Url", "http://a.example/");
		// Two visits list b first and a second. A long press on row 0 asks for confirmation, and
		// the positive button removes b.
		visit(page, null);
		visit(page, "http://b.example/");
		BrowsingRecordList history = open(BrowsingRecordList.class);
		shadowOf(history.getListView()).performItemClick(1);
		assertEquals("http://a.example/", next(history).getStringExtra("Url"));
		longPress(history, 0);
		assertEquals("是否删除这条记录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("1.http://a.example/ | " + TODAY + "  a.example/"), rows(history));
	}

	@Test
	public void feedsLoadACategoryPageAndRecordIt() {
		// FeedsShow is opened with an empty extra and loads a category on its own, so only the
		// address pattern with a lowercase code is checked.
		final FeedsShow feeds = open(FeedsShow.class, "", "");
		String url = shadowOf((WebView) feeds.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertTrue(url.matches("http://www\\.apphost\\.example/2345/Feeds/[a-z]+\\.html"));
		WebView webView = visit(feeds, null);
		shadowOf(feeds.getApplication()).checkActivities(true);
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
		assertEquals("没有可以打开此链接的应用！", ShadowToast.getTextOfLatestToast());
		assertEquals("1." + url + " | " + TODAY + "  " + url.substring(7), rows(open(BrowsingRecordList.class)).get(0));
		click(feeds, R.id.Button02);
		assertEquals("添加收藏成功！", ShadowToast.getTextOfLatestToast());
		// As in UrlShow, the close button ends the screen and resets CurrentURL to 0.
		assertTrue(exits(() -> click(feeds, R.id.CloseButton)));
		assertEquals("0", PreferenceHelper.getString(feeds, "CurrentURL", ""));
	}

	@Test
	public void browserCategoryButtonsOpenFeedsPages() {
		// Each browser screen carries the same category bar: nine distinct names on ButtonAD1 to
		// ButtonAD9, with ButtonAD9 opening a feeds page and ButtonAD10 the recommend page.
		List<Activity> screens = Arrays.asList(open(EnterURL.class), open(CollectionList.class), open(CollectionAdd.class),
				open(CollectionEdit.class, "id", "1"), open(BrowsingRecordList.class));
		int[] ids = { R.id.ButtonAD1, R.id.ButtonAD2, R.id.ButtonAD3, R.id.ButtonAD4, R.id.ButtonAD5, R.id.ButtonAD6,
				R.id.ButtonAD7, R.id.ButtonAD8, R.id.ButtonAD9 };
		for (Activity screen : screens) {
			Set<String> names = new HashSet<String>();
			for (int id : ids)
				names.add(text(screen, id));
			assertEquals(9, names.size());
			// Cleared so that next returns the intent from this screen's clicks rather than one
			// left over from opening the screens.
			shadowOf(screen).clearNextStartedActivities();
			click(screen, R.id.ButtonAD9);
			assertTrue(next(screen).getStringExtra("Url").startsWith("http://www.apphost.example/2345/Feeds/"));
			click(screen, R.id.ButtonAD10);
			assertTrue(next(screen).getStringExtra("Url").contains("tuijian.html"));
		}
	}
}
