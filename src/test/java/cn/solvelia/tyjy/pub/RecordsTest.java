package cn.solvelia.tyjy.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.ui.activity.AddBloodSugarActivity;
import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The health records: glucose, the meter, charts, blood pressure, lipids, the history table. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	private ReplacementServer server;
	private JSONObject user;
	private long uid;
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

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

	private HomeActivity home() throws Exception {
		App.open(SplashActivity.class);
		HomeActivity home = App.follow();
		App.settle();
		return home;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int color(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}

	/** Today at hh:mm, in ms. */
	private long at(String hhmm) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(today + " " + hhmm).getTime();
	}

	private List<JSONObject> glucose() {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject record : server.records.diabetes) {
			if (record.getLongValue("uid") == uid) {
				mine.add(record);
			}
		}
		return mine;
	}

	/** Slides the glucose ruler to a value and lets go, as a finger would. */
	private static void ruler(Activity activity, float value) throws Exception {
		HorizontalScrollView ruler = (HorizontalScrollView) activity.findViewById(R.id.hsv_scaleplate);
		float density = activity.getResources().getDisplayMetrics().density;
		ruler.scrollTo(Math.round((value - 1) * 80 * density), 0);
		long now = SystemClock.uptimeMillis();
		ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		App.settle();
	}

	/** Picks an entry of the open wheel dialog (a one-wheel picker) and confirms. */
	private static void pick(int wheel, int index) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(wheel)).setCurrentItem(index);
		dialog.findViewById(R.id.btn_confirm).performClick();
	}

	private static Dialog waitForDialog(final int shownView) throws Exception {
		App.waitFor("a dialog", new App.Condition() {
			@Override
			public boolean done() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(shownView) != null
						&& dialog.findViewById(shownView).isShown();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void recordAGlucoseReadingFromTheDashboard() throws Exception {
		HomeActivity home = home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.blood_add_iv).getVisibility());
		App.click(home, R.id.blood_add_iv);
		final AddBloodSugarActivity add = App.follow();
		App.settle();
		assertEquals(today, text(add, R.id.tv_date));
		assertEquals("7.0", text(add, R.id.tv_bg_remal1));

		App.click(add, R.id.tv_bg_time);
		pick(R.id.fat1, 1);
		assertEquals("早餐后2小时", text(add, R.id.tv_bg_time));
		ruler(add, 8.5f);
		assertEquals("8.5", text(add, R.id.tv_bg_remal1));
		assertEquals("153.0 mg/dl", text(add, R.id.tv_bg_remal2));
		// within the after-meal targets 4.4-10.0
		assertEquals(0xff67a751, color(add, R.id.tv_bg_remal1));
		App.type(add, R.id.et_bnote, "午饭后");
		App.click(add, R.id.task_bt);

		Dialog result = waitForDialog(R.id.blood_rl);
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
		assertEquals("午饭后", record.getString("note"));
		assertEquals("1", record.getString("status"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse(today).getTime(), record.getLongValue("recorddate"));
		assertEquals(30, user.getIntValue("score"));

		// the dashboard shows it in place of the add button
		App.settle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.blood_ll).getVisibility());
		assertEquals("8.5", text(home, R.id.blood_add_num));
		assertEquals("早餐后", text(home, R.id.blood_add_time));
	}
}
