package cn.solvelia.tyjy.pub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.ui.activity.ChatActivity;
import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
import cn.solvelia.tyjy.pub.ui.activity.SplashActivity;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;
import cn.solvelia.tyjy.server.ReplacementServer;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The way into the app for the tests and the start class: screens, waiting, the server. */
public class App {

	public interface Condition {
		boolean done();
	}

	/** The replacement server with a fresh store; also forgets screens a test before left unopened. */
	public static ReplacementServer server() throws Exception {
		next = null;
		return ReplacementServer.start();
	}

	/**
	 * Runs the main looper (its clock moves on 100 ms a round) while the server and the app's
	 * worker threads answer, until the condition holds; fails after 20 s of real time.
	 */
	public static void waitFor(String what, Condition condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!done(condition)) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5);
		}
	}

	/** Checks the condition under the server's lock, so that what its threads stored is seen. */
	private static boolean done(Condition condition) {
		synchronized (ReplacementServer.class) {
			return condition.done();
		}
	}

	/** Runs the main looper for a while, letting answers in flight arrive. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Draws a screen for a second of frames, so that animations that move on drawing finish. */
	public static void drawFrames(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
			decor.draw(new Canvas(bitmap));
		}
	}

	private static Intent next;

	/** The next screen the app starts (from an activity, a fragment or a receiver), or null. */
	public static Intent nextStarted() {
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return next;
	}

	/** Waits for the app to start a screen and opens it as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow() throws Exception {
		waitFor("a new screen", new Condition() {
			@Override
			public boolean done() {
				return nextStarted() != null;
			}
		});
		Intent intent = next;
		next = null;
		Class<T> type = (Class<T>) Class.forName(
				intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A conversation opened as the IM kit opens it: by its address, which the system resolves. */
	public static ChatActivity chat(String targetId, String title) throws Exception {
		RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("rong://cn.solvelia.tyjy.pub/conversation/private?targetId=" + targetId + "&title=" + title))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return follow();
	}

	/** Waits for the app to start a screen and checks which one, without opening it. */
	public static Intent started(final Class<? extends Activity> type) throws Exception {
		waitFor("a new screen", new Condition() {
			@Override
			public boolean done() {
				return nextStarted() != null;
			}
		});
		Intent intent = next;
		next = null;
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getName() + ", got " + intent.getComponent().getClassName());
		}
		return intent;
	}

	/** Drops screens started so far. */
	public static void forgetStarted() {
		while (nextStarted() != null) {
			next = null;
		}
	}

	public static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * A user who has chosen a doctor, filled in the profile and logged in earlier (the account is
	 * saved as the app saves it); the intro was seen on an earlier start.
	 */
	public static JSONObject settledUser(ReplacementServer server) {
		ShareManager.setFirstStart(RuntimeEnvironment.getApplication(), false);
		JSONObject user = server.account.addUser("13800138000", "secret1");
		user.put("did", 1);
		user.put("sex", "1");
		user.put("age", "66");
		saveAccount(server, user);
		return user;
	}

	/** The app started as a logged-in user starts it: the splash, then home. */
	public static HomeActivity home() throws Exception {
		open(SplashActivity.class);
		HomeActivity home = follow();
		settle();
		return home;
	}

	/** Saves the user's current account, as login does. */
	public static void saveAccount(ReplacementServer server, JSONObject user) {
		RuntimeEnvironment.getApplication().getSharedPreferences("AccountMan", 0).edit()
				.putString("account", server.account.loginEntity(user).toJSONString()).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("RCIM", 0).edit()
				.putString("token", "token-" + user.getLong("uid")).commit();
	}

	/** The texts a screen shows now (visible TextViews, buttons and edits), joined by " | ". */
	public static String texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return String.join(" | ", out);
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The page a web view loads, fetched as its engine would. */
	public static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String page = scanner.next();
		scanner.close();
		return page;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}
}
