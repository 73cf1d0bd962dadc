/*
 * Robolectric tests that drive the encyclopedia, diet, recipe, doctor, review, follow-up and
 * phrase screens against the replacement server. Each test starts with a fresh server and a saved,
 * logged-in user. It then either opens a screen directly or comes in through the splash and home
 * screens, or through a push broadcast. Because the server's answers arrive on other threads, the
 * test polls with the waitFor helpers below before reading views. Touch gestures and sensor events
 * are fed in by hand. Results go back to the caller with receiveResult. The tests also read and
 * seed the server's lists (evaluations, collections, phrases) directly.
 */
package cn.solvelia.tyjy.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.solvelia.tyjy.pub.lable.TagListView;
import cn.solvelia.tyjy.pub.ui.account.DoctorListActivity;
import cn.solvelia.tyjy.pub.ui.activity.AddBloodSugarActivity;
import cn.solvelia.tyjy.pub.ui.activity.ArticleActivity;
import cn.solvelia.tyjy.pub.ui.activity.DoctorsActivity;
import cn.solvelia.tyjy.pub.ui.activity.EvaluationsActivity;
import cn.solvelia.tyjy.pub.ui.activity.FollowUpActivity;
import cn.solvelia.tyjy.pub.ui.activity.FriendCircleUrlActivity;
import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
import cn.solvelia.tyjy.pub.ui.activity.KnowledgeActivity;
import cn.solvelia.tyjy.pub.ui.activity.KnowledgeChildPageActivity;
import cn.solvelia.tyjy.pub.ui.activity.PhraseActivity;
import cn.solvelia.tyjy.pub.ui.activity.PhraseAddActivity;
import cn.solvelia.tyjy.pub.ui.activity.PhraseDelActivity;
import cn.solvelia.tyjy.pub.ui.activity.SelectDoctorNewActivity;
import cn.solvelia.tyjy.pub.ui.activity.SetEvaluationActivity;
import cn.solvelia.tyjy.pub.ui.activity.SplashActivity;
import cn.solvelia.tyjy.pub.ui.activity.SugarDetailsActivity;
import cn.solvelia.tyjy.pub.ui.activity.SugarDietActivity;
import cn.solvelia.tyjy.pub.ui.activity.SugarDietSecondActivity;
import cn.solvelia.tyjy.pub.ui.activity.SugarFoodMyCollectActivity;
import cn.solvelia.tyjy.pub.ui.activity.SuiFangIntroActivity;

import cn.solvelia.tyjy.server.ReplacementServer;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/** Health encyclopedia, diet and recipes, the doctors, their reviews and chat, follow-up visits, common phrases. */
@RunWith(RobolectricTestRunner.class)
public class DietTest {
	private ReplacementServer server;
	private JSONObject user;

	/**
	 * Runs before each test: a fresh server and a user with a doctor, so the splash screen leads
	 * to home.
	 */
	@Before
	public void loggedIn() throws Exception {
		server = App.server();
		user = App.settledUser(server);
	}

	/**
	 * Reads the text of a TextView found by id in an activity; the overload below does the same
	 * inside a row view.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A user without a doctor starts the app: the list of doctors, and this row's profile. */
	private SelectDoctorNewActivity doctorFromTheList(int row) throws Exception {
		// Without "did" in the saved account, the splash screen leads to the doctor list. Each
		// doctor row is clicked with its index as both position and id.
		user.remove("did");
		App.saveAccount(server, user);
		App.open(SplashActivity.class);
		DoctorListActivity doctors = App.follow();
		ListView list = (ListView) doctors.findViewById(R.id.lv_doctor);
		// The server lists three doctors; the wait also ensures rows are laid out before
		// getChildAt.
		waitForRows(list, 3);
		list.performItemClick(list.getChildAt(row), row, row);
		return App.follow();
	}

	/** The row of a list that shows this text. */
	private static View row(ListView list, String text) {
		// Searches only laid-out rows, in order. A row matches if any view in it contains the
		// text, ignoring case.
		for (int i = 0; i < list.getChildCount(); i++) {
			ArrayList<View> views = new ArrayList<View>();
			list.getChildAt(i).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
			if (!views.isEmpty()) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static void waitForRows(final ListView list, final int count) throws InterruptedException {
		App.waitFor(count + " rows", new App.Condition() {
			@Override
			public boolean done() {
				// Needs the exact count and at least one laid-out child, since callers read
				// children right after.
				return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0;
			}
		});
	}

	private static void waitForText(final Activity activity, final int id, final String text) throws InterruptedException {
		App.waitFor(text, new App.Condition() {
			@Override
			public boolean done() {
				// Goes through text(), so the view must be a TextView.
				return text.equals(text(activity, id));
			}
		});
	}

	private static void waitForToast(final String text) throws InterruptedException {
		App.waitFor("the toast " + text, new App.Condition() {
			@Override
			public boolean done() {
				return text.equals(App.toast());
			}
		});
	}

	/**
	 * Used where finishing follows a server answer and not the click itself.
	 */
	private static void waitForFinish(final Activity activity) throws InterruptedException {
		App.waitFor(activity.getClass().getSimpleName() + " to close", new App.Condition() {
			@Override
			public boolean done() {
				return activity.isFinishing();
			}
		});
	}

	/** A finger dragged down (dy > 0) or up (dy < 0) over a pull-to-refresh list, then lifted. */
	private static void pull(View layout, float dy) throws InterruptedException {
		// Upward drags start 10 px above the bottom edge, downward drags 10 px below the top.
		// Twenty moves 10 ms apart each advance dy/20, then the finger lifts at t+300 with the
		// full dy. Example: height 400 and dy -400 start at y 390 and end at -10.
		long t = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f;
		float y = dy > 0 ? 10 : layout.getHeight() - 10;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** An evaluation another patient left for a doctor, as the server keeps it. */
	private JSONObject evaluation(int did, String nickname, String content, double score, long time) {
		JSONObject evaluation = new JSONObject();
		evaluation.put("did", String.valueOf(did));
		// The uid is 2000 plus the list size, so each added evaluation gets a different uid. All
		// three scores take the same value, and the time is stored as a millisecond string.
		evaluation.put("uid", 2000 + server.account.evaluations.size());
		evaluation.put("nickname", nickname);
		evaluation.put("picture", "");
		evaluation.put("evaluateContent", content);
		evaluation.put("answerScore", score);
		evaluation.put("speedScore", score);
		evaluation.put("attitudeScore", score);
		evaluation.put("evaluateTime", String.valueOf(time));
		server.account.evaluations.add(evaluation);
		return evaluation;
	}

	/**
	 * Formats today plus the given number of days, in the default zone and as yyyy-MM-dd.
	 */
	private static String day(int fromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	@Test
	public void theEncyclopediaShowsEachCategorysArticles() throws Exception {
		HomeActivity home = App.home();
		App.click(home, R.id.iv_baike);
		KnowledgeActivity knowledge = App.follow();
		// under each tile the newest article of its category
		waitForText(knowledge, R.id.tv_sport, "适合老年糖友的太极拳");
		assertEquals("水果怎么吃才不升糖", text(knowledge, R.id.tv_food));
		assertEquals("定期查眼底", text(knowledge, R.id.tv_pre_treatment));
		assertEquals("药食同源话山药", text(knowledge, R.id.tv_aftercare));

		App.click(knowledge, R.id.rl_sport);
		KnowledgeChildPageActivity category = App.follow();
		assertEquals("合理运动", text(category, R.id.tv_text));
		ListView list = (ListView) category.findViewById(R.id.lv_all);
		// the recommended articles' carousel, then the three articles, newest first
		waitForRows(list, 4);
		assertEquals("糖友运动前要做哪些准备", text(list.getChildAt(0), R.id.article_title));
		View row = list.getChildAt(1);
		assertEquals("适合老年糖友的太极拳", text(row, R.id.food_name));
		assertEquals("作者:李秀兰", text(row, R.id.food_collect));
		assertEquals("45人浏览", text(row, R.id.food_browse));
		row.performClick();
		Intent article = App.started(ArticleActivity.class);
		assertEquals("103", article.getStringExtra("pid"));
		assertEquals("合理运动", article.getStringExtra("title"));
	}

	@Test
	public void anArticleOpensFromTheHomeBannerAndFromAPush() throws Exception {
		HomeActivity home = App.home();
		ViewPager banner = (ViewPager) home.findViewById(R.id.view_banner);
		// the banner's three pages: the community, then two articles
		Set<String> opened = new HashSet<String>();
		// Every banner page is clicked. A key of its short class name plus the pid extra is
		// recorded, and the queue is cleared each time. A page without a pid gives "null" in the
		// key.
		for (int i = 0; i < banner.getChildCount(); i++) {
			banner.getChildAt(i).performClick();
			Intent intent = App.nextStarted();
			App.forgetStarted();
			opened.add(intent.getComponent().getShortClassName() + " " + intent.getStringExtra("pid"));
		}
		Set<String> expected = new HashSet<String>();
		// getShortClassName drops the package prefix, so the expected keys strip it from the full
		// names.
		expected.add(FriendCircleUrlActivity.class.getName().replace("cn.solvelia.tyjy.pub", "") + " null");
		expected.add(ArticleActivity.class.getName().replace("cn.solvelia.tyjy.pub", "") + " 286");
		expected.add(ArticleActivity.class.getName().replace("cn.solvelia.tyjy.pub", "") + " 307");
		assertEquals(expected, opened);

		ArticleActivity article = App.open(ArticleActivity.class, new Intent().putExtra("pid", "286"));
		assertEquals("文章详情", text(article, R.id.tv_text));
		WebView page = (WebView) article.findViewById(R.id.webView);
		assertEquals("https://articles.example/view/post/to/286", shadowOf(page).getLastLoadedUrl());
		App.click(article, R.id.img_backAdd);
		assertTrue(article.isFinishing());
		App.settle();
		// Back only closes the article; nothing new is started.
		assertNull(App.nextStarted());

		// a push about an article: its back goes to the app's home
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		// The package confines the broadcast to the app's own receivers.
		push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		push.putExtra(JPushInterface.EXTRA_EXTRA,
				"{\"type\":\"pushHealthEncyclopediaPost\",\"data\":{\"postId\":\"307\",\"purpose\":\"糖尿病足\"}}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		article = App.follow();
		// The push's purpose becomes the screen's title, and its postId picks the page to load.
		assertEquals("糖尿病足", text(article, R.id.tv_text));
		assertEquals("https://articles.example/view/post/to/307",
				shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadedUrl());
		App.click(article, R.id.img_backAdd);
		// An article opened from a push goes back to home.
		App.started(HomeActivity.class);
	}

	@Test
	public void shakingThePhoneOpensARandomRecipeToFavourite() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before home opens, so the diet screen can find and register for it.
		shadowOf(sensors).addSensor(accelerometer);
		HomeActivity home = App.home();
		App.click(home, R.id.iv_baike);
		KnowledgeActivity knowledge = App.follow();
		App.click(knowledge, R.id.rl_food);
		SugarDietActivity diet = App.follow();
		assertEquals("糖友饮食", text(diet, R.id.tv_text));
		App.settle();
		// held still, then a hard shake a tenth of a second later
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setTimestamp(1000000000L).setValues(new float[] { 0, 0, 9.8f }).build());
		// The timestamps are in nanoseconds, so the two readings are 100 ms apart. Acceleration
		// jumps from (0, 0, 9.8) to (25, 20, -9.8).
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setTimestamp(1100000000L).setValues(new float[] { 25, 20, -9.8f }).build());
		SugarDetailsActivity recipe = App.follow();
		// The "activity" extra names the screen that opened the recipe.
		assertEquals("SugarDietActivity", recipe.getIntent().getStringExtra("activity"));
		final TextView title = (TextView) recipe.findViewById(R.id.tv);
		App.waitFor("the recipe", new App.Condition() {
			@Override
			public boolean done() {
				return title.getText().length() > 0;
			}
		});
		// The recipe is picked by the app, so its pid is taken from the server's log of
		// getAPostPage requests. The loop keeps the last one.
		String pid = null;
		for (ReplacementServer.Request request : server.received) {
			if (request.path.equals("/interfaces/post/getAPostPage")) {
				pid = request.get("pid");
			}
		}
		JSONObject post = server.diet.post(pid);
		assertEquals("2", post.getString("postType"));
		assertEquals(post.getString("postTitle"), title.getText().toString());
		assertEquals("http://articles.example/view/post/to/" + pid,
				shadowOf((WebView) recipe.findViewById(R.id.webView)).getLastLoadedUrl());

		App.click(recipe, R.id.iv2);
		waitForToast("收藏成功");
		assertEquals(1, server.diet.collections.size());
		assertEquals(pid, server.diet.collections.get(0).getString("pid"));
		// The new collection records both the post and the current user's uid.
		assertEquals(user.getLongValue("uid"), server.diet.collections.get(0).getLongValue("uid"));
	}

	@Test
	public void dietPostsComeInTwoTabs() throws Exception {
		// The collection belongs to another user, yet the row below reads 1人收藏, so the count
		// covers every user.
		JSONObject other = server.account.addUser("13900139000", "secret2");
		JSONObject collection = new JSONObject();
		collection.put("uid", other.getLongValue("uid"));
		collection.put("pid", "203");
		server.diet.collections.add(collection);
		SugarDietActivity diet = App.open(SugarDietActivity.class);
		App.click(diet, R.id.tv_jump);
		SugarDietSecondActivity posts = App.follow();
		ListView recipes = (ListView) posts.findViewById(R.id.lv_all1);
		ListView encyclopedia = (ListView) posts.findViewById(R.id.lv_all2);
		// the recipes: a carousel of the recommended one, then each recipe with how many keep it
		waitForRows(recipes, 4);
		// The second tab's list stays hidden until that tab is chosen.
		assertEquals(View.GONE, encyclopedia.getVisibility());
		View row = recipes.getChildAt(1);
		assertEquals("杂粮饭", text(row, R.id.food_name));
		assertEquals("1人收藏", text(row, R.id.food_collect));
		row.performClick();
		Intent recipe = App.started(SugarDetailsActivity.class);
		assertEquals("203", recipe.getStringExtra("pid"));

		// Switching tabs hides the recipes and loads the encyclopedia list.
		App.click(posts, R.id.rl_choose2);
		assertEquals(View.GONE, recipes.getVisibility());
		waitForRows(encyclopedia, 3);
		row = encyclopedia.getChildAt(1);
		assertEquals("水果怎么吃才不升糖", text(row, R.id.food_name));
		assertEquals("作者:王建国", text(row, R.id.food_collect));
		row.performClick();
		Intent article = App.started(ArticleActivity.class);
		assertEquals("301", article.getStringExtra("pid"));
		assertEquals("饮食百科", article.getStringExtra("title"));
	}

	@Test
	public void favouriteRecipesAreListedAndCanBeGivenUp() throws Exception {
		// Seeding a collection for this user makes 202 a favourite before any screen opens.
		JSONObject collection = new JSONObject();
		collection.put("uid", user.getLongValue("uid"));
		collection.put("pid", "202");
		server.diet.collections.add(collection);
		SugarDietSecondActivity posts = App.open(SugarDietSecondActivity.class);
		App.click(posts, R.id.img_mycollect);
		SugarFoodMyCollectActivity favourites = App.follow();
		assertEquals("我喜欢的食谱", text(favourites, R.id.tv_text));
		ListView list = (ListView) favourites.findViewById(R.id.lv_food_collect);
		waitForRows(list, 1);
		assertEquals("清蒸鲈鱼", text(list.getChildAt(0), R.id.food_name));
		assertEquals("1人收藏", text(list.getChildAt(0), R.id.food_collect));
		list.getChildAt(0).performClick();
		SugarDetailsActivity recipe = App.follow();
		waitForText(recipe, R.id.tv, "清蒸鲈鱼");
		// already a favourite: the heart takes it back
		App.click(recipe, R.id.iv2);
		waitForToast("取消收藏");
		// Tapping the heart on a favourite removes its collection from the server.
		assertTrue(server.diet.collections.isEmpty());
	}

	@Test
	public void allDoctorsAreListed() throws Exception {
		// no screen of the app opens this list; it opens on its own
		DoctorsActivity doctors = App.open(DoctorsActivity.class);
		// The server has three doctors, all listed.
		ListView list = (ListView) doctors.findViewById(R.id.order_lv);
		waitForRows(list, 3);
		assertEquals("王建国", text(list.getChildAt(0), R.id.doctor_name));
		assertEquals("主任医师", text(list.getChildAt(0), R.id.doctor_title));
		assertEquals("简介：擅长妊娠糖尿病和糖尿病饮食指导。", text(list.getChildAt(1), R.id.doctor_intro));
	}

	@Test
	public void aDoctorsProfileShowsTheirScoresAndAllReviews() throws Exception {
		long now = System.currentTimeMillis();
		for (int i = 1; i <= 12; i++) {
			// Doctor 2 gets 12 reviews: six scoring 8 and six scoring 6, an hour apart, with i =
			// 12 the newest at now minus one hour. The mean is (48 + 36) / 12 = 7 out of 10, shown
			// as 3.5 stars. A 13th review, for doctor 1, must not count.
			evaluation(2, "糖友" + i, "第" + i + "条评价", i <= 6 ? 8 : 6, now - (13 - i) * 3600000L);
		}
		evaluation(1, "糖友0", "别的医生", 10, now);
		// Row 1 is the doctor with did 2, as the evaluations screen's extra confirms.
		SelectDoctorNewActivity doctor = doctorFromTheList(1);
		waitForText(doctor, R.id.tv_doctorname, "李秀兰");
		assertEquals("女", text(doctor, R.id.tv_sex));
		assertEquals("市中心医院内分泌科", text(doctor, R.id.tv_doctorfrom));
		assertEquals("副主任医师", text(doctor, R.id.tv_position));
		assertEquals(2, ((TagListView) doctor.findViewById(R.id.tagview)).getChildCount());
		// the scores out of ten, as stars out of five
		assertEquals(3.5f, ((RatingBar) doctor.findViewById(R.id.iv_question1)).getRating(), 0.01f);
		assertEquals(3.5f, ((RatingBar) doctor.findViewById(R.id.iv_attitude1)).getRating(), 0.01f);

		// The review tab replaces the intro. It lists all 12 reviews for this doctor and none for
		// the other doctor.
		App.click(doctor, R.id.doc_pingjia);
		assertEquals(View.VISIBLE, doctor.findViewById(R.id.ll_evaluation).getVisibility());
		assertEquals(View.GONE, doctor.findViewById(R.id.ll_intro).getVisibility());
		assertEquals(12, ((ListView) doctor.findViewById(R.id.lv_evaluation)).getAdapter().getCount());

		App.click(doctor, R.id.tv_eva_more);
		EvaluationsActivity all = App.follow();
		assertEquals("2", all.getIntent().getStringExtra("did"));
		final ListView reviews = (ListView) all.findViewById(R.id.evaluation_lv);
		// The full list loads 10 per page, newest first.
		waitForRows(reviews, 10);
		View newest = reviews.getChildAt(0);
		assertEquals("糖友12", text(newest, R.id.tv_docname));
		assertEquals("第12条评价", text(newest, R.id.tv_evaluation));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(now - 3600000L), text(newest, R.id.tv_date));

		// pulled up at the end of the list: the next page, then no more
		View refresh = all.findViewById(R.id.refresh_view);
		// Rows are selected to bring the list's end into view, so an upward pull loads more. The
		// second page adds the last 2. A further pull gets the no-more toast, and the count stays
		// 12.
		reviews.setSelection(9);
		App.settle();
		pull(refresh, -refresh.getHeight());
		waitForRows(reviews, 12);
		App.settle();
		reviews.setSelection(11);
		App.settle();
		pull(refresh, -refresh.getHeight());
		waitForToast("没有更多评价数据了");
		assertEquals(12, reviews.getAdapter().getCount());
		// pulled down at the top: the first page again
		reviews.setSelection(0);
		App.settle();
		// Pulling down at the top reloads only the first page of 10.
		pull(refresh, refresh.getHeight());
		waitForRows(reviews, 10);
	}

	@Test
	public void ratingADoctorOnce() throws Exception {
		// the scores on a doctor's profile lead to rating the doctor
		SelectDoctorNewActivity profile = doctorFromTheList(0);
		// The review tab must be open before the entry to rating the doctor can be tapped.
		App.click(profile, R.id.doc_pingjia);
		App.click(profile, R.id.ll_to_evaluation);
		SetEvaluationActivity rate = App.follow();
		// Row 0 is doctor 1.
		assertEquals("1", rate.getIntent().getStringExtra("docId"));
		waitForText(rate, R.id.tv_doctorname, "王建国");
		assertEquals("市第一人民医院内分泌科", text(rate, R.id.tv_doctorfrom));
		assertEquals("男", text(rate, R.id.tv_sex));

		((RatingBar) rate.findViewById(R.id.iv_question1)).setRating(4);
		// With only one of three scores set, the submit is refused before any request and the
		// button stays usable.
		App.click(rate, R.id.btn_please);
		assertEquals("请先评完分再提交", App.toast());
		assertTrue(rate.findViewById(R.id.btn_please).isEnabled());

		((RatingBar) rate.findViewById(R.id.iv_speed1)).setRating(3.5f);
		((RatingBar) rate.findViewById(R.id.iv_attitude1)).setRating(5);
		App.type(rate, R.id.et_evaluation, "回复很及时，讲解耐心。");
		App.click(rate, R.id.btn_please);
		waitForToast("评价成功");
		assertTrue(rate.isFinishing());
		assertEquals(1, server.account.evaluations.size());
		JSONObject evaluation = server.account.evaluations.get(0);
		// The stars are doubled into scores out of ten: 4 gives 8, 3.5 gives 7 and 5 gives 10.
		assertEquals(8.0, evaluation.getDoubleValue("answerScore"), 0.001);
		assertEquals(7.0, evaluation.getDoubleValue("speedScore"), 0.001);
		assertEquals(10.0, evaluation.getDoubleValue("attitudeScore"), 0.001);
		assertEquals("回复很及时，讲解耐心。", evaluation.getString("evaluateContent"));

		// the doctor's profile shows it
		SelectDoctorNewActivity doctor = App.open(SelectDoctorNewActivity.class, new Intent().putExtra("did", "1"));
		waitForText(doctor, R.id.tv_doctorname, "王建国");
		ListView reviews = (ListView) doctor.findViewById(R.id.lv_evaluation);
		assertEquals(1, reviews.getAdapter().getCount());
		// The saved answerScore of 8 shows as 4 stars.
		assertEquals(4.0f, ((RatingBar) doctor.findViewById(R.id.iv_question1)).getRating(), 0.01f);

		// a second rating of the same doctor is refused
		rate = App.open(SetEvaluationActivity.class, new Intent().putExtra("docId", "1"));
		waitForText(rate, R.id.tv_doctorname, "王建国");
		((RatingBar) rate.findViewById(R.id.iv_question1)).setRating(1);
		((RatingBar) rate.findViewById(R.id.iv_speed1)).setRating(1);
		((RatingBar) rate.findViewById(R.id.iv_attitude1)).setRating(1);
		App.click(rate, R.id.btn_please);
		// The server refuses a second rating by the same user. The screen stays open and no
		// evaluation is added.
		waitForToast("该医生已评价");
		assertFalse(rate.isFinishing());
		assertTrue(rate.findViewById(R.id.btn_please).isEnabled());
		assertEquals(1, server.account.evaluations.size());
	}

	@Test
	public void theFollowUpPlanListsTheVisitsAroundToday() throws Exception {
		// the doctor's plan started a week ago: two visits are past, one is today
		user.put("serviceDate", day(-7));
		// The account is saved again after changing serviceDate, so the app reads the new start
		// date.
		App.saveAccount(server, user);
		App.click(App.home(), R.id.home_followup);
		FollowUpActivity plan = App.follow();
		ListView list = (ListView) plan.findViewById(R.id.suifang_lv);
		// The first page holds four visits, today's first and marked (今天), the next one a week
		// later.
		waitForRows(list, 4);
		assertEquals(View.VISIBLE, plan.findViewById(R.id.rl_visiter).getVisibility());
		View today = list.getChildAt(0);
		assertEquals(day(0) + "（今天）", text(today, R.id.suifang_time));
		assertEquals("10:00", text(today, R.id.patient_time));
		assertEquals("医生：王建国", text(today, R.id.patient_name));
		assertEquals("随访目的:复查血糖", text(today, R.id.patient_purpose));
		assertEquals(day(7), text(list.getChildAt(1), R.id.suifang_time));

		// pulled down: the earlier visits come in above
		pull(plan.findViewById(R.id.refresh_view), plan.findViewById(R.id.refresh_view).getHeight());
		// Pulling down puts the two earlier visits above, so six rows, starting with the first
		// visit a week ago.
		waitForRows(list, 6);
		App.settle();
		assertEquals("随访目的:首次随访", text(list.getChildAt(0), R.id.patient_purpose));
		assertEquals(day(-7), text(list.getChildAt(0), R.id.suifang_time));

		// With two earlier visits above, row 2 is today's visit, as its date shows.
		list.getChildAt(2).performClick();
		SuiFangIntroActivity visit = App.follow();
		waitForText(visit, R.id.tv_doc, "随访医生：王建国");
		assertEquals("随访目的：复查血糖", text(visit, R.id.tv_purpose));
		assertEquals("带上血糖仪。", text(visit, R.id.tv_tip));
		assertEquals("随访时间：" + day(0) + " 10:00", text(visit, R.id.tv_date));
		// back to the list
		App.click(visit, R.id.img_backAdd);
		assertTrue(visit.isFinishing());
		App.settle();
		assertNull(App.nextStarted());
		// back to today: the earlier visits go again
		App.click(plan, R.id.iv_back_today);
		// Back-to-today drops the earlier visits, returning to the first four.
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void withoutADoctorTheFollowUpScreenOffersOne() throws Exception {
		// applied for a doctor, not yet approved: home, without a doctor
		user.remove("did");
		// With no "did" but an "apply" object, home opens without a doctor.
		user.put("apply", new JSONObject());
		App.saveAccount(server, user);
		App.click(App.home(), R.id.home_followup);
		FollowUpActivity plan = App.follow();
		App.settle();
		// The screen shows the offer of a doctor instead of the visit list.
		assertEquals(View.VISIBLE, plan.findViewById(R.id.layout_include).getVisibility());
		assertEquals(View.GONE, plan.findViewById(R.id.rl_visiter).getVisibility());
		// back to today has no list to reset
		App.click(plan, R.id.iv_back_today);
		// The doctor list is told which screen it came from.
		App.click(plan, R.id.tv_for_service);
		Intent doctors = App.started(DoctorListActivity.class);
		assertEquals("FollowUpActivity", doctors.getStringExtra("from"));

	}

	@Test
	public void aFollowUpPushOpensTheVisitAndThenTheApp() throws Exception {
		// The push carries the id and purposeTime of the user's first follow-up as the server
		// holds it.
		JSONObject first = server.diet.followUpsOf(user.getLongValue("uid")).get(0);
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"pushFollowUpWarnToUser\",\"data\":{\"id\":\""
				+ first.getString("id") + "\",\"purpose\":\"首次随访\",\"purposeTime\":\"" + first.getString("purposeTime") + "\"}}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		SuiFangIntroActivity visit = App.follow();
		waitForText(visit, R.id.tv_purpose, "随访目的：首次随访");
		assertEquals("请带上近一周的血糖记录和正在用的药。", text(visit, R.id.tv_tip));
		App.click(visit, R.id.img_backAdd);
		// A visit opened from a push goes back to home.
		App.started(HomeActivity.class);
	}

	@Test
	public void aPhraseIsAddedAndPutIntoTheGlucoseNote() throws Exception {
		HomeActivity home = App.home();
		App.click(home, R.id.blood_add_iv);
		AddBloodSugarActivity glucose = App.follow();
		App.type(glucose, R.id.et_bnote, "今天");
		App.click(glucose, R.id.tv_phrase);
		Intent request = App.started(PhraseActivity.class);
		// The phrase screen is built with the exact intent the glucose screen started, so its
		// result can later be matched to the request. The controller is kept to pause and resume
		// the screen.
		ActivityController<PhraseActivity> controller = Robolectric.buildActivity(PhraseActivity.class, request).setup();
		PhraseActivity phrases = controller.get();
		App.settle();
		ListView list = (ListView) phrases.findViewById(R.id.phrases_lv);

		Set<String> sent = new HashSet<String>();
		// Four tries. An empty phrase is refused with a toast before any request. Each new phrase
		// closes the add screen. The repeated "空腹" is refused by the server. The set tracks which
		// phrases were already sent.
		for (String phrase : new String[] { "", "饭后散步半小时", "空腹", "空腹" }) {
			App.click(phrases, R.id.rl_addphrases);
			PhraseAddActivity add = App.follow();
			assertEquals("添加常用语", text(add, R.id.tv_text));
			App.type(add, R.id.et_bnote, phrase);
			App.click(add, R.id.btn_addBlood);
			if (phrase.isEmpty()) {
				assertEquals("请输入常用语", App.toast());
				assertFalse(add.isFinishing());
			} else if (!sent.add(phrase)) {
				waitForToast("该常用语已存在");
				assertFalse(add.isFinishing());
			} else {
				waitForFinish(add);
			}
		}
		// Two phrases are stored: the duplicate and the empty one were not added.
		assertEquals(2, server.diet.phrases.size());
		// Pausing and resuming makes the list reload with the added phrases.
		controller.pause().resume();
		waitForRows(list, 2);

		// none chosen: the dialog asks for one
		App.click(phrases, R.id.task_bt);
		// With no phrase chosen, the confirm button shows a dialog instead of returning.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.phrase_dialog).getVisibility());
		ShadowDialog.getLatestDialog().dismiss();

		row(list, "饭后散步半小时").performClick();
		App.click(phrases, R.id.task_bt);
		assertTrue(phrases.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(phrases).getResultCode());
		shadowOf(glucose).receiveResult(request, Activity.RESULT_OK, shadowOf(phrases).getResultIntent());
		// The chosen phrase and a comma are appended to the existing note: "今天" becomes
		// "今天饭后散步半小时,".
		assertEquals("今天饭后散步半小时,", text(glucose, R.id.et_bnote));
	}

	@Test
	public void chosenPhrasesAreDeleted() throws Exception {
		long uid = user.getLongValue("uid");
		for (String language : new String[] { "饭后散步半小时", "空腹", "睡前加餐" }) {
			JSONObject phrase = new JSONObject();
			// The ids run 1 to 3, from the list size before each add.
			phrase.put("id", server.diet.phrases.size() + 1);
			phrase.put("uid", uid);
			phrase.put("language", language);
			server.diet.phrases.add(phrase);
		}
		PhraseActivity phrases = App.open(PhraseActivity.class);
		ListView list = (ListView) phrases.findViewById(R.id.phrases_lv);
		waitForRows(list, 3);
		App.click(phrases, R.id.rl_delphrases);
		PhraseDelActivity delete = App.follow();
		ListView rows = (ListView) delete.findViewById(R.id.phrases_lv);
		App.settle();
		assertEquals(3, rows.getAdapter().getCount());
		row(rows, "空腹").performClick();
		row(rows, "睡前加餐").performClick();
		// Both marked rows are deleted at once, leaving only the first phrase on the server.
		App.click(delete, R.id.task_bt);
		waitForFinish(delete);
		assertEquals(1, server.diet.phrases.size());
		assertEquals("饭后散步半小时", server.diet.phrases.get(0).getString("language"));
	}
}
