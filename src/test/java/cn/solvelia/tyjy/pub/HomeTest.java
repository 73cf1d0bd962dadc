/*
 * Robolectric tests drive the home screen and the screens a logged-in user reaches from it,
 * against an in-process ReplacementServer. The before-each method supplies a server and a user
 * record through App helpers, and every test builds on that pair. A test clicks views, lets queued
 * work run through App.settle or App.waitFor, then checks the started Intent, view text and
 * colours, toasts, posted notifications, dialogs, or fields of the user JSON. Some tests first
 * write into the user object or the server's seed to set up the case.
 */
package cn.solvelia.tyjy.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.solvelia.tyjy.pub.ui.account.DoctorListActivity;
import cn.solvelia.tyjy.pub.ui.account.LoginNewActivity;
import cn.solvelia.tyjy.pub.ui.activity.AccountManageActivity;
import cn.solvelia.tyjy.pub.ui.activity.AddBloodSugarActivity;
import cn.solvelia.tyjy.pub.ui.activity.ArticleActivity;
import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
import cn.solvelia.tyjy.pub.ui.activity.ScoreBuySeviceActivity;
import cn.solvelia.tyjy.pub.ui.activity.ScoreSeviceConfirmActivity;
import cn.solvelia.tyjy.pub.ui.activity.SelectDoctorNewActivity;
import cn.solvelia.tyjy.pub.ui.activity.SettingBasicActivity;
import cn.solvelia.tyjy.pub.ui.activity.SplashActivity;
import cn.solvelia.tyjy.pub.ui.fragment.BloodFragment;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;
import cn.solvelia.tyjy.server.ReplacementServer;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/** The home hub and what a logged-in user reaches from it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Fresh for each test; its records, seed and account parts are used to plant data and to read
	 * back what the app sent.
	 */
	private ReplacementServer server;
	/**
	 * Tests read score and apply from this object after app actions and expect the app's requests
	 * to show up in it.
	 */
	private JSONObject user;

	/**
	 * JUnit runs this before every test, so no test sees another's server or user.
	 */
	@Before
	public void loggedIn() throws Exception {
		server = App.server();
		user = App.settledUser(server);
	}


	@Test
	public void homeShowsTheDashboardAndTheMenuOpensScreens() throws Exception {
		HomeActivity home = App.home();
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		// Each menu click is followed by settle and drawFrames before the drawer state is read, so
		// the open or closed state has been reached when it is checked.
		App.click(home, R.id.img_menu);
		App.settle();
		App.drawFrames(home);
		assertTrue(drawer.isDrawerOpen(home.findViewById(R.id.home_menu)));
		assertEquals("13800138000", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());
		App.click(home, R.id.rl_setaccount);
		App.started(AccountManageActivity.class);
		// The second menu tap closes the drawer the first one opened.
		App.click(home, R.id.img_menu);
		App.settle();
		App.drawFrames(home);
		assertFalse(drawer.isDrawerOpen(home.findViewById(R.id.home_menu)));

		// The glucose shortcut hands over today's date, formatted yyyy-MM-dd, as strDate.
		App.click(home, R.id.iv_blood);
		Intent glucose = App.started(BloodFragment.class);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), glucose.getStringExtra("strDate"));
	}

	@Test
	public void aCalendarDayTapHandsItsDateToTheScreen() throws Exception {
		// The intent names a fixed date, yet the grid looked up below is the one titled with the
		// current month.
		Intent intent = new Intent().putExtra("strDate", "2026-12-17");
		BloodFragment glucose = App.open(BloodFragment.class, intent);
		App.click(glucose, R.id.rl_calendar);
		App.settle();
		// the page of this month: the grid under the title "yyyy年M月"
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1 to match the month number in the title.
		String title = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
		GridView days = null;
		ArrayList<View> titles = new ArrayList<View>();
		// The pager can hold several month pages, and findViewsWithText matches on contained text.
		// Only a tv_month view is taken, and the grid is found through its parent.
		glucose.getWindow().getDecorView().findViewsWithText(titles, title, View.FIND_VIEWS_WITH_TEXT);
		for (View view : titles) {
			if (view.getId() == R.id.tv_month) {
				days = (GridView) ((View) view.getParent()).findViewById(R.id.gv_calendar);
			}
		}
		assertNotNull(days);
		// Cells before the first "1" belong to the previous month. If "1" sits at child 3, then
		// child 7 (offset + 4) is the 5th. With no "1" among the drawn children, getChildAt
		// eventually returns null and the loop throws.
		int offset = 0;
		while (!"1".equals(((TextView) days.getChildAt(offset).findViewById(R.id.tv_day)).getText().toString())) {
			offset++;
		}
		days.performItemClick(days.getChildAt(offset + 4), offset + 4, offset + 4);
		App.settle();
		// The pattern hard-codes day 05, matching the cell tapped above.
		assertEquals(new SimpleDateFormat("yyyy-MM-05").format(now.getTime()),
				((TextView) glucose.findViewById(R.id.tv_calendar)).getText().toString());

		// a month swipe: a new reading takes the date shown
		((ViewPager) glucose.findViewById(R.id.viewpager)).setCurrentItem(499);
		App.settle();
		// Add must carry whatever date tv_calendar shows after the pager move, not the date the
		// screen was opened with.
		App.click(glucose, R.id.tv_add);
		assertEquals(((TextView) glucose.findViewById(R.id.tv_calendar)).getText().toString(),
				App.started(AddBloodSugarActivity.class).getStringExtra("strDate"));
	}

	@Test
	public void theDashboardShowsTheLatestGlucoseReading() throws Exception {
		long now = System.currentTimeMillis();
		// Two readings an hour (3600000 ms) apart. The later one, type 2 at 11.5, is the one the
		// dashboard must show.
		server.records.addDiabetes(user.getLong("uid"), 1, 5.2f, "", now - 3600000);
		server.records.addDiabetes(user.getLong("uid"), 2, 11.5f, "", now);
		HomeActivity home = App.home();
		// With a reading present, the reading row is visible and the add icon is gone.
		assertEquals(View.VISIBLE, home.findViewById(R.id.blood_ll).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.blood_add_iv).getVisibility());
		TextView value = (TextView) home.findViewById(R.id.blood_add_num);
		assertEquals("11.5", value.getText().toString());
		// Reading type 2 is labelled 早餐后, and the value's text colour is checked as a full ARGB
		// int.
		assertEquals("早餐后", ((TextView) home.findViewById(R.id.blood_add_time)).getText().toString());
		assertEquals(0xfff94e3b, value.getCurrentTextColor());
	}

	@Test
	public void dailySignInCountsOnceADay() throws Exception {
		HomeActivity home = App.home();
		App.click(home, R.id.iv_sign);
		// The toast text is the signal that the sign-in request finished. The 10 points must then
		// appear on the user.
		App.waitFor("the sign-in", new App.Condition() {
			@Override
			public boolean done() {
				return "签到成功，+10积分".equals(App.toast());
			}
		});
		assertEquals(10, user.getIntValue("score"));
		home.finish();
		// A fresh home screen on the same day must show the sign-in button disabled.
		home = App.home();
		assertFalse(home.findViewById(R.id.iv_sign).isEnabled());
	}

	@Test
	public void aPushOpensTheScreenItNames() throws Exception {
		// a custom message: a notification that opens the article it names
		Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		// setPackage limits the broadcast to receivers in the app's own package.
		message.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String extras = "{\"type\":\"pushHealthEncyclopediaPost\",\"data\":{\"postId\":\"286\",\"purpose\":\"控糖饮食\"}}";
		// The message body wraps an android object holding alert and extras. The extras type and
		// postId decide the notification's target.
		message.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"android\":{\"alert\":\"控糖饮食\",\"extras\":" + extras + "}}");
		RuntimeEnvironment.getApplication().sendBroadcast(message);
		App.settle();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Takes the first posted notification, so the broadcast must have posted one.
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		Intent article = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("286", article.getStringExtra("pid"));
		assertEquals("Jpush", article.getStringExtra("from"));

		// a lab result naming no screen: the app from its start
		Intent result = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		result.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		result.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"informCheckResult\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(result);
		App.started(SplashActivity.class);

		// opened with no IM token saved: the app from its start
		RuntimeEnvironment.getApplication().getSharedPreferences("RCIM", 0).edit().putString("token", "").commit();
		// Same extras as the article message, but with the RCIM token stored as empty, opening it
		// still starts SplashActivity.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		push.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		App.started(SplashActivity.class);
	}

	@Test
	public void theUpdateCheckOffersTheServersNewerVersion() throws Exception {
		HomeActivity home = App.home();
		App.click(home, R.id.rl_setassist);
		SettingBasicActivity settings = App.follow();
		// The settings screen checks for updates on its own. The prompt is known by its go_to_cart
		// view, and the screen stays open behind it.
		App.waitFor("the update prompt", new App.Condition() {
			@Override
			public boolean done() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertNotNull(prompt.findViewById(R.id.go_to_cart));
		assertFalse(settings.isFinishing());

		// With the seed's version set to 1.0, a fresh settings screen must raise no dialog.
		// ShadowDialog.reset clears the earlier one so null means none appeared.
		server.seed.getJSONObject("version").put("version", "1.0");
		ShadowDialog.reset();
		App.open(SettingBasicActivity.class);
		App.settle();
		assertEquals(null, ShadowDialog.getLatestDialog());
		server.seed.getJSONObject("version").put("version", "1.1");
	}

	@Test
	public void logOutReturnsToLogin() throws Exception {
		HomeActivity home = App.home();
		App.click(home, R.id.rl_setaccount);
		AccountManageActivity account = App.follow();
		// Exit starts login, finishes both the home and account screens, and leaves the stored
		// account empty.
		App.click(account, R.id.btn_exit);
		App.started(LoginNewActivity.class);
		App.settle();
		assertTrue(home.isFinishing());
		assertTrue(account.isFinishing());
		assertEquals("", ShareManager.getAccount(account));
	}

	@Test
	public void chooseADoctorAndApplyForTheirService() throws Exception {
		// With did removed and the change saved, starting from the splash routes to the doctor
		// list. The score of 30 funds the purchase below.
		user.remove("did");
		user.put("score", 30);
		App.saveAccount(server, user);
		App.open(SplashActivity.class);
		DoctorListActivity doctors = App.follow();
		App.settle();
		ListView list = (ListView) doctors.findViewById(R.id.lv_doctor);
		// Three doctors are listed. Position 1, the second, is opened, and its name is checked on
		// the detail screen.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		SelectDoctorNewActivity doctor = App.follow();
		App.settle();
		assertEquals("李秀兰", ((TextView) doctor.findViewById(R.id.tv_doctorname)).getText().toString());
		App.click(doctor, R.id.btn_please);
		ScoreBuySeviceActivity buy = App.follow();
		App.settle();
		ListView prices = (ListView) buy.findViewById(R.id.listView);
		// Buys through the second price row's button, which leads to the confirm screen.
		prices.getChildAt(1).findViewById(R.id.quan_buy).performClick();
		ScoreSeviceConfirmActivity confirm = App.follow();
		App.click(confirm, R.id.tv_confirm);
		App.waitFor("the application", new App.Condition() {
			@Override
			public boolean done() {
				return "已成功申请监管服务,请等待审核".equals(App.toast());
			}
		});
		assertTrue(confirm.isFinishing());
		// The pending application names doctor 2, and the score drops from 30 to 10. The login
		// entity's showSelectDoctorPage mark becomes "0".
		assertEquals("2", user.getJSONObject("apply").getString("did"));
		assertEquals(10, user.getIntValue("score"));
		// the choice is made: the next start goes home
		assertEquals("0", server.account.loginEntity(user).getJSONObject("mark").getString("showSelectDoctorPage"));
	}
}
