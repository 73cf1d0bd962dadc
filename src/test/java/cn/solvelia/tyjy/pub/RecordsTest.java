/*
 * Drives the health-record screens end to end under Robolectric against an in-process replacement
 * server. Each test then checks both the views and what the server stored. loggedIn fills server,
 * user and uid before every test. The helpers filter the server's record lists by uid, work custom
 * widgets (the scale ruler, wheel and date dialogs, the month calendar, the chart drop-down) and
 * poll with App.waitFor until asynchronous answers land. Anything fed by a request must be awaited
 * with asked or waitFor before its views are asserted, or the assertion sees the screen's
 * defaults.
 */
package cn.solvelia.tyjy.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.ui.account.DoctorListActivity;
import cn.solvelia.tyjy.pub.ui.activity.AddBloodPressureActivity;
import cn.solvelia.tyjy.pub.ui.activity.AddBloodSugarActivity;
import cn.solvelia.tyjy.pub.ui.activity.BooldFatActivity;
import cn.solvelia.tyjy.pub.ui.activity.ChangeBloodSugarActivity;
import cn.solvelia.tyjy.pub.ui.activity.Chart2Activity;
import cn.solvelia.tyjy.pub.ui.activity.ChartActivity;
import cn.solvelia.tyjy.pub.ui.activity.ChatActivity;
import cn.solvelia.tyjy.pub.ui.activity.DetailInfoActivity;
import cn.solvelia.tyjy.pub.ui.activity.ExcelActivity;
import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
import cn.solvelia.tyjy.pub.ui.activity.IntelligentActivity;
import cn.solvelia.tyjy.pub.ui.activity.PhraseActivity;

import cn.solvelia.tyjy.pub.ui.adapter.widgets.WheelView;
import cn.solvelia.tyjy.pub.ui.fragment.BloodFragment;
import cn.solvelia.tyjy.pub.ui.fragment.BloodPressFragment;
import cn.solvelia.tyjy.pub.ui.widget.DemoView;

import cn.solvelia.tyjy.server.ReplacementServer;

import com.alibaba.fastjson.JSONObject;
import com.zbar.lib.BloodScanActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.RichContentMessage;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xclcharts.chart.LineData;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The health records: glucose, the meter, charts, blood pressure, lipids, the history table. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	/**
	 * The tests seed records into this server and read back what the app stored; they also inspect
	 * the requests it has received.
	 */
	private ReplacementServer server;
	/**
	 * Tests read its score after a save, and edit its did and apply before passing it to
	 * App.saveAccount.
	 */
	private JSONObject user;
	/**
	 * The key every record helper filters on, so records seeded for other users never count.
	 */
	private long uid;
	/**
	 * Formatted once, when the instance is built; at() builds on this string, while daysFromToday
	 * reads the clock at each call.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * JUnit makes a fresh instance for each test, so this runs once per test on new fields.
	 */
	@Before
	public void loggedIn() throws Exception {
		server = App.server();
		user = App.settledUser(server);
		uid = user.getLongValue("uid");
	}

	/**
	 * Casts to TextView, so an id naming another kind of view throws ClassCastException, and a
	 * missing id throws NullPointerException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the colour actually applied, which is what the tests compare with the expected ARGB
	 * values.
	 */
	private static int color(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}

	/** Today at hh:mm, in ms. */
	private long at(String hhmm) throws Exception {
		// Parsed in the default time zone, so at("07:30") is 07:30 local time today; tests
		// subtract 86400000L, one day in ms, for earlier days.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(today + " " + hhmm).getTime();
	}

	/**
	 * Keeps the server's insertion order, which is why tests can address the first and second
	 * stored readings by index.
	 */
	private List<JSONObject> glucose() {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject record : server.records.diabetes) {
			if (record.getLongValue("uid") == uid) {
				mine.add(record);
			}
		}
		return mine;
	}

	/** The user's own table, from home. */
	private static ExcelActivity table() throws Exception {
		// Taps the table entry on a fresh home screen; App.follow then hands back the activity
		// that tap started.
		App.click(App.home(), R.id.home_excel);
		return App.follow();
	}

	/** Slides the glucose ruler to a value and lets go, as a finger would. */
	private static void ruler(Activity activity, float value) throws Exception {
		HorizontalScrollView ruler = (HorizontalScrollView) activity.findViewById(R.id.hsv_scaleplate);
		// The offset is in dp, so it is scaled by density to get pixels.
		float density = activity.getResources().getDisplayMetrics().density;
		// Treats a value of 1 as offset 0 with 80 dp per unit; e.g. 8.5 at density 1 gives (8.5 −
		// 1) × 80 = 600 px, rounded to an int.
		ruler.scrollTo(Math.round((value - 1) * 80 * density), 0);
		long now = SystemClock.uptimeMillis();
		// The screen reads the value only when the finger lifts; scrolling alone leaves the shown
		// number unchanged.
		ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		// Lets the work posted by the touch handler run before callers assert the new value.
		App.settle();
	}

	/** Picks an entry of the open wheel dialog (a one-wheel picker) and confirms. */
	private static void pick(int wheel, int index) {
		// Takes the most recently created dialog, so this must be called straight after the click
		// that opens the picker.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(wheel)).setCurrentItem(index);
		// Selecting a wheel item is not enough; the value reaches the screen only through the
		// confirm button.
		dialog.findViewById(R.id.btn_confirm).performClick();
	}

	/** Waits for a dialog showing this view (the newest such, among all shown ones). */
	private static Dialog waitForDialog(final int shownView) throws Exception {
		// An array so the anonymous condition can hand its find back out; a captured local has to
		// stay final.
		final Dialog[] found = new Dialog[1];
		App.waitFor("a dialog", new App.Condition() {
			@Override
			public boolean done() {
				List<Dialog> shown = ShadowDialog.getShownDialogs();
				// Walks from the newest dialog back, so a later dialog holding the same view id
				// wins over older ones.
				for (int i = shown.size() - 1; i >= 0; i--) {
					Dialog dialog = shown.get(i);
					View view = dialog.findViewById(shownView);
					// A dismissed dialog still answers findViewById, so both showing checks are
					// needed to skip stale ones.
					if (dialog.isShowing() && view != null && view.isShown()) {
						found[0] = dialog;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Waits until the app has asked the server this path, and lets the answer arrive. */
	private void asked(final String path) throws Exception {
		// Matches the path exactly and on any request received so far, so tests that need a fresh
		// request clear server.received first.
		App.waitFor(path, new App.Condition() {
			@Override
			public boolean done() {
				// Iterates while holding the list's monitor, so appends made under the same lock
				// cannot change it mid-loop.
				synchronized (server.received) {
					for (ReplacementServer.Request request : server.received) {
						if (request.path.equals(path)) {
							return true;
						}
					}
				}
				return false;
			}
		});
		// Seeing the request is not enough; settling lets the response be handled before the
		// caller asserts on it.
		App.settle();
	}

	/** Types into a field as a user does: it takes the focus first, the one left loses it. */
	private static void enter(Activity activity, int id, String text) {
		TextView field = (TextView) activity.findViewById(id);
		// Focusing first makes the previously focused field lose focus, which fires that field's
		// on-leave checks (the floors tested below).
		field.requestFocus();
		field.setText(text);
	}

	private List<JSONObject> pressure() {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject record : server.records.bloodPressure) {
			if (record.getLongValue("uid") == uid) {
				mine.add(record);
			}
		}
		return mine;
	}

	/** Picks a date in the open date dialog and confirms. */
	private static void pickDate(Calendar date) {
		// Wheel indexes are offsets: the year index counts from 1900, the month uses Calendar's
		// 0-based month, and the day index is one less than the day; e.g. the 15th is item 14.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(date.get(Calendar.YEAR) - 1900);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(date.get(Calendar.MONTH));
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
		// As with pick, nothing reaches the screen until confirm is clicked.
		dialog.findViewById(R.id.btn_confirm).performClick();
	}

	private static Calendar daysFromToday(int days) {
		Calendar date = Calendar.getInstance();
		// Calendar.add rolls over month and year ends, so −1 on the first of a month gives the
		// last day of the previous month.
		date.add(Calendar.DAY_OF_MONTH, days);
		return date;
	}

	private static String url(Activity activity, int webView) {
		// Reads the shadow's record of the last URL loaded into that WebView rather than anything
		// rendered.
		return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
	}

	private static Object field(Object object, String name) throws Exception {
		// getDeclaredField searches only the object's own class, not its superclasses, and throws
		// NoSuchFieldException otherwise.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	/** The XCL chart drawn from the answer (after the one given): its category labels, its one line, itself. */
	@SuppressWarnings("unchecked")
	private static List<Object> lineChart(final ChartActivity chart, final View before) throws Exception {
		// The screen swaps its chart view inside this layout on each query, so it is looked up
		// once and then polled.
		final LinearLayout host = (LinearLayout) chart.findViewById(R.id.ll_lineAchart);
		App.waitFor("the chart", new App.Condition() {
			@Override
			public boolean done() {
				try {
					// A chart identical to the one passed in is the old one; waiting for a
					// different child ensures the result comes from the latest tap.
					if (host.getChildCount() != 1 || host.getChildAt(0) == before) {
						return false;
					}
					// drawn with the answer: the chart made before it came shows only zeros
					List<LineData> lines = (List<LineData>) field(((DemoView) host.getChildAt(0)).bindChart().get(0), "dataSource");
					// Waits until the first line has a positive value, since a chart built before
					// the answer arrives holds only zeros.
					return !lines.isEmpty() && Collections.max(lines.get(0).getDataSet()) > 0;
				} catch (Exception e) {
					// Turns reflection failures into test failures instead of letting them escape
					// the polling loop.
					throw new AssertionError(e);
				}
			}
		});
		// The result is read again after the wait; callers index it as 0 categories, 1 values of
		// the first line, 2 the chart view.
		Object lines = ((DemoView) host.getChildAt(0)).bindChart().get(0);
		List<Object> found = new ArrayList<Object>();
		found.add(field(lines, "categories"));
		found.add(((List<LineData>) field(lines, "dataSource")).get(0).getDataSet());
		found.add(host.getChildAt(0));
		return found;
	}

	/**
	 * Boxes the values so the list can be compared by equals with the chart's List<Double> data.
	 */
	private static List<Double> values(double... values) {
		List<Double> list = new ArrayList<Double>();
		for (double value : values) {
			list.add(value);
		}
		return list;
	}

	/** Day-of-month labels of the seven days that end on the given day. */
	private static List<String> week(Calendar end) {
		List<String> days = new ArrayList<String>();
		// Goes from six days before the end to the end day itself; e.g. ending on the 3rd after a
		// 30-day month gives 27, 28, 29, 30, 1, 2, 3.
		for (int i = -6; i <= 0; i++) {
			Calendar day = (Calendar) end.clone();
			day.add(Calendar.DAY_OF_MONTH, i);
			days.add(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		}
		return days;
	}

	/** Chooses the week or the day view in the chart's drop-down. */
	private static void view(Activity chart, int position) {
		// Tapping the week control opens a popup; in it position 0 is the week view and 1 the day
		// view.
		App.click(chart, R.id.ll_week);
		// Taken from the application's shadow as the latest popup, so this must follow the tap at
		// once.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView().findViewById(R.id.listView);
		// performItemClick with a null view still runs the list's item listener for that position.
		items.performItemClick(null, position, position);
	}

	/** Taps a day of this month in the screen's month calendar. */
	private static void calendarDay(Activity activity, int day) {
		Calendar now = Calendar.getInstance();
		// The title has no zero padding, e.g. year followed by 年, then 3 and 月 for March.
		String title = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
		GridView days = null;
		ArrayList<View> titles = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(titles, title, View.FIND_VIEWS_WITH_TEXT);
		for (View view : titles) {
			if (view.getId() == R.id.tv_month) {
				// Only the match with the month-title id counts; the grid is looked up under that
				// title's parent, and if several match, the last one wins.
				days = (GridView) ((View) view.getParent()).findViewById(R.id.gv_calendar);
			}
		}
		assertNotNull(days);
		// Leading cells before the first of the month are padding, so the cell showing "1" is
		// searched for; this loops past the end if no cell shows it.
		int first = 0;
		while (!"1".equals(((TextView) days.getChildAt(first).findViewById(R.id.tv_day)).getText().toString())) {
			first++;
		}
		// Position of the day in the grid; e.g. with three padding cells, day 2 is position 3 + 2
		// − 1 = 4.
		int position = first + day - 1;
		days.performItemClick(days.getChildAt(position), position, position);
	}

	/** The AChartEngine chart once the answer came (the screen clears it on each query): its one series. */
	private static XYSeries chart2(Activity chart) throws Exception {
		final LinearLayout host = (LinearLayout) chart.findViewById(R.id.ll_lineAchart);
		App.waitFor("the chart", new App.Condition() {
			@Override
			public boolean done() {
				// Any child is enough here, because the screen clears the layout when it queries
				// and adds the chart only once the answer is in.
				return host.getChildCount() > 0;
			}
		});
		// The chart view keeps its dataset in a private field, read by reflection; only the first
		// series is returned.
		return ((XYMultipleSeriesDataset) field(host.getChildAt(0), "dataset")).getSeriesAt(0);
	}

	@Test
	public void recordAGlucoseReadingFromTheDashboard() throws Exception {
		HomeActivity home = App.home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.blood_add_iv).getVisibility());
		App.click(home, R.id.blood_add_iv);
		final AddBloodSugarActivity add = App.follow();
		// The targets come from this request, so nothing on the form is checked before it is
		// answered.
		asked("/interfaces/standard/searchBgStandardByUid");
		assertEquals(today, text(add, R.id.tv_date));
		// The ruler's starting value before any slide.
		assertEquals("7.0", text(add, R.id.tv_bg_remal1));

		App.click(add, R.id.tv_bg_time);
		// Item 1 is the after-breakfast period; it is stored as mark 2 below, one more than the
		// wheel index.
		pick(R.id.fat1, 1);
		assertEquals("早餐后2小时", text(add, R.id.tv_bg_time));
		ruler(add, 8.5f);
		assertEquals("8.5", text(add, R.id.tv_bg_remal1));
		// The second field is 18 times the first: 8.5 × 18 = 153.0.
		assertEquals("153.0 mg/dl", text(add, R.id.tv_bg_remal2));
		// within the after-meal targets 4.4-10.0
		assertEquals(0xff67a751, color(add, R.id.tv_bg_remal1));
		App.type(add, R.id.et_bnote, "午饭后");
		// a common phrase is added to the note
		JSONObject phrase = new JSONObject();
		phrase.put("id", 1);
		phrase.put("uid", uid);
		phrase.put("language", "有点头晕");
		// Seeded before the phrase screen opens, so its first list load already contains this
		// phrase.
		server.diet.phrases.add(phrase);
		App.click(add, R.id.tv_phrase);
		PhraseActivity phrases = App.follow();
		App.settle();
		((ListView) phrases.findViewById(R.id.phrases_lv)).getChildAt(0).performClick();
		App.click(phrases, R.id.task_bt);
		assertTrue(phrases.isFinishing());
		// Robolectric does not deliver activity results by itself, so the phrase screen's result
		// is handed back to the form here.
		shadowOf(add).receiveResult(phrases.getIntent(), shadowOf(phrases).getResultCode(),
				shadowOf(phrases).getResultIntent());
		// The chosen phrase is appended to the typed note, followed by a comma.
		assertEquals("午饭后有点头晕,", text(add, R.id.et_bnote));
		App.click(add, R.id.task_bt);

		// Saving shows a result dialog; it is found by its root view because other dialogs may
		// still be listed.
		Dialog result = waitForDialog(R.id.blood_rl);
		// the result's own picture, not the fallback
		final ImageView picture = (ImageView) result.findViewById(R.id.blood_iv);
		App.waitFor("the result's picture", new App.Condition() {
			@Override
			public boolean done() {
				return picture.getDrawable() != null;
			}
		});
		// Compares the resource the drawable came from, which tells the result's own picture apart
		// from the default one.
		assertNotEquals(R.drawable.bg_default_img, shadowOf(picture.getDrawable()).getCreatedFromResId());
		// Tapping the points text closes the dialog and, as the wait shows, the form itself.
		result.findViewById(R.id.blood_tv).performClick();
		App.waitFor("the screen to close after the points", new App.Condition() {
			@Override
			public boolean done() {
				return add.isFinishing();
			}
		});
		List<JSONObject> stored = glucose();
		assertEquals(1, stored.size());
		JSONObject record = stored.get(0);
		assertEquals(2, record.getIntValue("mark"));
		assertEquals(8.5f, record.getFloatValue("bgvalue"), 0.001f);
		assertEquals("午饭后有点头晕,", record.getString("note"));
		assertEquals("1", record.getString("status"));
		// The record date is midnight of the reading's day in ms, parsed the same way as today.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse(today).getTime(), record.getLongValue("recorddate"));
		// The first reading of the day adds points; the later tests show the score stays 30 after
		// an overwrite and after a reading for another day.
		assertEquals(30, user.getIntValue("score"));

		// the dashboard shows it in place of the add button
		App.settle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.blood_ll).getVisibility());
		assertEquals("8.5", text(home, R.id.blood_add_num));
		// The dashboard uses a shorter period label than the form's.
		assertEquals("早餐后", text(home, R.id.blood_add_time));
	}

	@Test
	public void aPeriodAlreadyRecordedThatDayIsOverwrittenOnlyAfterAsking() throws Exception {
		// A fasting reading (mark 1) already stored today, so choosing the same period below
		// collides with it.
		server.records.addDiabetes(uid, 1, 5.0f, "", at("07:00"));
		HomeActivity home = App.home();
		App.click(home, R.id.iv_blood);
		BloodFragment list = App.follow();
		App.settle();
		App.click(list, R.id.tv_add);
		final AddBloodSugarActivity add = App.follow();
		asked("/interfaces/standard/searchBgStandardByUid");
		assertEquals(today, text(add, R.id.tv_date));

		// no period chosen
		App.click(add, R.id.task_bt);
		assertEquals("请选择测量时段", App.toast());
		// A refused save must leave the button usable for the next try.
		assertTrue(add.findViewById(R.id.task_bt).isEnabled());

		App.click(add, R.id.tv_bg_time);
		// Item 0 is the fasting period, the one the seeded record already has.
		pick(R.id.fat1, 0);
		ruler(add, 3.5f);
		// below the fasting target 4.4
		assertEquals(0xff0479e2, color(add, R.id.tv_bg_remal1));
		App.click(add, R.id.task_bt);
		Dialog ask = waitForDialog(R.id.tv2);
		assertEquals("您选择的时间段重复，是否覆盖?", ((TextView) ask.findViewById(R.id.tv2)).getText().toString());
		// Declining keeps the stored value; the form stays open and enabled.
		ask.findViewById(R.id.dialog_miss).performClick();
		App.settle();
		assertEquals(5.0f, glucose().get(0).getFloatValue("bgvalue"), 0.001f);
		assertTrue(add.findViewById(R.id.task_bt).isEnabled());

		App.click(add, R.id.task_bt);
		ask = waitForDialog(R.id.tv2);
		// Confirming replaces the existing record rather than adding a second one.
		ask.findViewById(R.id.go_to_cart).performClick();
		waitForDialog(R.id.blood_rl).findViewById(R.id.blood_tv).performClick();
		App.waitFor("the screen to close", new App.Condition() {
			@Override
			public boolean done() {
				return add.isFinishing();
			}
		});
		List<JSONObject> stored = glucose();
		assertEquals(1, stored.size());
		assertEquals(3.5f, stored.get(0).getFloatValue("bgvalue"), 0.001f);
		// The stored status for this low reading is "2", while the in-range readings in the other
		// tests store "1".
		assertEquals("2", stored.get(0).getString("status"));
		assertEquals(30, user.getIntValue("score"));
		// the day's list shows the new value, in the colour of a low one
		App.settle();
		ListView rows = (ListView) list.findViewById(R.id.main_lv);
		assertEquals(1, rows.getAdapter().getCount());
		TextView value = (TextView) rows.getChildAt(0).findViewById(R.id.tv_scale);
		assertEquals("3.5", value.getText().toString());
		assertEquals(0xFF4D8EE7, value.getCurrentTextColor());

		// another reading, for last night at a chosen time: no more points today, the screen
		// closes at once, and today's list stays as it is
		server.received.clear();
		App.click(list, R.id.tv_add);
		final AddBloodSugarActivity again = App.follow();
		asked("/interfaces/standard/searchBgStandardByUid");
		Calendar yesterday = daysFromToday(-1);
		App.click(again, R.id.tv_date);
		pickDate(yesterday);
		App.click(again, R.id.tv_time);
		Dialog time = ShadowDialog.getLatestDialog();
		((WheelView) time.findViewById(R.id.time_hour)).setCurrentItem(21);
		((WheelView) time.findViewById(R.id.time_minute)).setCurrentItem(30);
		time.findViewById(R.id.time_btn_confirm).performClick();
		assertEquals("21:30", text(again, R.id.tv_time));
		App.click(again, R.id.tv_bg_time);
		// Item 6 is stored as mark 7, again one more than the index.
		pick(R.id.fat1, 6);
		App.click(again, R.id.task_bt);
		waitForDialog(R.id.blood_rl).findViewById(R.id.blood_tv).performClick();
		// Checked without waiting: with no points dialog involved the form finishes straight after
		// the tap.
		assertTrue(again.isFinishing());
		assertEquals(2, glucose().size());
		// The second record, since glucose() keeps insertion order and the overwrite kept its
		// place.
		JSONObject lastNight = glucose().get(1);
		assertEquals(7, lastNight.getIntValue("mark"));
		String day = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
		// adddate keeps the chosen time of day, while recorddate below is the day at midnight.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day + " 21:30").getTime(), lastNight.getLongValue("adddate"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime(), lastNight.getLongValue("recorddate"));
		assertEquals(30, user.getIntValue("score"));
		App.settle();
		// Still one row, because the list shows only today and this reading is for yesterday.
		assertEquals(1, rows.getAdapter().getCount());
	}

	@Test
	public void theDaysGlucoseListShowsEditsAndDeletesReadings() throws Exception {
		server.records.addDiabetes(uid, 1, 5.6f, "空腹", at("07:30"));
		server.records.addDiabetes(uid, 4, 12.3f, "", at("13:10"));
		server.records.addDiabetes(uid, 7, 3.9f, "", at("22:00"));
		// One day earlier, so it must not appear in today's list of three.
		server.records.addDiabetes(uid, 1, 6.1f, "", at("07:30") - 86400000L);
		HomeActivity home = App.home();
		App.click(home, R.id.blood_ll);
		final BloodFragment list = App.follow();
		App.settle();
		assertEquals(today, text(list, R.id.tv_calendar));
		final ListView rows = (ListView) list.findViewById(R.id.main_lv);
		assertEquals(3, rows.getAdapter().getCount());
		View first = rows.getChildAt(0);
		assertEquals("早餐前", ((TextView) first.findViewById(R.id.tv_meal)).getText().toString());
		assertEquals("5.6", ((TextView) first.findViewById(R.id.tv_scale)).getText().toString());
		// The list's own colour for an in-range value, not the one the add screen uses.
		assertEquals(0xFF3DC976, ((TextView) first.findViewById(R.id.tv_scale)).getCurrentTextColor());
		assertEquals("07:30", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("空腹", ((TextView) first.findViewById(R.id.tv_record)).getText().toString());
		// The note row shows only when the reading has a note, as the second row's GONE shows.
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_record).getVisibility());
		View second = rows.getChildAt(1);
		assertEquals("午餐后2小时", ((TextView) second.findViewById(R.id.tv_meal)).getText().toString());
		assertEquals(0xFFF94E3B, ((TextView) second.findViewById(R.id.tv_scale)).getCurrentTextColor());
		assertEquals(View.GONE, second.findViewById(R.id.ll_record).getVisibility());
		assertEquals("睡前", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_meal)).getText().toString());

		// edit the after-lunch reading
		second.performClick();
		final ChangeBloodSugarActivity change = App.follow();
		// Editing waits for the same target request as adding, because the colour depends on the
		// targets.
		asked("/interfaces/standard/searchBgStandardByUid");
		assertEquals("午餐后2小时", text(change, R.id.bg_time));
		assertEquals("12.3", text(change, R.id.bg_remal1));
		// Above-target colour on the edit screen; the list uses a different red for the same
		// reading.
		assertEquals(0xfffd0002, color(change, R.id.bg_remal1));
		ruler(change, 8.0f);
		assertEquals("8.0", text(change, R.id.bg_remal1));
		assertEquals(0xff67a751, color(change, R.id.bg_remal1));
		App.type(change, R.id.et_bnote, "饭后散步");
		App.click(change, R.id.task_bt);
		App.waitFor("the edit", new App.Condition() {
			@Override
			public boolean done() {
				return change.isFinishing();
			}
		});
		assertEquals("修改成功", App.toast());
		// Still at index 1: editing changes the record in place.
		JSONObject edited = glucose().get(1);
		assertEquals(4, edited.getIntValue("mark"));
		assertEquals(8.0f, edited.getFloatValue("bgvalue"), 0.001f);
		assertEquals("饭后散步", edited.getString("note"));
		assertEquals("1", edited.getString("status"));
		App.settle();
		TextView value = (TextView) rows.getChildAt(1).findViewById(R.id.tv_scale);
		assertEquals("8.0", value.getText().toString());
		assertEquals(0xFF3DC976, value.getCurrentTextColor());

		// delete: asked first; the last one of the day gives the dashboard its add button back
		for (int left = 2; left >= 0; left--) {
			rows.getChildAt(0).findViewById(R.id.btn_mbgClear).performClick();
			Dialog ask = waitForDialog(R.id.tv2);
			assertEquals("您确认删除吗？", ((TextView) ask.findViewById(R.id.tv2)).getText().toString());
			ask.findViewById(R.id.go_to_cart).performClick();
			final int count = left;
			App.waitFor("the deletion", new App.Condition() {
				@Override
				public boolean done() {
					return rows.getAdapter().getCount() == count;
				}
			});
			App.settle();
		}
		// Only yesterday's reading remains, since the list deleted today's rows alone.
		assertEquals(1, glucose().size());
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_null).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.blood_add_iv).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.blood_ll).getVisibility());
	}

	@Test
	public void theBoundMetersReadingsAndUnbindingIt() throws Exception {
		// the meter was bound by scanning it; it uploaded two readings today and one yesterday
		server.records.boundMeters.add(uid);
		server.records.addMeterReading(uid, 1, 6.2f, at("06:50"));
		server.records.addMeterReading(uid, 2, 10.8f, at("09:00"));
		// Yesterday's meter reading must not show in today's list.
		server.records.addMeterReading(uid, 3, 5.9f, at("11:00") - 86400000L);
		HomeActivity home = App.home();
		App.click(home, R.id.iv_tomeature);
		final IntelligentActivity meter = App.follow();
		App.settle();
		assertEquals("智能血糖仪", text(meter, R.id.tv_intel_name));
		assertEquals("解绑", text(meter, R.id.tv_isbind));
		assertEquals("技术支持：血糖仪厂家服务中心", text(meter, R.id.tv_technical_support));
		assertEquals("绑定方式：扫描血糖仪上的二维码", text(meter, R.id.tv_bind));
		assertEquals(View.VISIBLE, meter.findViewById(R.id.rl_bind).getVisibility());
		assertEquals(View.GONE, meter.findViewById(R.id.ll_bind).getVisibility());

		App.click(meter, R.id.rl_bind);
		BloodFragment readings = App.follow();
		App.settle();
		// Meter readings are read-only: no add button here and, below, no delete button on rows.
		assertEquals(View.GONE, readings.findViewById(R.id.tv_add).getVisibility());
		ListView rows = (ListView) readings.findViewById(R.id.main_lv);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("早餐前", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_meal)).getText().toString());
		assertEquals("6.2", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_scale)).getText().toString());
		TextView high = (TextView) rows.getChildAt(1).findViewById(R.id.tv_scale);
		assertEquals("10.8", high.getText().toString());
		assertEquals(0xFFF94E3B, high.getCurrentTextColor());
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.btn_mbgClear).getVisibility());
		// Closes the readings list so the next taps go to the meter screen again.
		readings.finish();

		App.click(meter, R.id.tv_isbind);
		Dialog ask = waitForDialog(R.id.tv_middle);
		assertEquals("请确定是否解绑？", ((TextView) ask.findViewById(R.id.tv_middle)).getText().toString());
		// The unbinding is asynchronous; its toast is the signal it finished.
		ask.findViewById(R.id.dialog_confirm).performClick();
		App.waitFor("the unbinding", new App.Condition() {
			@Override
			public boolean done() {
				return "解绑成功".equals(App.toast());
			}
		});
		assertFalse(server.records.boundMeters.contains(uid));
		assertEquals("未绑定", text(meter, R.id.tv_isbind));
		// The unbind label turns into a disabled status text once nothing is bound.
		assertFalse(meter.findViewById(R.id.tv_isbind).isEnabled());
		assertEquals(View.VISIBLE, meter.findViewById(R.id.ll_bind).getVisibility());
		assertEquals(View.GONE, meter.findViewById(R.id.rl_bind).getVisibility());
		// binding again means scanning the meter: the scanner screen opens
		App.click(meter, R.id.ll_bind);
		// Checks that the scanner screen was started; binding itself is not driven further.
		App.started(BloodScanActivity.class);
	}

	@Test
	public void recordBloodPressureSeeItInTheDaysListAndDeleteIt() throws Exception {
		HomeActivity home = App.home();
		App.click(home, R.id.iv_bloodpress);
		final BloodPressFragment list = App.follow();
		App.settle();
		assertEquals(today, text(list, R.id.tv_calendar));
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_null).getVisibility());
		App.click(list, R.id.tv_add);
		final AddBloodPressureActivity add = App.follow();
		assertEquals(today, text(add, R.id.tv_mdate));
		// Each value is entered through focus changes so the field checks run as they would for a
		// user.
		enter(add, R.id.et_sblood, "150");
		enter(add, R.id.et_dblood, "95");
		enter(add, R.id.et_pluse, "72");
		App.type(add, R.id.et_bnote, "头有点晕");
		App.click(add, R.id.task_bt);
		App.waitFor("the screen to close after the points", new App.Condition() {
			@Override
			public boolean done() {
				return add.isFinishing();
			}
		});
		List<JSONObject> stored = pressure();
		assertEquals(1, stored.size());
		assertEquals(150, stored.get(0).getIntValue("sbp"));
		assertEquals(95, stored.get(0).getIntValue("dbp"));
		assertEquals(72, stored.get(0).getIntValue("pulse"));
		assertEquals("头有点晕", stored.get(0).getString("note"));
		assertEquals(30, user.getIntValue("score"));

		App.settle();
		final ListView rows = (ListView) list.findViewById(R.id.main_lv);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getChildAt(0);
		TextView sbp = (TextView) row.findViewById(R.id.tv_item_heiPress);
		assertEquals("150", sbp.getText().toString());
		// 150 over 95 is shown in this red.
		assertEquals(0xffff0000, sbp.getCurrentTextColor());
		assertEquals("95", ((TextView) row.findViewById(R.id.tv_item_lowPress)).getText().toString());
		assertEquals("72", ((TextView) row.findViewById(R.id.tv_item_pulse)).getText().toString());
		assertEquals("头有点晕", ((TextView) row.findViewById(R.id.tv_record)).getText().toString());

		row.findViewById(R.id.btn_itemClear).performClick();
		Dialog ask = waitForDialog(R.id.tv2);
		assertEquals("您确认删除吗？", ((TextView) ask.findViewById(R.id.tv2)).getText().toString());
		ask.findViewById(R.id.go_to_cart).performClick();
		App.waitFor("the deletion", new App.Condition() {
			@Override
			public boolean done() {
				return rows.getAdapter().getCount() == 0;
			}
		});
		assertEquals(0, pressure().size());
		// The empty notice comes back once the last row is gone.
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_null).getVisibility());
	}

	@Test
	public void bloodPressureValuesAreKeptInRangeAndCheckedBeforeSaving() throws Exception {
		// The list is opened directly with the date extra rather than from home.
		Intent intent = new Intent().putExtra("strDate", today);
		BloodPressFragment list = App.open(BloodPressFragment.class, intent);
		App.settle();
		App.click(list, R.id.tv_add);
		final AddBloodPressureActivity add = App.follow();
		// while typing: caps
		enter(add, R.id.et_sblood, "260");
		assertEquals("高压值不能大于250", App.toast());
		assertEquals("250", text(add, R.id.et_sblood));
		App.type(add, R.id.et_sblood, "120");
		// The lower value must stay below the upper one: with 120 above, 130 becomes 119.
		enter(add, R.id.et_dblood, "130");
		assertEquals("低压值要小于高压值", App.toast());
		assertEquals("119", text(add, R.id.et_dblood));
		// Pulse is capped at 200, here without a checked toast.
		enter(add, R.id.et_pluse, "230");
		assertEquals("200", text(add, R.id.et_pluse));
		// on leaving a field: floors
		enter(add, R.id.et_sblood, "25");
		enter(add, R.id.et_dblood, "20");
		assertEquals("高压值不能小于30", App.toast());
		// An upper value below its floor is cleared, while the lower value below is raised to its
		// floor instead.
		assertEquals("", text(add, R.id.et_sblood));
		enter(add, R.id.et_pluse, "200");
		assertEquals("低压值不能小于30", App.toast());
		assertEquals("30", text(add, R.id.et_dblood));
		// on saving: each value is needed
		App.click(add, R.id.task_bt);
		assertEquals("请输入高压值", App.toast());
		enter(add, R.id.et_sblood, "130");
		// Emptying the pulse makes it the missing value the next save reports.
		App.type(add, R.id.et_pluse, "");
		App.click(add, R.id.task_bt);
		assertEquals("请输入脉搏", App.toast());
		assertTrue(add.findViewById(R.id.task_bt).isEnabled());

		// equal values are refused too
		enter(add, R.id.et_pluse, "70");
		App.type(add, R.id.et_sblood, "");
		// The lower value is entered while the upper is empty, so the typing cap has nothing to
		// compare against.
		enter(add, R.id.et_dblood, "80");
		enter(add, R.id.et_sblood, "80");
		enter(add, R.id.et_pluse, "70");
		App.click(add, R.id.task_bt);
		// Equal values pass the field checks and are refused only by the save, which is awaited.
		App.waitFor("the refusal", new App.Condition() {
			@Override
			public boolean done() {
				return "高压值必须大于低压值".equals(App.toast());
			}
		});
		App.settle();
		assertFalse(add.isFinishing());
		assertTrue(add.findViewById(R.id.task_bt).isEnabled());
		assertEquals(0, pressure().size());

		// a pulse the tap raises to its floor: the next tap saves
		enter(add, R.id.et_sblood, "120");
		enter(add, R.id.et_pluse, "10");
		App.click(add, R.id.task_bt);
		assertEquals("脉搏值不能小于20", App.toast());
		App.click(add, R.id.task_bt);
		App.waitFor("the screen to close", new App.Condition() {
			@Override
			public boolean done() {
				return add.isFinishing();
			}
		});
		assertEquals(1, pressure().size());
	}

	@Test
	public void bloodLipidsFromTheProfileKeepWhatWasNotChanged() throws Exception {
		JSONObject fat = new JSONObject();
		// Only one of the four values is set; the others are stored as JSON nulls.
		fat.put("tg", new java.math.BigDecimal("1.8"));
		fat.put("tc", null);
		fat.put("hdlc", null);
		fat.put("ldlc", null);
		server.records.bloodFat.put(uid, fat);
		HomeActivity home = App.home();
		App.click(home, R.id.rl_setuserinfo);
		Activity profile = App.follow();
		App.settle();
		App.click(profile, R.id.rl_set_fat);
		final BooldFatActivity lipids = App.follow();
		App.settle();
		assertEquals("1.8mmol/L", text(lipids, R.id.tv_fat1));
		assertEquals("待完善", text(lipids, R.id.tv_fat2));
		// A missing value shows the pending text in red.
		assertEquals(0xffff0000, color(lipids, R.id.tv_fat2));
		App.click(lipids, R.id.rl_fat2);
		// Item 45 gives 4.5, one tenth of the index.
		pick(R.id.fat1, 45);
		assertEquals("4.5mmol/L", text(lipids, R.id.tv_fat2));
		// leaving the screen saves
		App.click(lipids, R.id.img_backAdd);
		App.waitFor("the save", new App.Condition() {
			@Override
			public boolean done() {
				return lipids.isFinishing();
			}
		});
		JSONObject saved = server.records.bloodFat.get(uid);
		assertEquals(1.8, saved.getDoubleValue("tg"), 0.001);
		assertEquals(4.5, saved.getDoubleValue("tc"), 0.001);
		// Values never touched stay null instead of being saved as zero.
		assertNull(saved.get("hdlc"));
		assertNull(saved.get("ldlc"));

		// Opened anew to show the saved values are what the screen loads.
		BooldFatActivity again = App.open(BooldFatActivity.class);
		App.settle();
		assertEquals("4.5mmol/L", text(again, R.id.tv_fat2));
		assertEquals("待完善", text(again, R.id.tv_fat4));
	}

	@Test
	public void theHistoryTableGoesToTheDoctorAndOpensFromTheChat() throws Exception {
		server.records.addDiabetes(uid, 2, 9.1f, "", at("09:00"));
		// Twenty days back, outside the default range, so its value must be absent from the page.
		server.records.addDiabetes(uid, 1, 7.7f, "", at("07:00") - 20 * 86400000L);
		ExcelActivity table = table();
		SimpleDateFormat compact = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat shown = new SimpleDateFormat("yyyy-MM-dd");
		// The table's default range starts fifteen days before today and ends today.
		Calendar start = daysFromToday(-15);
		assertEquals("自  " + shown.format(start.getTime()), text(table, R.id.excel_tv_start));
		assertEquals("至  " + today, text(table, R.id.excel_tv_end));
		// The URL holds the uid and both ends of the range as yyyyMMdd.
		assertEquals("https://www.health-app.example/view/record/list1/" + uid + "/" + compact.format(start.getTime())
				+ "/" + compact.format(new Date()), url(table, R.id.excel_webView));

		// a start after the end is refused; an end before the start too
		App.click(table, R.id.excel_tv_start);
		// A start after today's end is refused with a toast and leaves the range as it was.
		pickDate(daysFromToday(1));
		assertEquals("起始之日不能大于截止日期", App.toast());
		App.click(table, R.id.excel_tv_end);
		// Twenty days back is before the fifteen-day start, so the end is refused too.
		pickDate(daysFromToday(-20));
		assertEquals("截止日期不能小于起始日期", App.toast());
		Calendar week = daysFromToday(-6);
		App.click(table, R.id.excel_tv_start);
		pickDate(week);
		assertEquals("自  " + shown.format(week.getTime()), text(table, R.id.excel_tv_start));
		String range = uid + "/" + compact.format(week.getTime()) + "/" + compact.format(new Date());
		assertEquals("https://www.health-app.example/view/record/list1/" + range, url(table, R.id.excel_webView));
		// the page: the readings of that range only
		String page = App.fetch(url(table, R.id.excel_webView));
		assertTrue(page.contains("<td>早餐后</td><td>9.1</td>"));
		assertFalse(page.contains("7.7"));

		// send it to the doctor (did 1) as a chat message
		App.click(table, R.id.excel_iv_send);
		assertEquals("发送成功", App.toast());
		List<RongIMClient.Message> sent = RongIM.getInstance().getMessages(RongIMClient.ConversationType.PRIVATE, "1");
		assertEquals(1, sent.size());
		RichContentMessage message = (RichContentMessage) sent.get(0).getContent();
		// The title spans the range as MM.dd-MM.dd.
		String title = "我的血糖图表" + new SimpleDateFormat("MM.dd").format(week.getTime()) + "-"
				+ new SimpleDateFormat("MM.dd").format(new Date());
		assertEquals(title, message.getTitle());
		// The message carries the list2 form of the same range, while the screen itself loaded
		// list1.
		assertEquals("https://www.health-app.example/view/record/list2/" + range, message.getExtra());

		// in the conversation, tapping the message shows that table only
		ChatActivity chat = App.chat("1", "王医生");
		App.settle();
		ArrayList<View> rows = new ArrayList<View>();
		chat.getWindow().getDecorView().findViewsWithText(rows, title, View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view shows the title, so the tap below lands on the sent message.
		assertEquals(1, rows.size());
		rows.get(0).performClick();
		ExcelActivity received = App.follow();
		assertEquals("https://www.health-app.example/view/record/list2/" + range, url(received, R.id.excel_webView));
		assertEquals(page, App.fetch(url(received, R.id.excel_webView)));
		// Opened from a message, the table hides its date controls and send button.
		assertEquals(View.GONE, received.findViewById(R.id.excel_ll_date).getVisibility());
		assertEquals(View.GONE, received.findViewById(R.id.excel_iv_send).getVisibility());
		App.click(received, R.id.tv_chart);
		// The chart entry still works on a table opened from the chat.
		App.started(ChartActivity.class);
	}

	@Test
	public void withoutADoctorTheTableOffersToChooseOne() throws Exception {
		// applied for a doctor, not yet approved: home, without a doctor
		user.remove("did");
		user.put("apply", new JSONObject());
		App.saveAccount(server, user);
		ExcelActivity table = table();
		App.click(table, R.id.excel_iv_send);
		Dialog offer = waitForDialog(R.id.doc_null_confirm);
		offer.findViewById(R.id.doc_null_confirm).performClick();
		// The doctor list learns which screen sent it through the from extra.
		assertEquals("ExcelActivity", App.started(DoctorListActivity.class).getStringExtra("from"));
		// Nothing was sent while no doctor was chosen.
		assertEquals(0, RongIM.getInstance().getMessages(RongIMClient.ConversationType.PRIVATE, "1").size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theWeekAndDayChartsFromTheHistoryTable() throws Exception {
		// Two days back falls inside the week; eight days back falls outside it.
		server.records.addDiabetes(uid, 1, 5.5f, "", at("07:00") - 2 * 86400000L);
		server.records.addDiabetes(uid, 1, 7.7f, "", at("07:00") - 8 * 86400000L);
		server.records.addDiabetes(uid, 1, 6.5f, "", at("07:00"));
		server.records.addDiabetes(uid, 2, 9.0f, "", at("09:00"));
		server.records.addDiabetes(uid, 5, 5.0f, "", at("18:00"));
		ExcelActivity table = table();
		App.click(table, R.id.tv_chart);
		ChartActivity chart = App.follow();
		assertEquals(today, text(chart, R.id.btn_date));
		List<Object> shown = lineChart(chart, null);
		List<String> labels = new ArrayList<String>();
		labels.add("0");
		labels.addAll(week(Calendar.getInstance()));
		// A "0" label comes first, then the seven days ending today.
		assertEquals(labels, shown.get(0));
		// before breakfast on each day of the week (0 where there is none)
		assertEquals(values(0, 0, 0, 0, 0, 5.5, 0, 6.5, 0), shown.get(1));

		App.click(chart, R.id.tv_mealChart2);
		// The previous chart view is passed so the wait ignores it until the after-breakfast chart
		// replaces it.
		shown = lineChart(chart, (View) shown.get(2));
		assertEquals(values(0, 0, 0, 0, 0, 0, 0, 9.0, 0), shown.get(1));
		assertEquals(View.VISIBLE, chart.findViewById(R.id.ll_mealChart2).getVisibility());
		assertEquals(View.INVISIBLE, chart.findViewById(R.id.ll_mealChart1).getVisibility());

		view(chart, 1);
		assertEquals("日视图", text(chart, R.id.tv_chart));
		// The day view hides the period tabs.
		assertEquals(View.GONE, chart.findViewById(R.id.ll_mealContent).getVisibility());
		shown = lineChart(chart, (View) shown.get(2));
		// In the day view the labels are periods, with the first period at index 1.
		assertEquals("早餐前", ((List<String>) shown.get(0)).get(1));
		assertEquals("睡前", ((List<String>) shown.get(0)).get(7));
		// today's readings by period: 1, 2 and 5
		assertEquals(values(0, 6.5, 9.0, 0, 0, 5.0, 0), shown.get(1));

		// another day from the month calendar (one that is not today): its readings by period
		Calendar picked = Calendar.getInstance();
		// Day 1 of this month, or day 2 when today is the 1st, so the picked day is never today
		// and stays in the calendar's month.
		picked.set(Calendar.DAY_OF_MONTH, picked.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		// Stored with the current time of day on that date.
		server.records.addDiabetes(uid, 3, 4.8f, "", picked.getTimeInMillis());
		App.click(chart, R.id.btn_date);
		App.settle();
		calendarDay(chart, picked.get(Calendar.DAY_OF_MONTH));
		shown = lineChart(chart, (View) shown.get(2));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(picked.getTime()), text(chart, R.id.btn_date));
		// Five values with the mark-3 reading at index 3.
		assertEquals(values(0, 0, 0, 4.8, 0), shown.get(1));
	}

	@Test
	public void theOtherChartScreenDrawsTheWeekAndTheDayOfAPickedDate() throws Exception {
		server.records.addDiabetes(uid, 1, 5.5f, "", at("07:00") - 2 * 86400000L);
		server.records.addDiabetes(uid, 1, 7.7f, "", at("07:00") - 8 * 86400000L);
		server.records.addDiabetes(uid, 1, 6.5f, "", at("07:00"));
		server.records.addDiabetes(uid, 2, 9.0f, "", at("09:00"));
		// nothing in the app opens this screen; it is opened as ChartActivity is
		Chart2Activity chart = App.open(Chart2Activity.class, new Intent().putExtra("strDate", today));
		XYSeries points = chart2(chart);
		// Only days with a reading become points; x is the day's place in the week, 5 for two days
		// back and 7 for today.
		assertEquals(2, points.getItemCount());
		assertEquals(5.0, points.getX(0), 0);
		assertEquals(5.5, points.getY(0), 0.001);
		assertEquals(7.0, points.getX(1), 0);
		assertEquals(6.5, points.getY(1), 0.001);
		XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) field(
				((LinearLayout) chart.findViewById(R.id.ll_lineAchart)).getChildAt(0), "renderer");
		// The axis labels are the seven days of the week ending today.
		assertEquals(week(Calendar.getInstance()), new ArrayList<String>(renderer.getTextLabels().values()));

		App.click(chart, R.id.tv_mealChart2);
		points = chart2(chart);
		assertEquals(1, points.getItemCount());
		assertEquals(9.0, points.getY(0), 0.001);
		// The selected period tab's text is black.
		assertEquals(0xff000000, color(chart, R.id.tv_mealChart2));

		// another date: the week that ends on it, before breakfast again
		App.click(chart, R.id.btn_date);
		// The week now ends two days back: the reading eight days back falls on x 1, and the one
		// from two days back on x 7.
		pickDate(daysFromToday(-2));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(daysFromToday(-2).getTime()), text(chart, R.id.btn_date));
		points = chart2(chart);
		assertEquals(2, points.getItemCount());
		assertEquals(1.0, points.getX(0), 0);
		assertEquals(7.7, points.getY(0), 0.001);
		assertEquals(7.0, points.getX(1), 0);
		assertEquals(5.5, points.getY(1), 0.001);

		view(chart, 1);
		points = chart2(chart);
		assertEquals(1, points.getItemCount());
		assertEquals(1.0, points.getX(0), 0);
		// In the day view the point sits at x 1, the mark of its period.
		assertEquals(5.5, points.getY(0), 0.001);
	}

	@Test
	public void aChatPartnersDetailsShowTheirNameOnly() throws Exception {
		// A second account, not bound to the logged-in user.
		JSONObject other = server.account.addUser("13900001111", "secret2");
		other.put("nickname", "老李");
		// a conversation with another patient: tapping the portrait opens the details
		ChatActivity chat = App.chat(other.getString("uid"), "老李");
		App.settle();
		ArrayList<View> peer = new ArrayList<View>();
		// The portrait is found by its text, which names the partner.
		chat.getWindow().getDecorView().findViewsWithText(peer, "对方：老李", View.FIND_VIEWS_WITH_TEXT);
		peer.get(0).performClick();
		DetailInfoActivity details = App.follow();
		App.waitFor("the details", new App.Condition() {
			@Override
			public boolean done() {
				// Opening another patient's details ends in this refusal toast.
				return "您无权查看非绑定用户信息".equals(App.toast());
			}
		});
		assertEquals(other.getString("uid"), details.getIntent().getStringExtra("user_id"));
		assertEquals("详细资料", text(details, R.id.tv_text));
		assertEquals("老李", text(details, R.id.tv_txl_name));
		// Only the name is filled in; the phone stays empty.
		assertEquals("", text(details, R.id.tv_txl_phone));
	}
}
