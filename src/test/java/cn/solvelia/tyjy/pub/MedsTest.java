package cn.solvelia.tyjy.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
import cn.solvelia.tyjy.pub.ui.activity.MedRemindActivity;
import cn.solvelia.tyjy.pub.ui.activity.SettingBasicActivity;
import cn.solvelia.tyjy.pub.ui.activity.SettingRemindActivity;
import cn.solvelia.tyjy.pub.ui.activity.SplashActivity;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.WheelView;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;
import cn.solvelia.tyjy.server.ReplacementServer;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Medication, insulin and glucose reminders, the alarm, and logging medication and insulin. */
@RunWith(RobolectricTestRunner.class)
public class MedsTest {
	private static final int[] TABS = { R.id.tv_med_monday, R.id.tv_med_tuesday, R.id.tv_med_wednesday,
			R.id.tv_med_thursday, R.id.tv_med_friday, R.id.tv_med_saturday, R.id.tv_med_sunday };
	private static final int[] SWITCHES = { R.id.img_med_monday, R.id.img_med_tuesday, R.id.img_med_wednesday,
			R.id.img_med_thursday, R.id.img_med_friday, R.id.img_med_saturday, R.id.img_med_sunday };

	private static final String[] DAYS = { "mon", "tue", "wed", "thu", "fri", "sat", "sun" };

	private ReplacementServer server;
	private JSONObject user;
	private long uid;

	@Before
	public void loggedIn() throws Exception {
		server = App.server();
		ShareManager.setFirstStart(RuntimeEnvironment.getApplication(), false);
		user = server.account.addUser("13800138000", "secret1");
		user.put("did", 1);
		user.put("sex", "1");
		user.put("age", "1960-05-01");
		App.saveAccount(server, user);
		uid = user.getLongValue("uid");
	}

	/** The app started as the user does: splash (which puts the drug catalogue in place), then home. */
	private HomeActivity home() throws Exception {
		App.open(SplashActivity.class);
		HomeActivity home = App.follow();
		App.settle();
		return home;
	}

	/** The reminder hub, from the home menu. */
	private SettingRemindActivity hub() throws Exception {
		HomeActivity home = home();
		App.click(home, R.id.rl_setbasic);
		return App.follow();
	}

	/** Today as the reminder screens count weekdays: 1 Monday ... 7 Sunday. */
	private static int today() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SUNDAY ? 7 : day - 1;
	}

	/** The rows a reminder list shows now: name | dose | note | time. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.tView1) + " | " + text(row, R.id.tView2) + " | " + text(row, R.id.tView3) + " | "
					+ text(row, R.id.tView4));
		}
		return rows;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void waitForRows(final ListView list, final int count) throws InterruptedException {
		App.waitFor(count + " rows", new App.Condition() {
			@Override
			public boolean done() {
				return list.getAdapter() != null && list.getChildCount() == count;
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

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** Fills the blank row of a reminder screen: a drug from the list, a dose and a time of day. */
	private static void fillRow(View row, int drug, int doseItem, int hour, int minute) {
		row.findViewById(R.id.tView1).performClick();
		Dialog names = dialog();
		ListView drugs = (ListView) names.findViewById(R.id.listView1);
		drugs.performItemClick(null, drug, drug);
		names.findViewById(R.id.btnPositive).performClick();
		row.findViewById(R.id.rl_item_amount).performClick();
		Dialog amount = dialog();
		((WheelView) amount.findViewById(R.id.med_amount)).setCurrentItem(doseItem);
		amount.findViewById(R.id.positiveBu).performClick();
		row.findViewById(R.id.tView4).performClick();
		Dialog time = dialog();
		((WheelView) time.findViewById(R.id.time_hour)).setCurrentItem(hour);
		((WheelView) time.findViewById(R.id.time_minute)).setCurrentItem(minute);
		time.findViewById(R.id.time_btn_confirm).performClick();
	}

	@Test
	public void theMedicationRemindersOfAWeekdayAreListed() throws Exception {
		int other = today() % 7 + 1;
		server.meds.addWarn("medication", uid, today(), "二甲双胍", 1.0f, "片", "08:00", "饭后");
		server.meds.addWarn("medication", uid, other, "阿卡波糖", 2.0f, "片", "12:30", "");
		server.meds.addWarn("insulin", uid, today(), "门冬胰岛素", 4.0f, "U", "07:30", "");
		JSONObject days = new JSONObject();
		for (String day : DAYS) {
			days.put(day, "1");
		}
		days.put(DAYS[other - 1], "0");
		server.meds.switches.put(uid + " medication", days);

		SettingRemindActivity hub = hub();
		App.click(hub, R.id.rl_med_remind);
		MedRemindActivity screen = App.follow();
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		waitForRows(list, 1);
		assertEquals("用药提醒", text(screen.getWindow().getDecorView(), R.id.tv_text));
		assertEquals("[二甲双胍 | 1.0片 | 饭后 | 08:00]", rows(list).toString());
		assertEquals("1", screen.findViewById(SWITCHES[today() - 1]).getTag());
		assertEquals("0", screen.findViewById(SWITCHES[other - 1]).getTag());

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
		App.settle();
		App.click(screen, R.id.img_addMed);
		waitForRows(list, 1);
		assertFalse(screen.findViewById(R.id.img_addMed).isEnabled());
		fillRow(list.getChildAt(0), 0, 3, 21, 15);
		waitForToast("设置提醒成功");

		assertEquals(1, server.meds.warns.size());
		JSONObject warn = server.meds.warns.get(0);
		assertEquals("二甲双胍", warn.getString("name"));
		assertEquals(2.0f, warn.getFloatValue("dose"), 0);
		assertEquals("片", warn.getString("unit"));
		assertEquals("21:15", warn.getString("warntime"));
		assertEquals(String.valueOf(today()), warn.getString("week"));
		assertTrue(screen.findViewById(R.id.img_addMed).isEnabled());

		ShadowAlarmManager.ScheduledAlarm alarm = alarm(warn.getLongValue("warnid"));
		assertNotNull(alarm);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("MedRemindActivity", intent.getStringExtra("sign"));
		assertEquals("提醒您：您该用药了！", intent.getStringExtra("remind"));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, at.get(Calendar.MINUTE));
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
		assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
	}

	/** The medication reminder screen, from the hub, with its list loaded. */
	private MedRemindActivity medReminders(int rows) throws Exception {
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
			if (shadowOf(alarm.operation).getRequestCode() == (int) warnid) {
				return alarm;
			}
		}
		return null;
	}

	private static String hourMinute(ShadowAlarmManager.ScheduledAlarm alarm) {
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		return String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
	}

	@Test
	public void editAMedicationReminderChangesItAndItsAlarm() throws Exception {
		JSONObject warn = server.meds.addWarn("medication", uid, today(), "二甲双胍", 1.0f, "片", "08:00", "饭后");
		MedRemindActivity screen = medReminders(1);
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		View row = list.getChildAt(0);
		row.findViewById(R.id.tView4).performClick();
		Dialog time = dialog();
		((WheelView) time.findViewById(R.id.time_hour)).setCurrentItem(22);
		((WheelView) time.findViewById(R.id.time_minute)).setCurrentItem(40);
		time.findViewById(R.id.time_btn_confirm).performClick();
		App.waitFor("the changed time", new App.Condition() {
			@Override
			public boolean done() {
				return "22:40".equals(warn.getString("warntime"));
			}
		});
		assertEquals("22:40", text(row, R.id.tView4));
		App.settle();
		assertEquals("22:40", hourMinute(alarm(warn.getLongValue("warnid"))));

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
		fillRow(list.getChildAt(1), 2, 1, 12, 0);
		waitForToast("设置提醒成功");
		final JSONObject added = server.meds.warns.get(1);
		assertNotNull(alarm(added.getLongValue("warnid")));

		list.getChildAt(1).findViewById(R.id.holder).performClick();
		waitForToast("删除成功");
		assertEquals(1, server.meds.warns.size());
		assertEquals("二甲双胍", server.meds.warns.get(0).getString("name"));
		assertNull(alarm(added.getLongValue("warnid")));
		App.settle();
		assertEquals("[二甲双胍 | 1.0片 | 饭后 | 08:00]", rows(list).toString());
	}

	@Test
	public void switchingADayOffCancelsItsAlarmsAndIsSavedOnLeaving() throws Exception {
		MedRemindActivity screen = medReminders(0);
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		App.click(screen, R.id.img_addMed);
		waitForRows(list, 1);
		fillRow(list.getChildAt(0), 0, 1, 20, 0);
		waitForToast("设置提醒成功");
		long warnid = server.meds.warns.get(0).getLongValue("warnid");
		assertNotNull(alarm(warnid));

		App.click(screen, SWITCHES[today() - 1]);
		assertNull(alarm(warnid));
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
			assertEquals(day == today() ? "0" : "1", days.getString(DAYS[day - 1]));
		}
	}

	@Test
	public void scrollingALongListKeepsEachRemindersNote() throws Exception {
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
				return list.getAdapter() != null && list.getAdapter().getCount() == 12;
			}
		});
		App.settle();
		assertTrue(list.getChildCount() < 12);
		// rows scrolled out are bound again to other reminders
		for (int i = 0; i < 10; i++) {
			list.scrollListBy(i < 5 ? 150 : -150);
			App.settle();
		}
		for (int i = 0; i < 12; i++) {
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
		assertEquals("0", screen.findViewById(SWITCHES[today() % 7]).getTag());
		assertNotNull(alarm(warnid));

		// today's switch off and on again, with a new row not filled in yet
		App.click(screen, SWITCHES[today() - 1]);
		assertNull(alarm(warnid));
		App.click(screen, R.id.img_addMed);
		waitForRows(list, 2);
		App.click(screen, SWITCHES[today() - 1]);
		assertEquals("20:00", hourMinute(alarm(warnid)));
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	private static void waitForSetting(final JSONObject setting, final String key, final String value)
			throws InterruptedException {
		App.waitFor(key + "=" + value, new App.Condition() {
			@Override
			public boolean done() {
				return value.equals(setting.getString(key));
			}
		});
	}

	@Test
	public void turningMedicationRemindersOffInSettingsSilencesThem() throws Exception {
		server.account.setting(uid).put("medication", "1");
		HomeActivity home = home();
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
		App.click(screen, R.id.img_backAdd);
		hub.finish();
		App.settle();

		App.click(home, R.id.rl_setassist);
		SettingBasicActivity settings = App.follow();
		final ToggleButton medication = (ToggleButton) settings.findViewById(R.id.setSlipButton5);
		App.waitFor("the settings", new App.Condition() {
			@Override
			public boolean done() {
				return medication.isChecked();
			}
		});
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
		assertEquals("0", screen.findViewById(SWITCHES[today() - 1]).getTag());
		App.click(screen, SWITCHES[today() - 1]);
		assertNotNull(alarm(warnid));
		App.click(screen, R.id.img_backAdd);
		waitForSetting(setting, "medication", "1");
		App.waitFor("today's switch saved", new App.Condition() {
			@Override
			public boolean done() {
				return "1".equals(server.meds.switches.get(uid + " medication").getString(DAYS[today() - 1]));
			}
		});

		medication.performClick();
		waitForSetting(setting, "medication", "0");
		App.settle();
		assertNull(alarm(warnid));
	}
}
