/*
 * Tests the sport screens end to end in Robolectric against the replacement server, each starting
 * from a logged-in user with a nickname, a registered accelerometer and a zeroed step count. Steps
 * come from walk(), which feeds synthetic accelerometer events to whatever listeners the app's
 * step services registered; runService starts those services from the intents the app asked for,
 * and stopServices destroys them afterwards. Screens are driven through App's helpers and checked
 * twice: on screen, and in the server's store (walks, covers, shares, completions, likes, scores).
 * Looper time is moved by hand, so timers such as the board's 100 s resend and the timed walk's
 * clock fire only when a test advances it.
 */
package cn.solvelia.tyjy.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.solvelia.tyjy.pub.ui.activity.ExerciseNewActivity;
import cn.solvelia.tyjy.pub.ui.activity.ExerciseRecordActivity;
import cn.solvelia.tyjy.pub.ui.activity.ExerciseRecordRankActivity;
import cn.solvelia.tyjy.pub.ui.activity.FriendCircleUrlActivity;
import cn.solvelia.tyjy.pub.ui.activity.HealthActivityNew;
import cn.solvelia.tyjy.pub.ui.activity.HealthResultActivity;
import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
import cn.solvelia.tyjy.pub.ui.activity.TodaySportActivity;
import cn.solvelia.tyjy.pub.ui.activity.TodaySportFollowMeActivity;
import cn.solvelia.tyjy.pub.ui.activity.TodaySportVideosActivity;
import cn.solvelia.tyjy.pub.ui.activity.TodaySportVideosSearchActivity;
import cn.solvelia.tyjy.pub.ui.pedemoter.WalkStepDetector;
import cn.solvelia.tyjy.pub.ui.pedemoter.WalkStepService;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.WheelView;
import cn.solvelia.tyjy.pub.ui.widget.StepCounterService;
import cn.solvelia.tyjy.pub.ui.widget.StepDetector;

import cn.solvelia.tyjy.server.ReplacementServer;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Sport: the walking board and its history, the timed walk, today's sport videos and shares, the friend circle. */
@RunWith(RobolectricTestRunner.class)
public class SportTest {
	/**
	 * Built fresh by loggedIn before each test; tests read its assay store directly to see what
	 * the app sent.
	 */
	private ReplacementServer server;
	/**
	 * The server's record for the logged-in user; the score checks read this object, so they pass
	 * only when the server's updates land in it.
	 */
	private JSONObject user;
	/**
	 * Every controller runService builds, kept so stopServices can destroy them after the test.
	 */
	private final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
	/**
	 * The shadow sensor walk() stamps on each event; the step services find it through the sensor
	 * manager.
	 */
	private Sensor accelerometer;
	/**
	 * Event timestamp in nanoseconds, starting at 0 in each test instance and rising 20 ms per
	 * event.
	 */
	private long sensorTime;

	@Before
	public void loggedIn() throws Exception {
		// App.server() has to come first: it resets the store and drops any screen left pending by
		// an earlier test.
		server = App.server();
		user = App.settledUser(server);
		// settledUser already saved the account without a nickname, so the account is saved again;
		// the board later shows this name in its header.
		user.put("nickname", "老王");
		App.saveAccount(server, user);
		// the phone's accelerometer
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Without a registered accelerometer the step services would find no sensor to listen to.
		shadowOf(sensorManager()).addSensor(accelerometer);
		// CURRENT_SETP is static and outlives a test, so counts are zeroed before each one.
		WalkStepDetector.CURRENT_SETP = 0;
	}

	@After
	public void stopServices() {
		// Destroys services in the order runService started them.
		for (ServiceController<? extends Service> service : services) {
			service.destroy();
		}
	}

	private static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Runs the service the app asked the system to start. */
	private <T extends Service> T runService(Class<T> type) {
		// Takes the next service start the shadow application recorded; it fails when none was
		// started or the class differs, so it must follow the action that starts the service.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// create() then startCommand with flags 0 and start id 1, as the system would deliver the
		// first start.
		ServiceController<T> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
		services.add(service);
		return service.get();
	}

	/** The phone in a walker's pocket: the acceleration swings once a step, two steps a second. */
	private void walk(int steps) {
		// 25 events per step at 20 ms apart make 0.5 s a step; walk(40) sends 1000 events covering
		// 20 s of sensor time.
		for (int i = 0; i < steps * 25; i++) {
			// A sine with a 25-sample period and amplitude 3 around 9.8 on the y axis, so the
			// value swings between 6.8 and 12.8 and peaks once per step.
			float swing = (float) (3 * Math.sin(2 * Math.PI * i / 25.0));
			// 20000000 ns is 20 ms between events.
			sensorTime += 20000000L;
			shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setTimestamp(sensorTime).setValues(new float[] { 0, 9.8f + swing, 0 })
					.build());
		}
	}

	private HomeActivity home() throws Exception {
		HomeActivity home = App.home();
		// Drops the screens started on the way home, so the next started() or follow() sees only
		// what the test triggers.
		App.forgetStarted();
		return home;
	}

	private JSONObject other(String phone, String nickname) {
		// Adds another account to the server; tests use its uid to attach walks, completions and
		// comments.
		JSONObject other = server.account.addUser(phone, "secret1");
		other.put("nickname", nickname);
		return other;
	}

	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String shown(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String day(long time) {
		// The day key the server's walks and covers use, in the default time zone; yesterday is
		// taken as now minus 86400000 ms.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	@Test
	public void theWalkingBoardCountsTodaysStepsAndRanksThem() throws Exception {
		String today = day(System.currentTimeMillis());
		long now = System.currentTimeMillis();
		// Three other users walked today: 9000, 5000 and 10 steps, so a count near 40 ranks third
		// of four.
		server.assay.addWalk(other("13800000001", "张三").getLong("uid"), today, 9000, now);
		server.assay.addWalk(other("13800000002", "李四").getLong("uid"), today, 5000, now);
		server.assay.addWalk(other("13800000003", "赵五").getLong("uid"), today, 10, now);

		HomeActivity home = home();
		App.click(home, R.id.iv_walk);
		// Built from the intent the home screen started, so the board gets its extras; the
		// controller is kept to close the screen later.
		ActivityController<ExerciseNewActivity> open = Robolectric.buildActivity(ExerciseNewActivity.class,
				App.started(ExerciseNewActivity.class)).setup();
		ExerciseNewActivity walking = open.get();
		runService(WalkStepService.class);
		walk(40);
		App.waitFor("the steps", new App.Condition() {
			@Override
			public boolean done() {
				// Waits until the detector counted something and the screen shows that same count
				// followed by 步.
				return WalkStepDetector.CURRENT_SETP > 0 && shown(walking, R.id.tv_steps).equals(WalkStepDetector.CURRENT_SETP + "步");
			}
		});
		int steps = WalkStepDetector.CURRENT_SETP;
		// A range rather than 40 exactly, letting the detector miss the first swings or two.
		assertTrue("counted " + steps, steps >= 38 && steps <= 40);
		// 0.04 kcal a step with one decimal: 40 steps give 1.6, 39 give 1.6 too (1.56 rounded).
		assertEquals("已消耗" + String.format("%.1f", steps * 0.04) + "大卡", shown(walking, R.id.tv_calories));

		// the board as the first load saw it (no steps yet): me last of four, three rows shown
		ListView board = (ListView) walking.findViewById(R.id.lv_mind);
		// The first load ran before any step was sent, so the user stood last of four with 0
		// steps.
		assertEquals("4", shown(walking, R.id.tv_rank));
		// Folded, the board lists the other three walkers only.
		assertEquals(3, board.getAdapter().getCount());
		App.click(walking, R.id.iv_flush);
		App.settle();
		// Index 3 is the user's walk, the fourth record after the three added above; the flush
		// stored the counted steps there.
		assertEquals(steps, server.assay.walks.get(3).getIntValue("stepCount"));
		// After the flush: 9000, 5000, the user's steps, then 10, so rank 3.
		assertEquals("3", shown(walking, R.id.tv_rank));
		assertEquals("老王", shown(walking, R.id.head_name));
		App.click(walking, R.id.iv_handle);
		App.settle();
		// Unfolded by iv_handle, the user's own row joins the list: four rows, the user's third at
		// child index 2.
		assertEquals(4, board.getAdapter().getCount());
		View mine = board.getChildAt(2);
		assertEquals("3", shown(mine, R.id.tv_ranking));
		assertEquals(steps + "步", shown(mine, R.id.tv_steps_myself));
		assertEquals("张三", shown(board.getChildAt(0), R.id.tv_head_name));

		// every 100 s the steps are sent again
		walk(10);
		// Captured after ten more steps; the next resend must store exactly this count.
		final int later = WalkStepDetector.CURRENT_SETP;
		// Moving the looper 100 s fires the board's periodic resend.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		App.waitFor("the sync", new App.Condition() {
			@Override
			public boolean done() {
				return server.assay.walks.get(3).getIntValue("stepCount") == later;
			}
		});

		// a closed board sends no more, and its step poller ends
		App.settle();
		// Live threads of the board's inner classes before closing, so the wait below can see one
		// end.
		final int pollers = pollers(ExerciseNewActivity.class);
		open.pause().stop().destroy();
		walk(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		App.settle();
		// Steps walked after the board closed never reach the server: the stored count stays at
		// the last resend.
		assertEquals(later, server.assay.walks.get(3).getIntValue("stepCount"));
		App.waitFor("the poller to end", new App.Condition() {
			@Override
			public boolean done() {
				return pollers(ExerciseNewActivity.class) < pollers;
			}
		});
		// nor does one left before its answer came
		synchronized (ReplacementServer.class) {
			// Built with no intent, as a fresh board.
			ActivityController<ExerciseNewActivity> again = Robolectric.buildActivity(ExerciseNewActivity.class).setup();
			App.click(again.get(), R.id.img_backd);
			again.pause().stop().destroy();
		}
		App.settle();
		// Whatever that short-lived board's request stored; ten more steps and 100 s later it must
		// be unchanged.
		int sent = server.assay.walks.get(3).getIntValue("stepCount");
		walk(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		App.settle();
		assertEquals(sent, server.assay.walks.get(3).getIntValue("stepCount"));
	}

	@Test
	public void theHistoryOpensADaysBoardWithLikesAndTheChampionsCover() throws Exception {
		long now = System.currentTimeMillis();
		String today = day(now);
		String yesterday = day(now - 86400000L);
		JSONObject zhang = other("13800000001", "张三");
		long uid = user.getLong("uid");
		// Yesterday the user walked 4000 against 7000 and came second; today 9000 against 8000 and
		// came first.
		server.assay.addWalk(uid, yesterday, 4000, now - 86400000L);
		server.assay.addWalk(zhang.getLong("uid"), yesterday, 7000, now - 86400000L);
		server.assay.addWalk(uid, today, 9000, now);
		// Kept to read the likes the server stores on this walk.
		JSONObject hisWalk = server.assay.addWalk(zhang.getLong("uid"), today, 8000, now);
		// the phone counted today's steps so far; opening the board sends them
		WalkStepDetector.CURRENT_SETP = 9000;

		// The board sends the 9000 counted steps on opening; settling lets the request finish
		// before the history opens.
		ExerciseNewActivity walking = App.open(ExerciseNewActivity.class);
		App.settle();
		App.forgetStarted();
		App.click(walking, R.id.tv_ex_recoerd);
		ExerciseRecordActivity history = App.follow();
		App.settle();
		ListView days = (ListView) history.findViewById(R.id.lv_recorded);
		// Two days, newest first, so row 0 is today.
		assertEquals(2, days.getAdapter().getCount());
		String md = new SimpleDateFormat("MM月dd日").format(new Date(now));
		assertEquals("恭喜您夺得" + md + "排行榜冠军，请再接再厉", shown(days.getChildAt(0), R.id.tv_rank_name));
		// The champion icon shows on the day the user won.
		assertEquals(View.VISIBLE, days.getChildAt(0).findViewById(R.id.iv_champion).getVisibility());
		String mdBefore = new SimpleDateFormat("MM月dd日").format(new Date(now - 86400000L));
		assertEquals("张三夺得" + mdBefore + "排行榜冠军", shown(days.getChildAt(1), R.id.tv_rank_name));
		// Yesterday's row carries the user's own rank 2 and 4000 steps beside the winner's name.
		assertEquals("2", shown(days.getChildAt(1), R.id.tv_rank));
		assertEquals("4000", shown(days.getChildAt(1), R.id.tv_rank_steps));

		// yesterday: not mine to cover
		days.getChildAt(1).performClick();
		// Row 1 opens yesterday's board, where another user won.
		ExerciseRecordRankActivity before = App.follow();
		App.settle();
		assertEquals("张三占据封面", shown(before, R.id.tv_champion_name));
		// The cover button is disabled on a day the user didn't win.
		assertFalse(before.findViewById(R.id.iv_back).isEnabled());

		days.getChildAt(0).performClick();
		ExerciseRecordRankActivity board = App.follow();
		App.settle();
		assertEquals("老王占据封面", shown(board, R.id.tv_champion_name));
		assertEquals("1", shown(board, R.id.tv_myself_rank));
		assertEquals("9000", shown(board, R.id.tv_steps_myself));
		ListView rows = (ListView) board.findViewById(R.id.lv_recorded);
		// The user's own row, first as today's winner, cannot be liked.
		assertFalse(rows.getChildAt(0).findViewById(R.id.iv_zan).isEnabled());
		View his = rows.getChildAt(1);
		his.findViewById(R.id.iv_zan).performClick();
		// The count changes on screen at once; the wait then checks the server stored the user's
		// uid in the walk's likes.
		assertEquals("1", shown(his, R.id.tv_zan));
		App.waitFor("the like", new App.Condition() {
			@Override
			public boolean done() {
				return hisWalk.getJSONArray("likes").contains(uid);
			}
		});
		his.findViewById(R.id.iv_zan).performClick();
		// A second tap takes the like back: the count drops to 0 and the likes array empties.
		assertEquals("0", shown(his, R.id.tv_zan));
		App.waitFor("taking the like back", new App.Condition() {
			@Override
			public boolean done() {
				return hisWalk.getJSONArray("likes").isEmpty();
			}
		});

		// the champion puts a photo on today's board
		assertTrue(board.findViewById(R.id.iv_back).isEnabled());
		App.click(board, R.id.iv_back);
		// The dialog entries are chosen by their shown text.
		AssayTest.clickInDialog("更换封面");
		AssayTest.clickInDialog("拍照");
		// The camera intent is read without opening it; forgetStarted then clears it so later
		// waits don't see it again.
		Intent camera = App.nextStarted();
		App.forgetStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The file the camera is told to write; the test writes the bytes photo there and answers
		// with no data, as a camera that saved to the given file.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(output.getPath());
		out.write("photo".getBytes("UTF-8"));
		out.close();
		shadowOf(board).receiveResult(camera, Activity.RESULT_OK, null);
		App.waitFor("the cover", new App.Condition() {
			@Override
			public boolean done() {
				return "更换封面".equals(App.toast());
			}
		});
		// The cover is stored under today's key, its address ending with the photo file's name,
		// and fetching it returns the written bytes; yesterday gets none.
		assertTrue(server.assay.covers.getString(today).endsWith(output.getLastPathSegment()));
		assertEquals("photo", App.fetch(server.assay.covers.getString(today)));
		assertNull(server.assay.covers.get(yesterday));

		// a gallery picture with no file behind it: the request goes out and the refusal shows
		App.click(board, R.id.iv_back);
		AssayTest.clickInDialog("更换封面");
		AssayTest.clickInDialog("从相册选择");
		Intent gallery = App.nextStarted();
		App.forgetStarted();
		// A content address backed only by a stream registered on the shadow resolver, with no
		// file path behind it.
		Uri picked = Uri.parse("content://media/picker/0/1");
		shadowOf(board.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("album".getBytes("UTF-8")));
		shadowOf(board).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		App.waitFor("the refusal", new App.Condition() {
			@Override
			public boolean done() {
				return "更换失败".equals(App.toast());
			}
		});
	}

	@Test
	public void aTimedWalkCountsStepsAndEndsWithTheResultAndItsPoints() throws Exception {
		ExerciseNewActivity walking = App.open(ExerciseNewActivity.class);
		App.settle();
		App.forgetStarted();
		// Clears earlier service starts so runService below finds the timed walk's service rather
		// than the board's.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		App.click(walking, R.id.tv_custom_sports);
		HealthActivityNew timed = App.follow();
		// back asks first and keeps the screen
		timed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A back press is sent as a down then an up event.
		timed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("您要退出自定义运动吗？", shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_middle));
		assertFalse(timed.isFinishing());
		// Answering the question with dialog_miss leaves the screen open.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_miss).performClick();
		App.click(timed, R.id.tv_start);
		// Starting before a time and a type are chosen is refused with a toast.
		assertEquals("请选择时间和运动类型后，再开始计时", App.toast());
		App.click(timed, R.id.tv_walk_time);
		// Confirming without moving the wheel takes its first time, 15 minutes.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals("15分钟", shown(timed, R.id.tv_walk_time));
		App.click(timed, R.id.tv_walk_type);
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.fat1)).setCurrentItem(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals("快走", shown(timed, R.id.tv_walk_type));

		App.click(timed, R.id.tv_start);
		// The timed walk starts StepCounterService, whose detector keeps its own CURRENT_SETP.
		runService(StepCounterService.class);
		// 30 steps: 750 events over 15 s of sensor time.
		walk(30);
		App.waitFor("the steps", new App.Condition() {
			@Override
			public boolean done() {
				return StepDetector.CURRENT_SETP > 0 && shown(timed, R.id.step_number).equals(StepDetector.CURRENT_SETP + "");
			}
		});
		final int steps = StepDetector.CURRENT_SETP;
		assertTrue("counted " + steps, steps >= 28 && steps <= 30);
		// 0.7 m a step with one decimal: 29 steps give 20.3, shown as 20.3m.
		String distance = new DecimalFormat("#0.0").format(steps * 0.7);
		assertEquals(distance + "m", shown(timed, R.id.distance));
		assertEquals("00", shown(timed, R.id.tv_hour));
		// a pause and a go-on within a second keep the clock at one second a second
		App.click(timed, R.id.tv_cancle);
		// The second tap goes on right after the pause.
		App.click(timed, R.id.tv_cancle);
		int left = remaining(timed);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// After 10 s of looper time the clock may drop by at most 10 seconds, one second a second.
		assertTrue("ran " + (left - remaining(timed)), left - remaining(timed) <= 10);
		// paused, answering no to the stop question keeps the pause
		App.click(timed, R.id.tv_cancle);
		// Tapping the clock while paused asks whether to stop; dialog_miss answers no.
		App.click(timed, R.id.rl_time);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_miss).performClick();
		left = remaining(timed);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Still paused: 10 s later the seconds left are unchanged and the button reads 继续.
		assertEquals(left, remaining(timed));
		assertEquals("继续", shown(timed, R.id.tv_cancle));
		App.click(timed, R.id.tv_cancle);

		// fifteen minutes later the walk ends
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
		// 16 minutes is past the chosen 15, so the walk has ended and the result screen was
		// started; started() checks it without opening it.
		Intent end = App.started(HealthResultActivity.class);
		// the end reminder rings once, not again every week
		AlarmManager alarms = (AlarmManager) timed.getSystemService(Context.ALARM_SERVICE);
		// The alarm's saved intent carries walk=false.
		assertEquals("false", shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("walk"));
		assertEquals("15", end.getStringExtra("minutes"));
		assertEquals(steps + "", end.getStringExtra("steps"));
		// The result gets minutes, steps and the formatted distance as string extras, matching the
		// numbers computed above.
		assertEquals(distance, end.getStringExtra("distances"));
		HealthResultActivity result = Robolectric.buildActivity(HealthResultActivity.class, end).setup().get();
		// Opening the result earns the walk's 10 points on the server.
		App.waitFor("the walk's points", new App.Condition() {
			@Override
			public boolean done() {
				return user.getIntValue("score") == 10;
			}
		});
		assertEquals(steps + "", shown(result, R.id.tv_steps));
		assertEquals(distance, shown(result, R.id.tv_distances));
		// sharing can't reach a platform: no share points
		App.click(result, R.id.btn_strut);
		App.settle();
		assertEquals("分享平台不可用，分享未完成", App.toast());
		// The failed share adds nothing: the score stays 10.
		assertEquals(10, user.getIntValue("score"));

		// the alarm's notification opens the result again: no extras, no second points today
		HealthResultActivity again = App.open(HealthResultActivity.class);
		App.settle();
		// With no extras the result shows 0 steps and gives no second points.
		assertEquals("0", shown(again, R.id.tv_steps));
		assertEquals(10, user.getIntValue("score"));

		// a screen closed during a walk ends the walk, and its step poller ends
		final int pollers = pollers(HealthActivityNew.class);
		ActivityController<HealthActivityNew> closed = Robolectric.buildActivity(HealthActivityNew.class).setup();
		App.click(closed.get(), R.id.tv_walk_time);
		// Both wheels are confirmed at their defaults so the start is accepted.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		App.click(closed.get(), R.id.tv_walk_type);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		App.click(closed.get(), R.id.tv_start);
		closed.pause().stop().destroy();
		App.forgetStarted();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
		// The destroyed screen's walk never ends in a result screen, even 16 minutes on.
		assertNull(App.nextStarted());
		App.waitFor("the poller to end", new App.Condition() {
			@Override
			public boolean done() {
				return pollers(HealthActivityNew.class) == pollers;
			}
		});
	}

	/** The timed walk's seconds left, as its clock shows them. */
	private static int remaining(Activity timed) {
		// Minutes times 60 plus seconds: 14 and 59 give 899.
		return Integer.parseInt(shown(timed, R.id.tv_minute)) * 60 + Integer.parseInt(shown(timed, R.id.tv_second));
	}

	/** The live threads that a screen started. */
	private static int pollers(Class<? extends Activity> screen) {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Matches only threads whose class is nested in the screen, such as its anonymous
			// Thread subclasses; a plain Thread running a Runnable has class java.lang.Thread and
			// is not counted.
			if (thread.isAlive() && thread.getClass().getName().startsWith(screen.getName() + "$")) {
				count++;
			}
		}
		return count;
	}

	/** The feed's first share, below the header of videos. */
	private static View shareRow(ListView feed) {
		// Adapter position 1, the first share after the header at 0, turned into a child index;
		// getChildAt returns null if that row has scrolled out of view.
		return feed.getChildAt(1 - feed.getFirstVisiblePosition());
	}

	/** The texts of a share row's comments that show. */
	private static List<String> comments(View row) {
		List<String> texts = new ArrayList<String>();
		ViewGroup answers = (ViewGroup) row.findViewById(R.id.ll_answer);
		for (int i = 0; i < answers.getChildCount(); i++) {
			// Hidden comment views in the row are skipped, so only the comments that show are
			// returned.
			if (answers.getChildAt(i).getVisibility() == View.VISIBLE) {
				texts.add(shown(answers.getChildAt(i), R.id.comment_name));
			}
		}
		return texts;
	}

	@Test
	public void todaysSportShowsVideosSharesLikesCommentsAndAchievements() throws Exception {
		long now = System.currentTimeMillis();
		long uid = user.getLong("uid");
		JSONObject zhang = other("13800000001", "张三");
		JSONObject li = other("13800000002", "李四");
		JSONObject zhao = other("13800000003", "赵五");
		// Two completions of video 1 and a share of the second, so the share row reads 第2次.
		server.assay.complete(zhang.getLong("uid"), 1, now - 86400000L);
		server.assay.complete(zhang.getLong("uid"), 1, now - 7200000L);
		JSONObject share = server.assay.share(zhang.getLong("uid"), 1, "坚持就是胜利", now - 7200000L);
		server.assay.comment(share, li, null, "加油");
		// One of the four comments is a reply by the sharer to the second user, shown with 回复@.
		server.assay.comment(share, zhang, li, "谢谢");
		server.assay.comment(share, li, null, "明天一起");
		server.assay.comment(share, zhao, null, "学习了");
		// The user's own completion yesterday is what the achievements count as the first sport.
		server.assay.complete(uid, 2, now - 86400000L);

		HomeActivity home = home();
		App.click(home, R.id.iv_sport);
		TodaySportActivity sport = App.follow();
		App.settle();
		ListView feed = (ListView) sport.findViewById(R.id.lv_comments);
		// The header is built from adapter position 0 directly, rather than read from the list's
		// children.
		View header = feed.getAdapter().getView(0, null, feed);
		assertEquals("1", shown(header, R.id.tv_persons));
		assertEquals("八段锦", shown(header, R.id.tv_title));
		assertEquals("零基础", shown(header, R.id.tv_degree));
		assertEquals("疗程：7", shown(header, R.id.tv_treatment));
		assertEquals("部位：全身", shown(header, R.id.tv_body));
		header.findViewById(R.id.iv_video_small_right2).performClick();
		// The small right video opens the follow-along screen with id 5, checked without opening
		// it.
		assertEquals("5", App.started(TodaySportFollowMeActivity.class).getStringExtra("id"));

		View row = shareRow(feed);
		assertEquals("张三", shown(row, R.id.tv_name));
		assertEquals("坚持就是胜利", shown(row, R.id.tv_note));
		assertEquals("第2次", shown(row, R.id.tv_count));
		assertEquals("2小时前", shown(row, R.id.tv_time));
		// Four comments in all, though only three show while folded.
		assertEquals("4人评论", shown(row, R.id.tv_ping));
		// newest first, three while folded
		assertEquals(Arrays.asList("赵五：学习了", "李四：明天一起", "张三回复@李四：谢谢"), comments(row));
		assertEquals("查看全部评论", shown(row, R.id.tv_show_more));

		row.findViewById(R.id.iv_zan).performClick();
		// The like shows on screen before the server stores it.
		assertEquals("1赞", shown(row, R.id.tv_zan));
		App.waitFor("the like", new App.Condition() {
			@Override
			public boolean done() {
				return share.getJSONArray("likes").contains(uid);
			}
		});

		// a comment on the share
		row.findViewById(R.id.iv_comment).performClick();
		App.settle();
		// Tapping the comment button shows the send bar.
		assertEquals(View.VISIBLE, sport.findViewById(R.id.sendLayout).getVisibility());
		App.type(sport, R.id.et_msg, "一起加油");
		App.click(sport, R.id.tv_send_msg);
		// The fifth comment arrives on the server; the feed then reloads.
		App.waitFor("the comment", new App.Condition() {
			@Override
			public boolean done() {
				return share.getJSONArray("comments").size() == 5;
			}
		});
		App.settle();
		// Rows are rebuilt after the reload, so the share row is looked up again.
		row = shareRow(feed);
		assertEquals("老王：一起加油", comments(row).get(0));
		assertEquals(View.GONE, sport.findViewById(R.id.sendLayout).getVisibility());

		// a reply to 李四's comment
		ViewGroup answers = (ViewGroup) row.findViewById(R.id.ll_answer);
		// Newest first, the visible comments are now the user's, the third user's, then the second
		// user's: index 2 is the second user's comment.
		answers.getChildAt(2).findViewById(R.id.ll_include).performClick();
		App.settle();
		assertEquals("回复李四:", ((TextView) sport.findViewById(R.id.et_msg)).getHint().toString());
		App.type(sport, R.id.et_msg, "好的");
		App.click(sport, R.id.tv_send_msg);
		App.waitFor("the reply", new App.Condition() {
			@Override
			public boolean done() {
				return share.getJSONArray("comments").size() == 6;
			}
		});
		// The reply stores the second user's uid as atId.
		assertEquals(li.getLong("uid"), share.getJSONArray("comments").getJSONObject(5).getLong("atId"));
		App.settle();
		row = shareRow(feed);
		assertEquals("老王回复@李四：好的", comments(row).get(0));
		// Unfolding shows all six comments and the button turns to 收起.
		row.findViewById(R.id.tv_show_more).performClick();
		App.settle();
		row = shareRow(feed);
		assertEquals(6, comments(row).size());
		assertEquals("收起", shown(row, R.id.tv_show_more));

		// my achievements: one video task done
		App.click(sport, R.id.rl_achievements);
		App.settle();
		ListView achievements = (ListView) sport.findViewById(R.id.lv_achievement);
		// Three achievements; the first is marked done with yesterday's date and the second shows
		// 10% progress.
		assertEquals(3, achievements.getAdapter().getCount());
		View first = achievements.getChildAt(0);
		assertEquals("初次运动", shown(first, R.id.tv_name));
		assertEquals(day(now - 86400000L), shown(first, R.id.tv_time));
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_achieved).getVisibility());
		assertEquals("10%", shown(achievements.getChildAt(1), R.id.tv_achievement_now));
	}

	@Test
	public void aVideoFromTheLibraryIsFollowedToTheEndThenShared() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://sport-api.example/videos/baduanjin.mp4"),
				new ShadowMediaPlayer.MediaInfo(750000, 500));
		// The media info registered above gives the video 750000 ms, 12 minutes 30 seconds, with a
		// 500 ms preparation delay.
		long uid = user.getLong("uid");
		HomeActivity home = home();
		App.click(home, R.id.iv_sport);
		TodaySportActivity sport = App.follow();
		App.settle();
		App.forgetStarted();
		App.click(sport, R.id.tv_videos);
		TodaySportVideosActivity library = App.follow();
		App.settle();
		ListView videos = (ListView) library.findViewById(R.id.lv_videos);
		// The library lists six videos, the first lasting 12分30秒 as set above.
		assertEquals(6, videos.getAdapter().getCount());
		assertEquals("八段锦", shown(videos.getChildAt(0), R.id.video_name));
		assertEquals("12分30秒", shown(videos.getChildAt(0), R.id.video_time));
		// the search looks in the videos the library listed
		App.click(library, R.id.img_search);
		TodaySportVideosSearchActivity search = App.follow();
		App.type(search, R.id.et_search, "太极");
		// The search finds one match for the typed text among the library's videos.
		App.click(search, R.id.tv_search);
		App.settle();
		ListView found = (ListView) search.findViewById(R.id.lv_search_videos);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("太极拳入门", shown(found.getChildAt(0), R.id.video_name));

		videos.getChildAt(0).performClick();
		TodaySportFollowMeActivity task = App.follow();
		App.settle();
		assertEquals("八段锦", shown(task, R.id.tv_video_name));
		assertEquals("12分30秒", shown(task, R.id.tv_video_time));
		assertEquals("8", shown(task, R.id.tv_acttion_num));
		assertEquals("未完成", shown(task, R.id.tv_video_release_time));
		App.click(task, R.id.task_img_share);
		// Before the video is watched, both sharing and sending an experience are refused.
		assertEquals("请先看完视频后，再进行分享", App.toast());
		App.type(task, R.id.et_experience, "跟着练了一遍");
		App.click(task, R.id.tv_send_msg);
		assertEquals("请先看完视频后，再分享经验", App.toast());

		// watched to the end: the task is done, with its points
		App.click(task, R.id.task_sv_start);
		// 760 s of looper time passes the 750 s duration, so playback reaches its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(760));
		App.waitFor("the task done", new App.Condition() {
			@Override
			public boolean done() {
				return !server.assay.completions.isEmpty();
			}
		});
		App.settle();
		assertEquals("已完成", shown(task, R.id.tv_video_release_time));
		// Finishing the task gave 10 points; the failed share below adds none.
		assertEquals(10, user.getIntValue("score"));
		App.click(task, R.id.task_img_share);
		App.settle();
		assertEquals("分享平台不可用，分享未完成", App.toast());
		assertEquals(10, user.getIntValue("score"));

		App.type(task, R.id.et_experience, "");
		App.click(task, R.id.tv_send_msg);
		// An empty experience is refused before any request.
		assertEquals("请先填写分享内容", App.toast());
		App.type(task, R.id.et_experience, "跟着练了一遍");
		App.click(task, R.id.tv_send_msg);
		App.waitFor("the share", new App.Condition() {
			@Override
			public boolean done() {
				return "分享成功".equals(App.toast());
			}
		});
		// The server holds one share, by the user.
		assertEquals(1, server.assay.shares.size());
		assertEquals(uid, server.assay.shares.get(0).getLongValue("uid"));
		// Back on the sport screen's feed, the new share is the first row and is the user's first
		// completion.
		App.click(sport, R.id.rl_sport);
		App.settle();
		ListView feed = (ListView) sport.findViewById(R.id.lv_comments);
		assertEquals("跟着练了一遍", shown(shareRow(feed), R.id.tv_note));
		assertEquals("第1次", shown(shareRow(feed), R.id.tv_count));
	}

	@Test
	public void theFriendCircleBannerOpensTheSiteSignedIn() throws Exception {
		HomeActivity home = home();
		ViewPager banner = (ViewPager) home.findViewById(R.id.view_banner);
		// the banner's pictures: the friend circle's opens the site (the others open articles)
		for (int i = 0; i < banner.getChildCount() && !FriendCircleUrlActivity.class.getName().equals(
				App.nextStarted() == null ? null : App.nextStarted().getComponent().getClassName()); i++) {
			// Each click's article screen is dropped before the next; the loop stops once the
			// pending screen is the friend circle, and nextStarted caches it so both calls in the
			// condition read the same intent.
			App.forgetStarted();
			banner.getChildAt(i).performClick();
		}
		FriendCircleUrlActivity circle = App.follow();
		// The address the web view last loaded: the site's login path carrying the user's uid and
		// a timestamp.
		String url = shadowOf((WebView) circle.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://www.circle.example/tyjylogin?id=" + user.getLong("uid") + "&timestamp="));
		// The site accepts the signed address and serves its page.
		assertTrue(App.fetch(url).contains("<title>糖友圈</title>"));
		// the site checks the token
		String forged = url.replaceAll("token=.*", "token=0123456789ABCDEF0123456789ABCDEF");
		// The same address with its token replaced is refused with the failure page.
		assertTrue(App.fetch(forged).contains("<title>登录失败</title>"));
	}

	@Test
	public void aWalkingPushOpensTheBoardAndBackGoesHome() throws Exception {
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// A notification-opened broadcast whose extra names the walking warning type.
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"pushSportWalkWarn\",\"data\":{}}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		Intent intent = App.started(ExerciseNewActivity.class);
		// The board opened from a push is marked as coming from Jpush.
		assertEquals("Jpush", intent.getStringExtra("from"));
		ExerciseNewActivity walking = Robolectric.buildActivity(ExerciseNewActivity.class, intent).setup().get();
		App.settle();
		App.forgetStarted();
		App.click(walking, R.id.img_backd);
		// Back from a board opened by a push starts the home screen.
		App.started(HomeActivity.class);
	}
}
