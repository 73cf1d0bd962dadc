/*
 * Robolectric tests that drive the medication, insulin and glucose reminder screens and the
 * medication and insulin logging screens against the in-process ReplacementServer, then check what
 * the server stored and what the shadow AlarmManager holds. loggedIn fills the server, user and
 * uid fields before each test, and the tests and helpers seed and read data through them. The
 * helpers walk from the home screen to the reminder hub, fill rows through the dialogs the screens
 * open, and poll with App.waitFor until lists, toasts or stored data reach the expected state.
 * Alarms are matched to stored reminders by PendingIntent request code against the reminder's
 * warnid. Weekdays count 1 for Monday to 7 for Sunday, so TABS, SWITCHES and DAYS are indexed by
 * day minus one.
 */
package cn.solvelia.tyjy.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.solvelia.tyjy.pub.ui.account.ChooseMedicine;
import cn.solvelia.tyjy.pub.ui.activity.AddInsulinActivity;
import cn.solvelia.tyjy.pub.ui.activity.AddRecordMedActivity;
import cn.solvelia.tyjy.pub.ui.activity.AlarmDialogActivity;
import cn.solvelia.tyjy.pub.ui.activity.BgRemindActivity;
import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
import cn.solvelia.tyjy.pub.ui.activity.InsulinRemindActivity;
import cn.solvelia.tyjy.pub.ui.activity.MedRemindActivity;
import cn.solvelia.tyjy.pub.ui.activity.SettingBasicActivity;
import cn.solvelia.tyjy.pub.ui.activity.SettingRemindActivity;

import cn.solvelia.tyjy.pub.ui.adapter.widgets.WheelView;
import cn.solvelia.tyjy.pub.ui.fragment.InsulinFragment;
import cn.solvelia.tyjy.pub.ui.fragment.MedFragment;
import cn.solvelia.tyjy.pub.util.manager.AlarmReceiver;

import cn.solvelia.tyjy.server.ReplacementServer;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Medication, insulin and glucose reminders, the alarm, and logging medication and insulin. */
@RunWith(RobolectricTestRunner.class)
public class MedsTest {
	/**
	 * Day tabs of a reminder screen, Monday first; TABS[d - 1] is the tab for day d as today()
	 * counts it.
	 */
	private static final int[] TABS = { R.id.tv_med_monday, R.id.tv_med_tuesday, R.id.tv_med_wednesday,
			R.id.tv_med_thursday, R.id.tv_med_friday, R.id.tv_med_saturday, R.id.tv_med_sunday };
	/**
	 * Per-day on/off switches, in the same Monday-first order; the tests read each switch's tag,
	 * "1" for on and "0" for off, as its state.
	 */
	private static final int[] SWITCHES = { R.id.img_med_monday, R.id.img_med_tuesday, R.id.img_med_wednesday,
			R.id.img_med_thursday, R.id.img_med_friday, R.id.img_med_saturday, R.id.img_med_sunday };

	/**
	 * Keys of the per-day switch objects the server keeps under "<uid> medication" and "<uid>
	 * diabetes"; DAYS[d - 1] is the key for day d and each value is "1" or "0".
	 */
	private static final String[] DAYS = { "mon", "tue", "wed", "thu", "fri", "sat", "sun" };

	/**
	 * The tests seed reminders and records into its meds and account stores and read back what the
	 * screens saved.
	 */
	private ReplacementServer server;
	/**
	 * The score assertions read this object after a record is saved, so they rely on the server
	 * changing this same object in place.
	 */
	private JSONObject user;
	/**
	 * Passed to every seeded reminder and record and used to build the switch keys.
	 */
	private long uid;

	/**
	 * Runs before each test; every test and helper below seeds and checks server data through the
	 * three fields it sets.
	 */
	@Before
	public void loggedIn() throws Exception {
		server = App.server();
		user = App.settledUser(server);
		uid = user.getLongValue("uid");
	}

	/** The reminder hub, from the home menu. */
	private SettingRemindActivity hub() throws Exception {
		// Taps the settings entry on the home screen; the hub is the activity that click leads to.
		HomeActivity home = App.home();
		App.click(home, R.id.rl_setbasic);
		return App.follow();
	}

	/** Today as the reminder screens count weekdays: 1 Monday ... 7 Sunday. */
	private static int today() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday 1 to Saturday 7, so Monday 2 becomes 1 and Saturday 7 becomes 6,
		// while Sunday 1 is mapped to 7.
		return day == Calendar.SUNDAY ? 7 : day - 1;
	}

	/** The rows a reminder list shows now: name | dose | note | time. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Reads only the rows laid out as children, so rows scrolled out of view are left out; a
		// list with no children gives [].
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Joined with " | ", so an empty note shows as two spaces between separators, as in
			// "2.0片 |  | 12:30".
			rows.add(text(row, R.id.tView1) + " | " + text(row, R.id.tView2) + " | " + text(row, R.id.tView3) + " | "
					+ text(row, R.id.tView4));
		}
		return rows;
	}

	private static String text(View parent, int id) {
		// Casts without a check, so the view with this id must be a TextView under parent; if no
		// such view exists, getText is called on null and throws.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void waitForRows(final ListView list, final int count) throws InterruptedException {
		App.waitFor(count + " rows", new App.Condition() {
			@Override
			public boolean done() {
				// The adapter check stops a count of zero from passing before the list has loaded;
				// without it waitForRows(list, 0) would succeed at once.
				return list.getAdapter() != null && list.getChildCount() == count;
			}
		});
	}

	private static void waitForToast(final String text) throws InterruptedException {
		App.waitFor("the toast " + text, new App.Condition() {
			@Override
			public boolean done() {
				// Calls equals on the expected text, so a null toast gives false instead of
				// throwing.
				return text.equals(App.toast());
			}
		});
	}

	private static Dialog dialog() {
		// Each dialog step reads the latest shown dialog, so it must come after the click that
		// opens the dialog it means.
		return ShadowDialog.getLatestDialog();
	}

	private static ShadowAlarmManager alarms() {
		// Shadow of the application's AlarmManager; the tests list, look up and fire the app's
		// alarms through it.
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** Fills the blank row of a reminder screen: a drug from the list, a dose and a time of day. */
	private static void fillRow(View row, int drug, int doseItem, int hour, int minute) {
		// Tapping the name cell opens a list dialog; the click at position drug selects a drug and
		// the positive button confirms it.
		row.findViewById(R.id.tView1).performClick();
		Dialog names = dialog();
		ListView drugs = (ListView) names.findViewById(R.id.listView1);
		// The view argument is null, and drug serves as both position and id.
		drugs.performItemClick(null, drug, drug);
		names.findViewById(R.id.btnPositive).performClick();
		// doseItem is a wheel index, not a dose: in addAMedicationReminderSetsAnAlarm index 3 is
		// stored as a dose of 2.0 tablets.
		row.findViewById(R.id.rl_item_amount).performClick();
		Dialog amount = dialog();
		((WheelView) amount.findViewById(R.id.med_amount)).setCurrentItem(doseItem);
		amount.findViewById(R.id.positiveBu).performClick();
		// The time is set last: in addAMedicationReminderSetsAnAlarm confirming a time on a blank
		// row only gives the toast about empty information, while this order ends with a save once
		// name and dose are set.
		row.findViewById(R.id.tView4).performClick();
		Dialog time = dialog();
		((WheelView) time.findViewById(R.id.time_hour)).setCurrentItem(hour);
		((WheelView) time.findViewById(R.id.time_minute)).setCurrentItem(minute);
		time.findViewById(R.id.time_btn_confirm).performClick();
	}

	@Test
	public void theMedicationRemindersOfAWeekdayAreListed() throws Exception {
		// The day after today in the 1..7 count: Sunday 7 gives 7 % 7 + 1 = 1, Monday, and
		// Wednesday 3 gives 4.
		int other = today() % 7 + 1;
		// One medication reminder today, one on the other day and one insulin reminder today; only
		// the first belongs on the medication screen's opening tab.
		server.meds.addWarn("medication", uid, today(), "二甲双胍", 1.0f, "片", "08:00", "饭后");
		server.meds.addWarn("medication", uid, other, "阿卡波糖", 2.0f, "片", "12:30", "");
		server.meds.addWarn("insulin", uid, today(), "门冬胰岛素", 4.0f, "U", "07:30", "");
		// Every day on except the other day, so both tag values can be checked.
		JSONObject days = new JSONObject();
		for (String day : DAYS) {
			days.put(day, "1");
		}
		days.put(DAYS[other - 1], "0");
		// The switches are kept per user and kind under "<uid> medication".
		server.meds.switches.put(uid + " medication", days);

		SettingRemindActivity hub = hub();
		App.click(hub, R.id.rl_med_remind);
		MedRemindActivity screen = App.follow();
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		// Exactly one row: the insulin reminder and the other day's reminder are both left out.
		waitForRows(list, 1);
		assertEquals("用药提醒", text(screen.getWindow().getDecorView(), R.id.tv_text));
		assertEquals("[二甲双胍 | 1.0片 | 饭后 | 08:00]", rows(list).toString());
		assertEquals("1", screen.findViewById(SWITCHES[today() - 1]).getTag());
		assertEquals("0", screen.findViewById(SWITCHES[other - 1]).getTag());

		// Selecting the other day's tab lists that day's reminder instead; its empty note shows
		// blank between separators.
		App.click(screen, TABS[other - 1]);
		App.settle();
		assertEquals("[阿卡波糖 | 2.0片 |  | 12:30]", rows(list).toString());
	}

	@Test
	public void addAMedicationReminderSetsAnAlarm() throws Exception {
		SettingRemindActivity hub = hub();
		App.click(hub, R.id.rl_med_remind);
		MedRemindActivity screen = App.follow();
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		// Settles before adding, so the loaded list does not replace the blank row added next.
		App.settle();
		App.click(screen, R.id.img_addMed);
		waitForRows(list, 1);
		// While the blank row is unsaved the add button is disabled, so one unsaved row exists at
		// a time; it is enabled again after the save below.
		assertFalse(screen.findViewById(R.id.img_addMed).isEnabled());
		// a time alone is not enough
		list.getChildAt(0).findViewById(R.id.tView4).performClick();
		dialog().findViewById(R.id.time_btn_confirm).performClick();
		// A time alone is refused with the toast about empty information, and nothing is stored.
		assertEquals("信息不能为空", App.toast());
		// Drug 0, wheel index 3 and 21:15; the stored reminder below shows the drug, a dose of 2.0
		// and tablets as the unit.
		fillRow(list.getChildAt(0), 0, 3, 21, 15);
		waitForToast("设置提醒成功");

		assertEquals(1, server.meds.warns.size());
		JSONObject warn = server.meds.warns.get(0);
		assertEquals("二甲双胍", warn.getString("name"));
		assertEquals(2.0f, warn.getFloatValue("dose"), 0);
		assertEquals("片", warn.getString("unit"));
		assertEquals("21:15", warn.getString("warntime"));
		// The reminder is stored for the weekday the screen shows, which is today when it opens.
		assertEquals(String.valueOf(today()), warn.getString("week"));
		assertTrue(screen.findViewById(R.id.img_addMed).isEnabled());

		// Looked up by the request code the app gave its PendingIntent.
		ShadowAlarmManager.ScheduledAlarm alarm = alarm(warn.getLongValue("warnid"));
		assertNotNull(alarm);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("MedRemindActivity", intent.getStringExtra("sign"));
		assertEquals("提醒您：您该用药了！", intent.getStringExtra("remind"));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, at.get(Calendar.MINUTE));
		// Only the hour, minute and a window of one week after now are checked, so a trigger at
		// 21:15 on today or any later day within the week passes.
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
		assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
	}

	/** The medication reminder screen, from the hub, with its list loaded. */
	private MedRemindActivity medReminders(int rows) throws Exception {
		// Waits for the given row count and then settles, so the switches and tabs are loaded
		// before a test clicks them.
		SettingRemindActivity hub = hub();
		App.click(hub, R.id.rl_med_remind);
		MedRemindActivity screen = App.follow();
		waitForRows((ListView) screen.findViewById(R.id.mListView), rows);
		App.settle();
		return screen;
	}

	/** The alarm armed with this request code, or null. */
	private static ShadowAlarmManager.ScheduledAlarm alarm(long warnid) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			// The warnid is narrowed to int, the type of a request code; the first alarm whose
			// code matches is returned.
			if (shadowOf(alarm.operation).getRequestCode() == (int) warnid) {
				return alarm;
			}
		}
		// Null when no alarm has this code, which the cancel tests assert.
		return null;
	}

	private static String hourMinute(ShadowAlarmManager.ScheduledAlarm alarm) {
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// Zero-padded hour and minute in the default time zone: a trigger at 8:05 gives "08:05",
		// the format of a stored warntime.
		return String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
	}

	@Test
	public void editAMedicationReminderChangesItAndItsAlarm() throws Exception {
		// The returned JSON is the server's stored reminder, which the waits below poll.
		JSONObject warn = server.meds.addWarn("medication", uid, today(), "二甲双胍", 1.0f, "片", "08:00", "饭后");
		MedRemindActivity screen = medReminders(1);
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		View row = list.getChildAt(0);
		// Tapping the time cell of a saved row edits that reminder in place.
		row.findViewById(R.id.tView4).performClick();
		Dialog time = dialog();
		((WheelView) time.findViewById(R.id.time_hour)).setCurrentItem(22);
		((WheelView) time.findViewById(R.id.time_minute)).setCurrentItem(40);
		time.findViewById(R.id.time_btn_confirm).performClick();
		// Polls the seeded object, so the test relies on the server changing the stored reminder
		// rather than replacing it.
		App.waitFor("the changed time", new App.Condition() {
			@Override
			public boolean done() {
				return "22:40".equals(warn.getString("warntime"));
			}
		});
		assertEquals("22:40", text(row, R.id.tView4));
		App.settle();
		// The alarm under the same warnid now fires at the new time.
		assertEquals("22:40", hourMinute(alarm(warn.getLongValue("warnid"))));

		// The note is saved from typing alone, with no confirm button; the checks after it show
		// that name and time are kept.
		App.type(screen, R.id.tView3, "早饭后半小时");
		App.waitFor("the changed note", new App.Condition() {
			@Override
			public boolean done() {
				return "早饭后半小时".equals(warn.getString("note"));
			}
		});
		assertEquals("二甲双胍", warn.getString("name"));
		assertEquals("22:40", warn.getString("warntime"));
	}

	@Test
	public void deleteAMedicationReminderCancelsItsAlarm() throws Exception {
		server.meds.addWarn("medication", uid, today(), "二甲双胍", 1.0f, "片", "08:00", "饭后");
		MedRemindActivity screen = medReminders(1);
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		App.click(screen, R.id.img_addMed);
		waitForRows(list, 2);
		// The second row: drug position 2, wheel index 1, 12:00.
		fillRow(list.getChildAt(1), 2, 1, 12, 0);
		waitForToast("设置提醒成功");
		// The new reminder is stored after the seeded one, at index 1.
		final JSONObject added = server.meds.warns.get(1);
		assertNotNull(alarm(added.getLongValue("warnid")));

		// The holder view of the second row deletes that reminder; the seeded one and its row
		// stay.
		list.getChildAt(1).findViewById(R.id.holder).performClick();
		waitForToast("删除成功");
		assertEquals(1, server.meds.warns.size());
		assertEquals("二甲双胍", server.meds.warns.get(0).getString("name"));
		// The deleted reminder's alarm is cancelled too.
		assertNull(alarm(added.getLongValue("warnid")));
		App.settle();
		assertEquals("[二甲双胍 | 1.0片 | 饭后 | 08:00]", rows(list).toString());
	}

	@Test
	public void switchingADayOffCancelsItsAlarmsAndIsSavedOnLeaving() throws Exception {
		// Starts from an empty list.
		MedRemindActivity screen = medReminders(0);
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		App.click(screen, R.id.img_addMed);
		waitForRows(list, 1);
		fillRow(list.getChildAt(0), 0, 1, 20, 0);
		waitForToast("设置提醒成功");
		long warnid = server.meds.warns.get(0).getLongValue("warnid");
		assertNotNull(alarm(warnid));

		// Turning today's switch off cancels the alarm at once, before anything is saved.
		App.click(screen, SWITCHES[today() - 1]);
		assertNull(alarm(warnid));
		// Leaving the screen stores the switches; the wait below polls until the key appears.
		App.click(screen, R.id.img_backAdd);
		App.waitFor("the saved switches", new App.Condition() {
			@Override
			public boolean done() {
				return server.meds.switches.get(uid + " medication") != null;
			}
		});
		assertTrue(screen.isFinishing());
		JSONObject days = server.meds.switches.get(uid + " medication");
		for (int day = 1; day <= 7; day++) {
			// Only today is off; every other day of the new switch object is "1".
			assertEquals(day == today() ? "0" : "1", days.getString(DAYS[day - 1]));
		}
	}

	@Test
	public void scrollingALongListKeepsEachRemindersNote() throws Exception {
		// Twelve reminders for today, 08:00 to 19:00, each with its own note, more than the list
		// lays out at once.
		for (int i = 0; i < 12; i++) {
			server.meds.addWarn("medication", uid, today(), "药" + i, 1.0f, "片", String.format("%02d:00", i + 8), "备注" + i);
		}
		SettingRemindActivity hub = hub();
		App.click(hub, R.id.rl_med_remind);
		MedRemindActivity screen = App.follow();
		final ListView list = (ListView) screen.findViewById(R.id.mListView);
		App.waitFor("the list", new App.Condition() {
			@Override
			public boolean done() {
				// Waits on the adapter count, not the child count, since only visible rows become
				// children.
				return list.getAdapter() != null && list.getAdapter().getCount() == 12;
			}
		});
		App.settle();
		// Fewer children than reminders, so scrolling must reuse row views.
		assertTrue(list.getChildCount() < 12);
		// rows scrolled out are bound again to other reminders
		for (int i = 0; i < 10; i++) {
			// Five steps of 150 pixels down then five back up, settling after each, so reused row
			// views are bound to other reminders.
			list.scrollListBy(i < 5 ? 150 : -150);
			App.settle();
		}
		for (int i = 0; i < 12; i++) {
			// The stored notes are unchanged, so binding a reused row did not save one reminder's
			// note onto another.
			assertEquals("备注" + i, server.meds.warns.get(i).getString("note"));
		}
	}

	@Test
	public void aDaySwitchActsOnlyOnTheRemindersOfItsDay() throws Exception {
		MedRemindActivity screen = medReminders(0);
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		App.click(screen, R.id.img_addMed);
		waitForRows(list, 1);
		fillRow(list.getChildAt(0), 0, 1, 20, 0);
		waitForToast("设置提醒成功");
		long warnid = server.meds.warns.get(0).getLongValue("warnid");

		// another day's switch: the listed reminders are today's, their alarm stays
		App.click(screen, SWITCHES[today() % 7]);
		// SWITCHES[today() % 7] is the next day's switch, since its day is today() % 7 + 1 and the
		// index is that minus one.
		assertEquals("0", screen.findViewById(SWITCHES[today() % 7]).getTag());
		assertNotNull(alarm(warnid));

		// today's switch off and on again, with a new row not filled in yet
		App.click(screen, SWITCHES[today() - 1]);
		// Today's switch off cancels the alarm of the saved reminder.
		assertNull(alarm(warnid));
		// A blank row is added while today is off; turning today on again must arm only the saved
		// reminder.
		App.click(screen, R.id.img_addMed);
		waitForRows(list, 2);
		App.click(screen, SWITCHES[today() - 1]);
		assertEquals("20:00", hourMinute(alarm(warnid)));
		// One alarm in total, so the blank row armed nothing.
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	@Test
	public void anotherDaysSwitchArmsAndCancelsThatDaysReminders() throws Exception {
		int other = today() % 7 + 1;
		// One reminder of each kind on the other day and none today, so neither is listed when a
		// screen opens.
		long[] warnids = { server.meds.addWarn("medication", uid, other, "阿卡波糖", 2.0f, "片", "12:30", "").getLongValue("warnid"),
				server.meds.addWarn("insulin", uid, other, "门冬胰岛素", 4.0f, "U", "07:30", "").getLongValue("warnid") };
		// The loop runs the same steps on the medication screen for k 0 and the insulin screen for
		// k 1.
		int[] screens = { R.id.rl_med_remind, R.id.rl_insulin_remind };
		SettingRemindActivity hub = hub();
		for (int k = 0; k < 2; k++) {
			App.click(hub, screens[k]);
			Activity screen = App.follow();
			App.settle();
			// Off and then on again: turning the day on arms that day's reminders even though the
			// list shows today's.
			App.click(screen, SWITCHES[other - 1]);
			App.click(screen, SWITCHES[other - 1]);
			App.settle();
			// on again: that day's reminder, not listed, is armed for that day
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm(warnids[k]).getTriggerAtMs());
			// Calendar counts Sunday as 1, so day d in the 1..7 count is DAY_OF_WEEK d % 7 + 1:
			// Sunday 7 gives 1 and Monday 1 gives 2.
			assertEquals(other % 7 + 1, at.get(Calendar.DAY_OF_WEEK));
			assertEquals(k == 0 ? "12:30" : "07:30", hourMinute(alarm(warnids[k])));
			// Off again cancels that day's alarm.
			App.click(screen, SWITCHES[other - 1]);
			App.settle();
			assertNull(alarm(warnids[k]));
			// Back returns to the hub for the next pass of the loop.
			App.click(screen, R.id.img_backAdd);
		}
	}

	private static void waitForSetting(final JSONObject setting, final String key, final String value)
			throws InterruptedException {
		App.waitFor(key + "=" + value, new App.Condition() {
			@Override
			public boolean done() {
				// Polls the object in place; calling equals on value means a missing key gives
				// false instead of throwing.
				return value.equals(setting.getString(key));
			}
		});
	}

	@Test
	public void turningMedicationRemindersOffInSettingsSilencesThem() throws Exception {
		// The medication setting starts on, so the settings toggle loads checked.
		server.account.setting(uid).put("medication", "1");
		HomeActivity home = App.home();
		App.click(home, R.id.rl_setbasic);
		SettingRemindActivity hub = App.follow();
		App.click(hub, R.id.rl_med_remind);
		MedRemindActivity screen = App.follow();
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		App.settle();
		App.click(screen, R.id.img_addMed);
		waitForRows(list, 1);
		fillRow(list.getChildAt(0), 0, 1, 20, 0);
		waitForToast("设置提醒成功");
		long warnid = server.meds.warns.get(0).getLongValue("warnid");
		// Both the reminder screen and the hub are closed before the settings screen is opened
		// from home.
		App.click(screen, R.id.img_backAdd);
		hub.finish();
		App.settle();

		App.click(home, R.id.rl_setassist);
		SettingBasicActivity settings = App.follow();
		// The medication toggle of the settings screen; the wait below holds until the loaded
		// setting has checked it.
		final ToggleButton medication = (ToggleButton) settings.findViewById(R.id.setSlipButton5);
		App.waitFor("the settings", new App.Condition() {
			@Override
			public boolean done() {
				return medication.isChecked();
			}
		});
		// Turning it off stores "0", cancels the reminder's alarm and sets every day of the
		// medication switches to "0".
		medication.performClick();
		JSONObject setting = server.account.setting(uid);
		waitForSetting(setting, "medication", "0");
		App.settle();
		assertNull(alarm(warnid));
		for (String day : DAYS) {
			assertEquals("0", server.meds.switches.get(uid + " medication").getString(day));
		}

		// on again: the reminder screen opens with every day off; the user turns today on
		medication.performClick();
		screen = App.follow();
		waitForRows((ListView) screen.findViewById(R.id.mListView), 1);
		// The screen opens with today off, as the switches were stored.
		assertEquals("0", screen.findViewById(SWITCHES[today() - 1]).getTag());
		App.click(screen, SWITCHES[today() - 1]);
		assertNotNull(alarm(warnid));
		App.click(screen, R.id.img_backAdd);
		// Leaving the screen stores the setting as "1" and today's switch as "1".
		waitForSetting(setting, "medication", "1");
		App.waitFor("today's switch saved", new App.Condition() {
			@Override
			public boolean done() {
				return "1".equals(server.meds.switches.get(uid + " medication").getString(DAYS[today() - 1]));
			}
		});

		// Off a second time cancels the alarm armed above.
		medication.performClick();
		waitForSetting(setting, "medication", "0");
		App.settle();
		assertNull(alarm(warnid));
	}

	/** The alarms armed for one kind of reminder (the "sign" the screens put in them). */
	private static List<ShadowAlarmManager.ScheduledAlarm> alarmsOf(String sign) {
		List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			// Matches the "sign" extra of each alarm's saved intent; equals is called on sign, so
			// an intent without that extra is skipped.
			if (sign.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("sign"))) {
				found.add(alarm);
			}
		}
		return found;
	}

	private void waitForWarns(final int count) throws InterruptedException {
		App.waitFor(count + " reminders stored", new App.Condition() {
			@Override
			public boolean done() {
				// Counts every stored reminder, of any kind.
				return server.meds.warns.size() == count;
			}
		});
		// Settles once the count is reached, before callers read the list or the alarms.
		App.settle();
	}

	@Test
	public void addAnInsulinReminderBesideAMedicationOne() throws Exception {
		SettingRemindActivity hub = hub();
		App.click(hub, R.id.rl_med_remind);
		MedRemindActivity meds = App.follow();
		ListView list = (ListView) meds.findViewById(R.id.mListView);
		App.settle();
		App.click(meds, R.id.img_addMed);
		waitForRows(list, 1);
		fillRow(list.getChildAt(0), 0, 1, 20, 0);
		waitForWarns(1);
		App.click(meds, R.id.img_backAdd);

		App.click(hub, R.id.rl_insulin_remind);
		InsulinRemindActivity screen = App.follow();
		list = (ListView) screen.findViewById(R.id.mListView);
		App.settle();
		assertEquals("胰岛素提醒", text(screen.getWindow().getDecorView(), R.id.tv_text));
		// The insulin screen lists no rows, so the medication reminder is not shown here.
		assertEquals(0, list.getChildCount());
		App.click(screen, R.id.img_addMed);
		waitForRows(list, 1);
		// Drug position 1, wheel index 7 and 21:30; on this screen index 7 is stored as a dose of
		// 4.0 U.
		fillRow(list.getChildAt(0), 1, 7, 21, 30);
		waitForWarns(2);
		JSONObject insulin = server.meds.warns.get(1);
		assertEquals("insulin", insulin.getString("kind"));
		assertEquals("甘精胰岛素", insulin.getString("name"));
		assertEquals(4.0f, insulin.getFloatValue("dose"), 0);
		assertEquals("U", insulin.getString("unit"));
		// The insulin row shows the note label even with no note, unlike the medication rows.
		assertEquals("甘精胰岛素 | 4.0U | 备注：  | 21:30", rows(list).get(0));

		// both alarms are armed, each under its own id
		ShadowAlarmManager.ScheduledAlarm medAlarm = alarm(server.meds.warns.get(0).getLongValue("warnid"));
		ShadowAlarmManager.ScheduledAlarm insulinAlarm = alarm(insulin.getLongValue("warnid"));
		assertEquals("20:00", hourMinute(medAlarm));
		assertEquals("21:30", hourMinute(insulinAlarm));
		Intent intent = shadowOf(insulinAlarm.operation).getSavedIntent();
		assertEquals("InsulinRemindActivity", intent.getStringExtra("sign"));
		// The insulin alarm carries a signId extra of 103 next to its sign.
		assertEquals(103, intent.getIntExtra("signId", 0));
		assertEquals("提醒您：您该注射胰岛素了！", intent.getStringExtra("remind"));
	}

	@Test
	public void setAGlucoseTestTimeForToday() throws Exception {
		SettingRemindActivity hub = hub();
		App.click(hub, R.id.rl_bg_remind);
		BgRemindActivity screen = App.follow();
		final TextView first = (TextView) screen.findViewById(R.id.tv_mealDate1);
		int[] days = { R.id.tv_monday, R.id.tv_tuesday, R.id.tv_wednesday, R.id.tv_thursday, R.id.tv_friday,
				R.id.tv_saturday, R.id.tv_sunday };
		// the layout already says 未提醒: wait until the loaded times show today's tab
		final View todayTab = screen.findViewById(days[today() - 1]);
		App.waitFor("today's times", new App.Condition() {
			@Override
			public boolean done() {
				// Today's tab counts as shown once its background is the ColorDrawable 0xffeeeeee.
				return todayTab.getBackground() instanceof ColorDrawable
						&& ((ColorDrawable) todayTab.getBackground()).getColor() == 0xffeeeeee;
			}
		});
		assertEquals("未提醒", first.getText().toString());
		assertEquals("血糖提醒", text(screen.getWindow().getDecorView(), R.id.tv_text));
		// The first meal slot opens the time dialog; confirming 6 and 45 updates the label at
		// once, before the server stores the time.
		App.click(screen, R.id.rl_mealRemind1);
		Dialog time = dialog();
		((WheelView) time.findViewById(R.id.time_hour)).setCurrentItem(6);
		((WheelView) time.findViewById(R.id.time_minute)).setCurrentItem(45);
		time.findViewById(R.id.time_btn_confirm).performClick();
		assertEquals("06:45", first.getText().toString());
		App.waitFor("the stored time", new App.Condition() {
			@Override
			public boolean done() {
				return server.meds.bgWarns.size() == 1;
			}
		});
		JSONObject warn = server.meds.bgWarns.get(0);
		// One stored time for today with mark "1", and today's switch in the "<uid> diabetes"
		// object set to "1".
		assertEquals(today(), warn.getIntValue("week"));
		assertEquals("1", warn.getString("mark"));
		assertEquals("06:45", warn.getString("warntime"));
		assertEquals("1", server.meds.switches.get(uid + " diabetes").getString(DAYS[today() - 1]));
		// One glucose alarm at the chosen time, with a signId extra of 101.
		List<ShadowAlarmManager.ScheduledAlarm> armed = alarmsOf("BgRemindActivity");
		assertEquals(1, armed.size());
		assertEquals("06:45", hourMinute(armed.get(0)));
		assertEquals(101, shadowOf(armed.get(0).operation).getSavedIntent().getIntExtra("signId", 0));

		// Reopening the screen shows the stored time for today, and another day's tab shows none.
		App.click(screen, R.id.img_backAdd);
		App.settle();
		App.click(hub, R.id.rl_bg_remind);
		screen = App.follow();
		final TextView again = (TextView) screen.findViewById(R.id.tv_mealDate1);
		App.waitFor("today's times", new App.Condition() {
			@Override
			public boolean done() {
				return "06:45".equals(again.getText().toString());
			}
		});
		App.click(screen, days[today() % 7]);
		assertEquals("未提醒", again.getText().toString());
	}

	@Test
	public void aReminderRingsWithADialogInFrontAndANotificationBehind() throws Exception {
		MedRemindActivity screen = medReminders(0);
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		App.click(screen, R.id.img_addMed);
		waitForRows(list, 1);
		fillRow(list.getChildAt(0), 0, 1, 20, 0);
		waitForWarns(1);
		long warnid = server.meds.warns.get(0).getLongValue("warnid");

		// the device plays the bundled sound
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Every data source reports a duration of 3000 ms and no preparation delay, so the
				// player the alarm starts can play.
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		// Firing the alarm while the app is in front starts the alarm dialog activity.
		alarms().fireAlarm(alarm(warnid));
		AlarmDialogActivity ring = App.follow();
		assertEquals("糖友家园闹铃提醒", text(ring.getWindow().getDecorView(), R.id.tv_alarm_title));
		assertEquals("王建国医生提醒您：您该用药了！", text(ring.getWindow().getDecorView(), R.id.tv_alarm_remind));
		assertTrue(AlarmReceiver.mediaPlayer.isPlaying());
		// the same reminder next week, with its text
		ShadowAlarmManager.ScheduledAlarm next = alarm(warnid);
		// After ringing, the same request code is armed again about a week on: within one minute
		// of now plus 604 800 000 ms.
		assertTrue(Math.abs(next.getTriggerAtMs() - System.currentTimeMillis() - 7 * 24 * 3600 * 1000L) < 60000);
		assertEquals("提醒您：您该用药了！", shadowOf(next.operation).getSavedIntent().getStringExtra("remind"));
		// Confirming the dialog sets the static player to null and closes the dialog.
		App.click(ring, R.id.btn_alarm_ok);
		assertNull(AlarmReceiver.mediaPlayer);
		assertTrue(ring.isFinishing());

		// the app in the background: a notification instead
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = RuntimeEnvironment.getApplication().getPackageName();
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(java.util.Collections.singletonList(process));
		alarms().fireAlarm(alarm(warnid));
		App.settle();
		// No activity is started this time.
		assertNull(App.nextStarted());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under id 102, with the reminder title and text.
		Notification notification = shadowOf(nm).getNotification(102);
		assertNotNull(notification);
		assertEquals("用药提醒", shadowOf(notification).getContentTitle().toString());
		assertEquals("王建国医生提醒您：您该用药了！", shadowOf(notification).getContentText().toString());
	}

	/** Opens the drug catalogue from a record screen, searches and picks a drug; its result goes back. */
	private static void chooseFromCatalogue(Activity from, Intent request, String search, String drug)
			throws Exception {
		// Builds the catalogue from the request intent, then hands its result code and intent back
		// to from by receiveResult.
		ChooseMedicine choose = Robolectric.buildActivity(ChooseMedicine.class, request).setup().get();
		App.type(choose, R.id.et_search, search);
		ListView found = (ListView) choose.findViewById(R.id.lv_selamount);
		App.settle();
		// Keeps the last row whose name matches; -1 means none, and the assertion then fails with
		// the drug's name.
		int at = -1;
		for (int i = 0; i < found.getChildCount(); i++) {
			if (drug.equals(text(found.getChildAt(i), R.id.article_name))) {
				at = i;
			}
		}
		assertTrue(drug + " listed", at >= 0);
		found.performItemClick(found.getChildAt(at), at, at);
		assertTrue(choose.isFinishing());
		// Delivers the result as if the catalogue had returned to from.
		shadowOf(from).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	/**
	 * Sets a wheel of a dialog to a zero-based item.
	 */
	private static void pick(Dialog dialog, int wheel, int item) {
		((WheelView) dialog.findViewById(wheel)).setCurrentItem(item);
	}

	@Test
	public void logAMedicationFromTheDayList() throws Exception {
		HomeActivity home = App.home();
		App.click(home, R.id.iv_med);
		MedFragment day = App.follow();
		App.settle();
		// With no record yet, the empty-list message is visible.
		assertEquals(View.VISIBLE, day.findViewById(R.id.tv_null).getVisibility());
		App.click(day, R.id.tv_add);
		AddRecordMedActivity add = App.follow();
		App.settle();
		assertEquals("添加药物", text(add.getWindow().getDecorView(), R.id.actv_medication));

		App.click(add, R.id.rl_search);
		// The catalogue is opened with type "1" for medication; the insulin test expects "2".
		Intent request = App.started(ChooseMedicine.class);
		assertEquals("1", request.getStringExtra("type"));
		chooseFromCatalogue(add, request, "阿", "阿卡波糖");
		assertEquals("阿卡波糖", text(add.getWindow().getDecorView(), R.id.actv_medication));
		assertEquals("降糖", text(add.getWindow().getDecorView(), R.id.actv_medication_type));
		App.click(add, R.id.rl_list_medamount);
		// Amount wheel index 3 is stored below as a dose of 2.0.
		pick(dialog(), R.id.med_amount, 3);
		dialog().findViewById(R.id.positiveBu).performClick();
		App.click(add, R.id.tv_medtime);
		// Period wheel index 1 is stored as mark 2 and shown on the row as its period label.
		pick(dialog(), R.id.fat1, 1);
		dialog().findViewById(R.id.btn_confirm).performClick();
		App.type(add, R.id.et_mednote, "随餐嚼服");
		App.click(add, R.id.task_bt);
		App.waitFor("the record", new App.Condition() {
			@Override
			public boolean done() {
				return server.meds.medications.size() == 1;
			}
		});
		JSONObject record = server.meds.medications.get(0);
		assertEquals("1", record.getString("type"));
		assertEquals("阿卡波糖", record.getString("name"));
		assertEquals(2.0f, record.getFloatValue("dose"), 0);
		assertEquals("片", record.getString("unit"));
		assertEquals(2, record.getIntValue("mark"));
		// The record date is today at midnight in yyyy-MM-dd HH:mm:ss form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00", record.getString("recorddate"));
		// the first medication record of the day earns points
		assertEquals(30, user.getIntValue("score"));
		App.settle();
		// The points popup is the application's latest PopupWindow.
		assertEquals("+30积分", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_text)).getText().toString());
		App.waitFor("the record screen to close", new App.Condition() {
			@Override
			public boolean done() {
				return add.isFinishing();
			}
		});
		// After the add screen closes, the day list shows the new record.
		ListView list = (ListView) day.findViewById(R.id.main_lv);
		waitForRows(list, 1);
		View row = list.getChildAt(0);
		assertEquals("阿卡波糖", text(row, R.id.tv_item_medic));
		assertEquals("2.0", text(row, R.id.tv_item_amount_med));
		assertEquals("早餐后2", text(row, R.id.tv_date_med));
		assertEquals("随餐嚼服", text(row, R.id.tv_record));
	}

	private void waitForRecords(final int count) throws InterruptedException {
		App.waitFor(count + " records", new App.Condition() {
			@Override
			public boolean done() {
				return server.meds.medications.size() == count;
			}
		});
	}

	private static String shown(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	@Test
	public void aMedicationRecordNeedsAPeriodADrugAndAnAmount() throws Exception {
		// A record from yesterday gives the add screen a drug taken last without being a record of
		// today.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		server.meds.addRecord(uid, 1, "二甲双胍", 1.0f, "片", 1, null, "", yesterday.getTime());
		HomeActivity home = App.home();
		App.click(home, R.id.iv_med);
		MedFragment day = App.follow();
		App.settle();
		App.click(day, R.id.tv_add);
		AddRecordMedActivity add = App.follow();
		App.settle();
		// the drug taken last is offered
		assertEquals("二甲双胍", shown(add, R.id.actv_medication));
		// Saving checks the period, then the drug, then the amount, as the toasts below show.
		App.click(add, R.id.task_bt);
		assertEquals("请选择用药时段", App.toast());
		App.click(add, R.id.tv_medtime);
		// Period index 6 shows the bedtime label and is stored as mark 7.
		pick(dialog(), R.id.fat1, 6);
		dialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals("睡前", shown(add, R.id.tv_medtime));
		// another kind of drug: the name is cleared and then chosen from the server's list of that kind
		App.click(add, R.id.actv_medication_type);
		// Type index 1 chooses another type and clears the drug name, so the next save asks for a
		// drug.
		pick(dialog(), R.id.fat1, 1);
		dialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals("降压", shown(add, R.id.actv_medication_type));
		App.click(add, R.id.task_bt);
		assertEquals("请输入用药", App.toast());
		App.click(add, R.id.actv_medication);
		// The name wheel lists drugs of the chosen type from the server; item 1 is the one shown
		// next.
		pick(dialog(), R.id.medNameWv, 1);
		dialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals("缬沙坦胶囊 80mg", shown(add, R.id.actv_medication));
		App.click(add, R.id.task_bt);
		assertEquals("请选择用量", App.toast());
		// The refused saves stored nothing; only yesterday's record is on the server.
		assertEquals(1, server.meds.medications.size());
		App.click(add, R.id.rl_list_medamount);
		pick(dialog(), R.id.med_amount, 1);
		dialog().findViewById(R.id.positiveBu).performClick();
		App.click(add, R.id.task_bt);
		waitForRecords(2);
		assertEquals("缬沙坦胶囊 80mg", server.meds.medications.get(1).getString("name"));
		assertEquals(7, server.meds.medications.get(1).getIntValue("mark"));
		// 30 points after this first record of the day.
		assertEquals(30, user.getIntValue("score"));

		// a second record the same day: no more points, the screen closes at once
		App.settle();
		// Clears the record of started activities, so follow below finds the new add screen.
		App.forgetStarted();
		App.click(day, R.id.tv_add);
		final AddRecordMedActivity again = App.follow();
		App.settle();
		assertEquals("缬沙坦胶囊 80mg", shown(again, R.id.actv_medication));
		// The dialogs are confirmed untouched, taking their default selections; the stored dose of
		// 0.5 is the amount wheel's default.
		App.click(again, R.id.tv_medtime);
		dialog().findViewById(R.id.btn_confirm).performClick();
		App.click(again, R.id.rl_list_medamount);
		dialog().findViewById(R.id.positiveBu).performClick();
		App.click(again, R.id.task_bt);
		waitForRecords(3);
		App.waitFor("the screen to close", new App.Condition() {
			@Override
			public boolean done() {
				return again.isFinishing();
			}
		});
		assertEquals(0.5f, server.meds.medications.get(2).getFloatValue("dose"), 0);
		// The score stays 30, so the second record of the day earns nothing.
		assertEquals(30, user.getIntValue("score"));
		waitForRows((ListView) day.findViewById(R.id.main_lv), 2);
	}

	@Test
	public void logAnInsulinInjectionFromTheDayList() throws Exception {
		HomeActivity home = App.home();
		App.click(home, R.id.iv_insulin);
		InsulinFragment day = App.follow();
		App.settle();
		App.click(day, R.id.tv_add);
		final AddInsulinActivity add = App.follow();
		// Waits until the add screen has loaded and shows the label it has when no insulin was
		// taken last.
		App.waitFor("the insulin taken last", new App.Condition() {
			@Override
			public boolean done() {
				return "添加胰岛素".equals(shown(add, R.id.actv_addinsu));
			}
		});
		App.click(add, R.id.task_bt);
		assertEquals("请输入胰岛素", App.toast());
		App.click(add, R.id.actv_addinsu);
		Intent request = App.started(ChooseMedicine.class);
		// The catalogue is opened with type "2" for insulin.
		assertEquals("2", request.getStringExtra("type"));
		chooseFromCatalogue(add, request, "甘", "甘精胰岛素");
		App.click(add, R.id.task_bt);
		assertEquals("请输剂量", App.toast());
		App.click(add, R.id.rl_list_medamount);
		// Amount index 11 is stored as a dose of 6.0 U.
		pick(dialog(), R.id.med_amount, 11);
		dialog().findViewById(R.id.positiveBu).performClick();
		assertEquals("U", shown(add, R.id.tv_unit));
		App.click(add, R.id.task_bt);
		assertEquals("请选择用药时段", App.toast());
		App.click(add, R.id.tv_mtime);
		// The period dialog has two wheels: indices 2 and 1 give the label with 1.0 hour, stored
		// as mark 5 and hour "1.0".
		pick(dialog(), R.id.year, 2);
		pick(dialog(), R.id.month, 1);
		dialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals("晚餐前 1.0 小时", shown(add, R.id.tv_mtime));
		App.click(add, R.id.task_bt);
		waitForRecords(1);
		JSONObject record = server.meds.medications.get(0);
		assertEquals("2", record.getString("type"));
		assertEquals("甘精胰岛素", record.getString("name"));
		assertEquals(6.0f, record.getFloatValue("dose"), 0);
		assertEquals("U", record.getString("unit"));
		assertEquals(5, record.getIntValue("mark"));
		assertEquals("1.0", record.getString("hour"));
		assertEquals(30, user.getIntValue("score"));
		ListView list = (ListView) day.findViewById(R.id.main_lv);
		waitForRows(list, 1);
		View row = list.getChildAt(0);
		assertEquals("甘精胰岛素", text(row, R.id.tv_item_name));
		assertEquals("6.0", text(row, R.id.tv_item_amount));
		// The row shows the period without the spaces of the add screen's label.
		assertEquals("晚餐前1.0小时", text(row, R.id.tv_item_date));
	}

	@Test
	public void deleteRecordsFromTheDayLists() throws Exception {
		// Two medication records and one insulin record today, the insulin one with hour "0.5".
		Date today = new Date();
		server.meds.addRecord(uid, 1, "二甲双胍", 1.0f, "片", 1, null, "", today);
		server.meds.addRecord(uid, 1, "阿卡波糖", 1.0f, "片", 3, null, "随餐", today);
		server.meds.addRecord(uid, 2, "门冬胰岛素", 4.0f, "U", 1, "0.5", "", today);
		HomeActivity home = App.home();
		App.click(home, R.id.iv_med);
		MedFragment meds = App.follow();
		ListView list = (ListView) meds.findViewById(R.id.main_lv);
		// Only the type 1 records are listed on the medication day list.
		waitForRows(list, 2);
		// Deleting asks for confirmation; clicking go_to_cart confirms it.
		list.getChildAt(0).findViewById(R.id.btn_itemClear_med).performClick();
		assertEquals("您确认删除吗？", text(dialog().getWindow().getDecorView(), R.id.tv2));
		dialog().findViewById(R.id.go_to_cart).performClick();
		waitForRecords(2);
		waitForRows(list, 1);
		assertEquals("阿卡波糖", text(list.getChildAt(0), R.id.tv_item_medic));
		assertEquals("随餐", text(list.getChildAt(0), R.id.tv_record));
		// Closes the medication list before the insulin list is opened from home.
		meds.finish();

		App.click(home, R.id.iv_insulin);
		InsulinFragment insulin = App.follow();
		list = (ListView) insulin.findViewById(R.id.main_lv);
		waitForRows(list, 1);
		// The insulin row joins the period label and its hour.
		assertEquals("早餐前0.5小时", text(list.getChildAt(0), R.id.tv_item_date));
		list.getChildAt(0).findViewById(R.id.btn_itemClear_insulin).performClick();
		dialog().findViewById(R.id.go_to_cart).performClick();
		waitForRecords(1);
		App.settle();
		assertEquals(View.VISIBLE, insulin.findViewById(R.id.tv_null).getVisibility());
		assertEquals("阿卡波糖", server.meds.medications.get(0).getString("name"));
	}

	@Test
	public void aCalendarDayShowsThatDaysMedication() throws Exception {
		Calendar other = Calendar.getInstance();
		// Day 5 of this month, or 6 when today is the 5th, so the record is not on the day the
		// list opens with.
		int dayOfMonth = other.get(Calendar.DAY_OF_MONTH) == 5 ? 6 : 5;
		other.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		server.meds.addRecord(uid, 1, "格列齐特", 1.0f, "片", 5, null, "", other.getTime());
		HomeActivity home = App.home();
		App.click(home, R.id.iv_med);
		MedFragment day = App.follow();
		App.settle();
		assertEquals(View.VISIBLE, day.findViewById(R.id.tv_null).getVisibility());
		App.click(day, R.id.rl_calendar);
		App.settle();
		// the page of this month: the grid under the title "yyyy年M月"
		String title = other.get(Calendar.YEAR) + "年" + (other.get(Calendar.MONTH) + 1) + "月";
		GridView days = null;
		ArrayList<View> titles = new ArrayList<View>();
		day.getWindow().getDecorView().findViewsWithText(titles, title, View.FIND_VIEWS_WITH_TEXT);
		// Several month pages may carry the title text; only a tv_month view's sibling grid is
		// taken, the last such view found.
		for (View view : titles) {
			if (view.getId() == R.id.tv_month) {
				days = (GridView) ((View) view.getParent()).findViewById(R.id.gv_calendar);
			}
		}
		assertNotNull(days);
		// Cells before the 1st of the month are padding; the loop finds the cell showing "1".
		int first = 0;
		while (!"1".equals(text(days.getChildAt(first), R.id.tv_day))) {
			first++;
		}
		// If the 1st is in cell 3 and the day is 5, the click goes to cell 3 + 5 - 1 = 7.
		int at = first + dayOfMonth - 1;
		days.performItemClick(days.getChildAt(at), at, at);
		ListView list = (ListView) day.findViewById(R.id.main_lv);
		waitForRows(list, 1);
		assertEquals("格列齐特", text(list.getChildAt(0), R.id.tv_item_medic));
		assertEquals("晚餐前", text(list.getChildAt(0), R.id.tv_date_med));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(other.getTime()), shown(day, R.id.tv_calendar));
	}
}
