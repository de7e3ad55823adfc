/*
 * Robolectric tests of the quiz screens over the app's question database: class lists by grade,
 * question and article lists with search, single and multiple choice questions with their answers
 * and running tally, random practice, web searches from answers, articles, item views and the
 * category bar. Screens are reached either by clicking through from MainActivity and taking the
 * started screen with follow, or by opening them directly with the extras they read. These extras
 * include Grade, ClassId, id, Correct, ErrorTotal and OptionsId. List contents are checked through
 * the TextView03 text of each adapter row.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25;

import static com.example.GuanLiXueJiChuShiTiJiDaAn25.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Wei.PreferenceHelper;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.FeedsShow;
import com.example.GuanLiXueJiChuShiTiJiDaAn25.Browser.UrlShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	private static List<Object> rows(ListActivity list) {
		List<Object> rows = new ArrayList<Object>();
		ListAdapter adapter = list.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(((Map<?, ?>) adapter.getItem(i)).get("TextView03"));
		return rows;
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void tick(Activity activity, int... ids) {
		// Only sets the checked state, and the answer is read when Button1 is clicked.
		for (int id : ids)
			((CheckBox) activity.findViewById(id)).setChecked(true);
	}

	@Test
	public void classListFromMainListsGradeTwoInSequenceAndOpensQuestionList() {
		grantStorage();
		MainActivity main = open(MainActivity.class);
		click(main, R.id.Button01);
		ClassList classes = follow(main);
		// Grade 2 classes come in this fixed sequence. Opening the first shows a toast and then
		// its question list with questions 3 and 4.
		assertEquals(Arrays.asList("计划与决策", "管理与管理学", "组织", "管理学短文"), rows(classes));
		shadowOf(classes.getListView()).performItemClick(0);
		assertEquals("进入列表", ShadowToast.getTextOfLatestToast());
		SMSList questions = follow(classes);
		assertEquals(Arrays.asList("3、目标管理的提出者是谁？", "4、下列属于决策过程步骤的有哪些？"), rows(questions));
	}

	@Test
	public void gradeOneClassOpensItsFirstQuestionAndEmptyClassNothing() {
		ClassList classes = open(ClassList.class, "Grade", "1");
		// A grade 1 class opens its first question directly: 综合练习 starts TopicShow for id 6 with
		// ErrorTotal 0, while 控制 has no questions and starts nothing.
		assertEquals(Arrays.asList("综合练习", "控制"), rows(classes));
		shadowOf(classes.getListView()).performItemClick(0);
		assertEquals("进入子分类", ShadowToast.getTextOfLatestToast());
		Intent intent = next(classes);
		assertEquals(TopicShow.class.getName(), intent.getComponent().getClassName());
		assertEquals("6", intent.getStringExtra("id"));
		assertEquals("0", intent.getStringExtra("ErrorTotal"));
		shadowOf(classes.getListView()).performItemClick(1);
		assertNull(next(classes));
	}

	@Test
	public void classSearchListsMatchingGradeTwoClasses() {
		ClassList classes = open(ClassList.class, "Grade", "2");
		// An empty keyword gives a toast and no list, and shuaxinButton searches the same way as
		// searchButton.
		click(classes, R.id.searchButton);
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		assertNull(next(classes));
		((EditText) classes.findViewById(R.id.ETSearch)).setText("组织");
		click(classes, R.id.shuaxinButton);
		assertEquals(Arrays.asList("组织"), rows(follow(classes)));
		((EditText) classes.findViewById(R.id.ETSearch)).setText("结构'与");
		click(classes, R.id.searchButton);
		assertTrue(rows(follow(classes)).isEmpty());
	}

	@Test
	public void questionListOpensQuestionsOrArticlesAndSearches() {
		SMSList articles = open(SMSList.class, "ClassId", "5");
		// Class 5 lists articles, which open PoemsShow, while class 1 lists questions, which open
		// TopicShow. In both, the id extra is the clicked row's record id, such as 8 for row 1 of
		// class 5.
		assertEquals(Arrays.asList("7、什么是管理", "8、计划的作用", "9、组织文化"), rows(articles));
		shadowOf(articles.getListView()).performItemClick(1);
		Intent intent = next(articles);
		assertEquals(PoemsShow.class.getName(), intent.getComponent().getClassName());
		assertEquals("8", intent.getStringExtra("id"));
		SMSList questions = open(SMSList.class, "ClassId", "1");
		shadowOf(questions.getListView()).performItemClick(1);
		intent = next(questions);
		assertEquals(TopicShow.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("id"));
		click(questions, R.id.searchButton);
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		((EditText) questions.findViewById(R.id.ETSearch)).setText("决策");
		click(questions, R.id.searchButton);
		// 名称或解释含有关键词
		assertEquals(Arrays.asList("2、下列属于管理者角色的有哪些？", "4、下列属于决策过程步骤的有哪些？"),
				rows(follow(questions)));
	}

	@Test
	public void answeringInSequenceKeepsTheTally() {
		TopicShow single = open(TopicShow.class, "id", "3", "Correct", "0", "ErrorTotal", "0");
		assertEquals("3、目标管理的提出者是谁？", text(single, R.id.titleTV));
		// Question 3 has three options, so CheckBox4 and CheckBox5 are hidden, and two ticks are
		// refused because it takes one answer.
		assertEquals("请在3个选项中选择一个正确答案！", text(single, R.id.tsTV));
		assertEquals("B.德鲁克", text(single, R.id.CheckBox2));
		assertFalse(shown(single, R.id.CheckBox4));
		assertFalse(shown(single, R.id.CheckBox5));
		tick(single, R.id.CheckBox1, R.id.CheckBox2);
		click(single, R.id.Button1);
		assertEquals("请选择一个正确答案！", ShadowToast.getTextOfLatestToast());
		assertNull(next(single));
		((CheckBox) single.findViewById(R.id.CheckBox1)).setChecked(false);
		click(single, R.id.Button1);
		// A correct single answer hides the explanation and counts 1 right and 0 wrong. The next
		// button moves to question 4 with the tally carried over.
		AnswerShow answer = follow(single);
		assertEquals("回答正确！正确答案是:B", text(answer, R.id.tsTV));
		assertFalse(shown(answer, R.id.stjsTV));
		assertEquals("答对1题,答错0题", text(answer, R.id.ts2TV));
		click(answer, R.id.button1);
		TopicShow multiple = follow(answer);
		assertEquals("4、下列属于决策过程步骤的有哪些？", text(multiple, R.id.titleTV));
		assertEquals("请在4个选项中选择多个正确答案！", text(multiple, R.id.tsTV));
		assertEquals("答对1题,答错0题", text(multiple, R.id.ts2TV));
		// Question 4 is multiple choice, so one tick is refused. Ticking B and A against the
		// answer BD counts as wrong, shows the explanation and moves the tally to 1 right and 1
		// wrong.
		tick(multiple, R.id.CheckBox2);
		click(multiple, R.id.Button1);
		assertEquals("这是多选题请选择多个答案！", ShadowToast.getTextOfLatestToast());
		tick(multiple, R.id.CheckBox1);
		click(multiple, R.id.Button1);
		answer = follow(multiple);
		assertEquals("回答错误！正确答案是:BD", text(answer, R.id.tsTV));
		assertEquals("试题解释：识别问题和选择方案都是决策过程的步骤。", text(answer, R.id.stjsTV));
		assertEquals("答对1题,答错1题", text(answer, R.id.ts2TV));
		// 本分类最后一题之后，转到另一分类的第一题
		click(answer, R.id.button1);
		TopicShow withImage = follow(answer);
		assertEquals("1、管理的基本职能不包括下列哪一项？", text(withImage, R.id.titleTV));
		assertNotNull(((ImageView) withImage.findViewById(R.id.imageView1)).getDrawable());
	}

	@Test
	public void randomPracticeShowsTheLeastShownQuestionEachTime() {
		grantStorage();
		MainActivity main = open(MainActivity.class);
		click(main, R.id.Button02);
		Set<String> titles = new HashSet<String>();
		RandomTopicShow topic = null;
		// Ten starts give ten different titles, as each start shows the least-shown question.
		for (int i = 0; i < 10; i++) {
			topic = i == 0 ? follow(main) : open(RandomTopicShow.class, "Correct", "0", "ErrorTotal", "0");
			titles.add(text(topic, R.id.titleTV));
		}
		assertEquals(10, titles.size());
		// 第 8 题时还打开 FeedsShow
		Intent intent = next(topic);
		assertEquals(FeedsShow.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", PreferenceHelper.getString(topic, "AnswerFrequency", ""));
		// Ticks B, and also D when the prompt asks for several answers, so the answer screen opens
		// for whichever kind of question was drawn. That screen shows the same title, and its next
		// button starts another random question.
		tick(topic, R.id.CheckBox2);
		if (text(topic, R.id.tsTV).contains("多个"))
			tick(topic, R.id.CheckBox4);
		click(topic, R.id.Button1);
		RandomAnswerShow answer = follow(topic);
		assertTrue(text(answer, R.id.tsTV).startsWith("回答"));
		assertEquals(text(topic, R.id.titleTV), text(answer, R.id.titleTV));
		click(answer, R.id.button1);
		assertEquals(RandomTopicShow.class.getName(), next(answer).getComponent().getClassName());
	}

	@Test
	public void webSearchUsesTheKeywordOrElseTheTitle() {
		// With the launch counter unset, the web search button is hidden. At 21 it shows, along
		// with the logo image.
		AnswerShow hidden = open(AnswerShow.class, "id", "1", "Correct", "0", "ErrorTotal", "0", "OptionsId", "2");
		assertFalse(shown(hidden, R.id.button2));
		PreferenceHelper.putString(hidden, "BrowseFrequency", "21");
		AnswerShow answer = open(AnswerShow.class, "id", "1", "Correct", "0", "ErrorTotal", "0", "OptionsId", "2");
		assertTrue(shown(answer, R.id.button2));
		assertTrue(shown(answer, R.id.imageView1));
		assertTrue(shown(open(RandomAnswerShow.class, "id", "1", "OptionsId", "2"), R.id.imageView1));
		// The search uses the question's keyword when it has one, here 管理的基本职能 for id 1. Question
		// 3 has none, so its title is searched instead; both are encoded with Uri.encode.
		click(answer, R.id.button2);
		assertEquals("http://m.baidu.com/s?word=" + Uri.encode("管理的基本职能"), next(answer).getStringExtra("Url"));
		RandomAnswerShow noKeyword = open(RandomAnswerShow.class, "id", "3", "Correct", "0", "ErrorTotal", "0", "OptionsId", "2");
		click(noKeyword, R.id.button2);
		Intent intent = next(noKeyword);
		assertEquals(UrlShow.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://m.baidu.com/s?word=" + Uri.encode("3、目标管理的提出者是谁？"), intent.getStringExtra("Url"));
	}

	@Test
	public void articlesShowTheirClassAndPageThroughClassFive() {
		// Article 8 belongs to class 5. Previous and next end this screen and open ids 7 and 9.
		final PoemsShow article = open(PoemsShow.class, "id", "8");
		assertEquals("计划的作用", text(article, R.id.NameTV));
		assertEquals("所属分类：管理学短文", text(article, R.id.ClassTV));
		assertTrue(text(article, R.id.ContentTV).startsWith("计划为组织指明方向"));
		assertTrue(exits(() -> click(article, R.id.button1)));
		assertEquals("7", next(article).getStringExtra("id"));
		assertTrue(exits(() -> click(article, R.id.button3)));
		assertEquals("9", next(article).getStringExtra("id"));
		PoemsShow first = open(PoemsShow.class, "id", "7");
		// At the first article previous gives a toast, and at the last article next does. button2
		// searches the article name.
		click(first, R.id.button1);
		assertEquals("请点击下一篇！", ShadowToast.getTextOfLatestToast());
		click(first, R.id.button2);
		assertEquals("http://www.baidu.com/s?word=" + Uri.encode("什么是管理"), next(first).getStringExtra("Url"));
		click(open(PoemsShow.class, "id", "9"), R.id.button3);
		assertEquals("请点击上一篇！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void itemViewShowsTitleContentAndLogo() {
		SMSShow item = open(SMSShow.class, "id", "1");
		// The screen title is the item's name plus the app name, and the content starts with a
		// nine-space indent. Item 1 shows the logo image and item 2 does not.
		assertEquals("管理的基本职能不包括下列哪一项？--管理学基础试题及答案", item.getTitle().toString());
		assertEquals("         管理的基本职能是计划、组织、领导和控制。", text(item, R.id.ContentTV));
		assertTrue(shown(item, R.id.imageView1));
		assertFalse(shown(open(SMSShow.class, "id", "2"), R.id.imageView1));
	}

	@Test
	public void categoryButtonsOpenFeedsPagesAndShowFromTheTwentySecondScreen() {
		int[] ids = { R.id.ButtonAD1, R.id.ButtonAD2, R.id.ButtonAD3, R.id.ButtonAD4, R.id.ButtonAD5, R.id.ButtonAD6,
				R.id.ButtonAD7, R.id.ButtonAD8, R.id.ButtonAD9 };
		List<Activity> screens = Arrays.asList(open(ClassList.class, "Grade", "2"), open(SMSList.class, "ClassId", "1"),
				open(AnswerShow.class, "id", "1", "OptionsId", "2"), open(RandomAnswerShow.class, "id", "1", "OptionsId", "2"),
				open(RandomTopicShow.class, "Correct", "0", "ErrorTotal", "0"));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 30; i++)
			names.add(ContentHelper.getCategoryName(i));
		for (Activity screen : screens) {
			// At the default launch count, the ad view is hidden on each of these screens.
			assertFalse(shown(screen, R.id.adView));
			Set<String> shownNames = new HashSet<String>();
			for (int id : ids)
				shownNames.add(text(screen, id));
			assertEquals(9, shownNames.size());
			shadowOf(screen).clearNextStartedActivities();
			click(screen, R.id.ButtonAD5);
			// The clicked name's index among the thirty names gives the code expected in the feeds
			// address.
			String code = ContentHelper.getCategoryCode(names.indexOf(text(screen, R.id.ButtonAD5)));
			assertEquals("http://www.apphost.example/2345/Feeds/" + code + ".html", next(screen).getStringExtra("Url"));
			click(screen, R.id.ButtonAD10);
			assertTrue(next(screen).getStringExtra("Url").contains("tuijian.html"));
		}
		// With the counter at 21, a newly opened list shows the ad view.
		PreferenceHelper.putString(screens.get(0), "BrowseFrequency", "21");
		assertTrue(shown(open(SMSList.class, "ClassId", "1"), R.id.adView));
	}
}
