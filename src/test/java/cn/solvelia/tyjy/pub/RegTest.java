/*
 * Robolectric tests that drive the account and profile screens the way a user would and check both
 * the views and the records that `ReplacementServer` holds. Each test seeds the server, usually
 * through `settledUser`, opens a screen, clicks and types, and then asserts on the texts, toasts,
 * dialogs and the user's `JSONObject`. Screens opened for a result are entered with `follow`,
 * which keeps the starting intent. Once the callee has finished, `returnTo` hands its result back
 * to the caller, so every `follow` must be paired with a later `returnTo` on the same intent slot.
 * Asynchronous server work is awaited by polling through `App.waitFor` rather than by asserting at
 * once.
 */
package cn.solvelia.tyjy.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.ui.account.ChooseMedicine;
import cn.solvelia.tyjy.pub.ui.account.RegUserComplication;
import cn.solvelia.tyjy.pub.ui.account.RegUserInfoItem;
import cn.solvelia.tyjy.pub.ui.account.RegUserInfoMedicine;
import cn.solvelia.tyjy.pub.ui.account.RegUserInfoNewActivity;
import cn.solvelia.tyjy.pub.ui.account.RegUserInsulinMedicine;
import cn.solvelia.tyjy.pub.ui.account.ServiceTermActivity;
import cn.solvelia.tyjy.pub.ui.activity.AboutActivity;
import cn.solvelia.tyjy.pub.ui.activity.AboutTyjyActivity;
import cn.solvelia.tyjy.pub.ui.activity.AccountManageActivity;
import cn.solvelia.tyjy.pub.ui.activity.AddRecordMedActivity;
import cn.solvelia.tyjy.pub.ui.activity.BindingPhoneActivity;
import cn.solvelia.tyjy.pub.ui.activity.ChangeSecateActivity;
import cn.solvelia.tyjy.pub.ui.activity.ChatActivity;
import cn.solvelia.tyjy.pub.ui.activity.CommentActivity;
import cn.solvelia.tyjy.pub.ui.activity.EvaluationsActivity;
import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
import cn.solvelia.tyjy.pub.ui.activity.SetDataActivity;
import cn.solvelia.tyjy.pub.ui.activity.SettingInfoBloodEditorActivity;
import cn.solvelia.tyjy.pub.ui.activity.SettingInfoEditorActivity;
import cn.solvelia.tyjy.pub.ui.activity.SettingInfoNewActivity;

import cn.solvelia.tyjy.pub.ui.adapter.widgets.WheelView;
import cn.solvelia.tyjy.pub.ui.fragment.MedFragment;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;
import cn.solvelia.tyjy.server.ReplacementServer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Completing the profile, the health profile and its lists, the account screen, about. */
@RunWith(RobolectricTestRunner.class)
public class RegTest {
	/**
	 * The in-memory server taken from `App` before each test; tests both seed accounts into it and
	 * read back what the screens sent.
	 */
	private ReplacementServer server;

	@Before
	public void start() throws Exception {
		server = App.server();
		// Clears the first-start flag in shared preferences before each test.
		ShareManager.setFirstStart(RuntimeEnvironment.getApplication(), false);
	}

	/** The dialog showing now. */
	private static Dialog dialog() {
		// `getLatestDialog` returns the most recently created dialog even after it is dismissed,
		// so checking `isShowing` keeps a step from acting on a stale dialog left by an earlier
		// one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Turns the wheel of the dialog showing now to an item and confirms with the given button. */
	private static void pick(int wheel, int item, int confirm) {
		// The wheel's current item must be set before the confirm click, because the confirm
		// handler reads whatever item the wheel shows at that moment.
		Dialog dialog = dialog();
		((WheelView) dialog.findViewById(wheel)).setCurrentItem(item);
		dialog.findViewById(confirm).performClick();
	}

	/** Clicks the view showing this text in the dialog showing now (an action sheet's row). */
	private static void clickText(String text) {
		ArrayList<View> views = new ArrayList<View>();
		// `FIND_VIEWS_WITH_TEXT` matches on contained text, so the next assert demands exactly one
		// match; a second row containing the same words would make the click ambiguous.
		dialog().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(text, 1, views.size());
		views.get(0).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Presses and releases the Back key. */
	private static void back(Activity activity) {
		// Both events are sent because an Activity starts tracking Back on key down and only
		// reacts on key up; the up event alone would be ignored.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The next screen the app starts, which may be another app's (an action without a class). */
	private static Intent started() throws Exception {
		// Polls until `App` has recorded a started intent; the start may come from an asynchronous
		// callback rather than from the click itself.
		App.waitFor("a new screen", new App.Condition() {
			@Override
			public boolean done() {
				return App.nextStarted() != null;
			}
		});
		Intent intent = App.nextStarted();
		// Forgetting the recorded intent means the next wait sees only intents started after this
		// one.
		App.forgetStarted();
		return intent;
	}

	/** A small picture as the crop screen hands it back. */
	private static Intent cropped() {
		// A 40×40 filled bitmap placed under the `data` extra, the key from which the screens read
		// the cropped image.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff5ac6ff);
		return new Intent().putExtra("data", bitmap);
	}

	/** Finishes a screen opened for a result and hands its result to the screen that opened it. */
	private static void returnTo(Activity caller, Intent opened, Activity callee) {
		// Asserting that the callee is finishing first proves it set its result and closed, rather
		// than reading a default result from a screen still open.
		assertTrue(callee.isFinishing());
		// `receiveResult` matches the intent against the caller's pending request and invokes its
		// `onActivityResult` with the callee's code and data.
		shadowOf(caller).receiveResult(opened, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** Opens the screen that the app starts next, remembering the intent it was started with. */
	private static <T extends Activity> T follow(Intent[] opened) throws Exception {
		// Cleared first so that, if the wait fails, the slot never holds the intent of an earlier
		// screen.
		opened[0] = null;
		App.waitFor("a new screen", new App.Condition() {
			@Override
			public boolean done() {
				return App.nextStarted() != null;
			}
		});
		// The slot is filled before the screen is built, so a later `returnTo` can pass this exact
		// intent back to the caller.
		opened[0] = App.nextStarted();
		App.forgetStarted();
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) Class.forName(opened[0].getComponent().getClassName());
		// `setup()` runs create, start and resume, so the returned screen has already kicked off
		// its loading.
		return org.robolectric.Robolectric.buildActivity(type, opened[0]).setup().get();
	}

	/** A user who has chosen a doctor and filled in the profile, logged in. */
	private JSONObject settledUser() {
		// `did` of 1 makes the user already assigned to a doctor. Height 172 and weight 80 give a
		// BMI of 80 / 1.72² ≈ 27.04, shown as 27.0 in the tests below.
		JSONObject user = server.account.addUser("13800138000", "secret1");
		user.put("did", 1);
		user.put("nickname", "老王");
		user.put("sex", "1");
		user.put("age", "58");
		user.put("height", "172");
		user.put("weight", "80");
		user.put("type", "2型");
		user.put("diabetesduration", "5");
		// Stores the account as the logged-in session, so screens opened afterwards read this
		// user.
		App.saveAccount(server, user);
		return user;
	}

	/** The health profile, opened from the menu. */
	private SettingInfoNewActivity healthProfile() throws Exception {
		return healthProfile(App.home());
	}

	private SettingInfoNewActivity healthProfile(HomeActivity home) throws Exception {
		App.click(home, R.id.rl_setuserinfo);
		SettingInfoNewActivity info = App.follow();
		// Waits for the nickname because the profile fills its fields from a server response after
		// it opens.
		waitForText(info, R.id.tv_name, "老王");
		return info;
	}

	/** The names and amounts a list of drugs shows, as "name amount", joined by ", ". */
	private static String rows(Activity activity) {
		// Reads only the rows the `ListView` has laid out, which is enough because these lists
		// hold at most a few items.
		ListView list = (ListView) activity.findViewById(R.id.lv_selected);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.tv_medname)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_mamount)).getText());
		}
		return String.join(", ", rows);
	}

	/** Waits until a list screen shows these rows. */
	private static void waitForRows(final Activity activity, final String rows) throws InterruptedException {
		App.waitFor(rows, new App.Condition() {
			@Override
			public boolean done() {
				ListView list = (ListView) activity.findViewById(R.id.lv_selected);
				// The adapter check matters when waiting for "": before the adapter is attached
				// there are no children, so an empty list would otherwise match before loading
				// finished.
				return list.getAdapter() != null && rows.equals(rows(activity));
			}
		});
	}

	/** In the drug dialog showing now: searches a name, turns the amount wheel, confirms. */
	private static void addDrug(String search, int amount) {
		// The search text narrows the catalogue before the amount wheel is set; confirming adds
		// the first match with that amount.
		Dialog dialog = dialog();
		((TextView) dialog.findViewById(R.id.et_search)).setText(search);
		((WheelView) dialog.findViewById(R.id.medSingleNameWv)).setCurrentItem(amount);
		dialog.findViewById(R.id.btn_confirm).performClick();
	}

	private static String names(JSONArray list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			names.add(list.getJSONObject(i).getString("name"));
		}
		return String.join(", ", names);
	}

	private void waitForText(final Activity activity, final int id, final String text) throws InterruptedException {
		App.waitFor(text, new App.Condition() {
			@Override
			public boolean done() {
				return text.equals(text(activity, id));
			}
		});
	}

	private void waitForToast(final String text) throws InterruptedException {
		App.waitFor(text, new App.Condition() {
			@Override
			public boolean done() {
				return text.equals(App.toast());
			}
		});
	}

	@Test
	public void completeTheProfileAfterRegistering() throws Exception {
		// what RegisterActivity leaves behind: the new account saved, then this screen
		JSONObject user = server.account.addUser("13700137000", "newpass1");
		App.saveAccount(server, user);
		RegUserInfoNewActivity profile = App.open(RegUserInfoNewActivity.class, new Intent().putExtra("from", "RegisterActivity")
				.putExtra("name", "13700137000").putExtra("pass", "newpass1").putExtra("msgFlag", "1"));
		assertEquals("完善资料", text(profile, R.id.tv_text));
		App.type(profile, R.id.tv_bind_name, "小芳");
		App.click(profile, R.id.ll_girl);
		App.click(profile, R.id.tv_bind_age);
		// The age wheel starts at 1, so index 44 shows "45岁". Height and weight follow the same
		// offset: 159 gives 160cm and 54 gives 55Kg.
		pick(R.id.med_amount, 44, R.id.positiveBu);
		App.click(profile, R.id.tv_bind_type);
		pick(R.id.fat1, 1, R.id.btn_confirm);
		App.click(profile, R.id.tv_bind_type2);
		// Duration index 6 shows "5年", not 7. The duration wheel's first entries are not whole
		// years; index 1 is "半年" in the health-profile test.
		pick(R.id.med_amount, 6, R.id.positiveBu);
		App.click(profile, R.id.tv_bind_height);
		pick(R.id.med_amount, 159, R.id.positiveBu);
		App.click(profile, R.id.tv_bind_weight);
		pick(R.id.med_amount, 54, R.id.positiveBu);
		assertEquals("45岁", text(profile, R.id.tv_bind_age));
		assertEquals("2型", text(profile, R.id.tv_bind_type));
		assertEquals("5年", text(profile, R.id.tv_bind_type2));
		assertEquals("160cm", text(profile, R.id.tv_bind_height));
		assertEquals("55Kg", text(profile, R.id.tv_bind_weight));
		// Every field is filled, so the only refusal left is the missing avatar.
		App.click(profile, R.id.btn_submit);
		assertEquals("请上传头像", App.toast());

		App.click(profile, R.id.head_image);
		clickText("从相册选择");
		// Choosing from the album starts an implicit `ACTION_PICK`. The returned content URI is
		// then passed on to a crop intent, whose bitmap result triggers the upload.
		Intent album = started();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = started();
		assertEquals(photo, crop.getData());
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, cropped());
		waitForToast("上传头像成功");
		String picture = user.getString("picture");
		// The server stores uploaded pictures keyed by the name it writes into the user's
		// `picture` field.
		assertTrue(server.reg.pictures.containsKey(picture));

		App.click(profile, R.id.btn_submit);
		App.started(HomeActivity.class);
		assertTrue(profile.isFinishing());
		assertEquals("小芳", user.getString("nickname"));
		// The girl option is stored as "0"; `settledUser` uses "1" for a man, displayed as "男".
		assertEquals("0", user.getString("sex"));
		assertEquals("45", user.getString("age"));
		assertEquals("2型", user.getString("type"));
		assertEquals("5", user.getString("diabetesduration"));
		assertEquals("160", user.getString("height"));
		assertEquals("55", user.getString("weight"));
		// After submitting, the saved session marks the personal-information page as done, so the
		// next login goes home, as the server check below confirms.
		assertEquals("0", RongYunUtil.getCurrentLoginReponseEntity(profile).getMark().getShowPersonalInformationPage());
		assertEquals(picture, RongYunUtil.getCurrentLoginReponseEntity(profile).getUserinfo().getPicture());
		// the next login goes home
		assertEquals("0", server.account.loginEntity(user).getJSONObject("mark").getString("showPersonalInformationPage"));
		// opened again, as a login routes there: the saved picture counts
		profile = App.open(RegUserInfoNewActivity.class);
		App.click(profile, R.id.btn_submit);
		App.started(HomeActivity.class);
	}

	@Test
	public void theProfileScreenInsistsOnEveryFieldAndOnStaying() throws Exception {
		JSONObject user = server.account.addUser("13700137000", "newpass1");
		App.saveAccount(server, user);
		RegUserInfoNewActivity profile = App.open(RegUserInfoNewActivity.class, new Intent().putExtra("from", "RegisterActivity"));
		// The nickname field starts out holding the phone number the account was registered with.
		assertEquals("13700137000", text(profile, R.id.tv_bind_name));
		App.type(profile, R.id.tv_bind_name, "");
		App.click(profile, R.id.btn_submit);
		assertEquals("请输入昵称", App.toast());
		App.type(profile, R.id.tv_bind_name, "小芳");
		App.click(profile, R.id.btn_submit);
		assertEquals("请选择年龄", App.toast());
		// Back is refused with a toast while the profile is incomplete; the screen stays open.
		back(profile);
		assertEquals("请完善个人信息！", App.toast());
		assertFalse(profile.isFinishing());
		App.settle();
		// Every refusal above comes from checks on the device, so not a single request reaches the
		// server.
		assertTrue("nothing reached the server", server.received.isEmpty());
	}

	@Test
	public void theHealthProfileShowsTheServersDataAndSavesEditsOnLeaving() throws Exception {
		JSONObject user = settledUser();
		// One stored medication is enough for the profile to show "已记录1种"; insulin, HbA1c and
		// other diseases stay "待完善".
		JSONObject drug = new JSONObject();
		drug.put("id", 90);
		drug.put("name", "二甲双胍");
		drug.put("dose", 1.0);
		server.reg.list(user, "medications").add(drug);
		final SettingInfoNewActivity info = healthProfile();
		assertEquals("男", text(info, R.id.tv_userinfo));
		assertEquals("58岁", text(info, R.id.tv_agebasic));
		assertEquals("身高:172cm", text(info, R.id.tv_height));
		assertEquals("体重:80Kg", text(info, R.id.tv_weight));
		assertEquals("BMI:27.0", text(info, R.id.tv_bmi));
		assertEquals("2型", text(info, R.id.tv_type));
		assertEquals("5年", text(info, R.id.tv_age));
		assertEquals("已记录1种", text(info, R.id.tv_medicine));
		assertEquals("待完善", text(info, R.id.tv_insulin));
		assertEquals("待完善", text(info, R.id.tv_glucose));
		assertEquals("待完善", text(info, R.id.tv_others));

		App.click(info, R.id.rl_set_type);
		// Type index 0 shows "1型", duration index 1 shows "半年", and HbA1c index 65 shows "6.5%".
		// Leaving stores them as "1型", "-6" and "6.5".
		pick(R.id.fat1, 0, R.id.btn_confirm);
		App.click(info, R.id.rl_set_age);
		pick(R.id.med_amount, 1, R.id.positiveBu);
		App.click(info, R.id.rl_set_glucose);
		pick(R.id.glucose, 65, R.id.btn_confirm);
		App.click(info, R.id.rl_set_others);
		Intent[] opened = new Intent[1];
		// Other diseases are edited on a separate screen opened for a result; its text reaches the
		// profile only through `returnTo`.
		RegUserInfoItem others = follow(opened);
		assertEquals("其他疾病", text(others, R.id.tv_titlebar));
		App.type(others, R.id.et_bindname, "高血压");
		App.click(others, R.id.btn_infoheight);
		returnTo(info, opened[0], others);
		assertEquals("1型", text(info, R.id.tv_type));
		assertEquals("半年", text(info, R.id.tv_age));
		assertEquals("6.5%", text(info, R.id.tv_glucose));
		assertEquals("高血压", text(info, R.id.tv_others));

		// Leaving saves all edits in one request, so the test waits for the screen to finish
		// instead of asserting straight away.
		back(info);
		App.waitFor("the profile saved", new App.Condition() {
			@Override
			public boolean done() {
				return info.isFinishing();
			}
		});
		assertEquals("1型", user.getString("type"));
		assertEquals("-6", user.getString("diabetesduration"));
		assertEquals("6.5", user.getString("hba1c"));
		assertEquals("高血压", user.getString("otherdiseases"));
		assertEquals("58", user.getString("age"));
		// `updateRecord` stays empty because the glucose plan was never opened; the plan test
		// shows the record that an edit leaves.
		assertTrue("the plan was left as it was", user.getJSONArray("updateRecord").isEmpty());

		// Reopening reads the server again, proving the values were saved rather than only
		// displayed.
		SettingInfoNewActivity again = healthProfile();
		assertEquals("1型", text(again, R.id.tv_type));
		assertEquals("半年", text(again, R.id.tv_age));
		assertEquals("6.5%", text(again, R.id.tv_glucose));
		assertEquals("高血压", text(again, R.id.tv_others));
	}

	@Test
	public void editNameSexAndWeightThenTheProfileSavesThem() throws Exception {
		final JSONObject user = settledUser();
		HomeActivity home = App.home();
		final SettingInfoNewActivity info = healthProfile(home);
		App.click(info, R.id.iv_editor);
		Intent[] opened = new Intent[1];
		SettingInfoEditorActivity editor = follow(opened);
		assertEquals("老王", text(editor, R.id.tv_username));
		assertEquals("男", text(editor, R.id.tv_userinfo));
		// The editor shows BMI without the "BMI:" prefix that the profile uses.
		assertEquals("27.0", text(editor, R.id.tv_bmi));

		App.click(editor, R.id.rl_setaccount);
		Intent[] asked = new Intent[1];
		RegUserInfoItem name = follow(asked);
		assertEquals("昵称", text(name, R.id.tv_titlebar));
		// Names containing "医生" are refused, and so are names over 10 characters; the 12-character
		// name below fails, and the screen stays open after both.
		App.type(name, R.id.et_bindname, "王医生");
		App.click(name, R.id.btn_infoheight);
		assertEquals("不能包含医生", App.toast());
		App.type(name, R.id.et_bindname, "王大明王大明王大明王大明");
		App.click(name, R.id.btn_infoheight);
		assertEquals("不能超过10个字符", App.toast());
		assertFalse(name.isFinishing());
		App.type(name, R.id.et_bindname, "王大明");
		App.click(name, R.id.btn_infoheight);
		returnTo(editor, asked[0], name);
		assertEquals("王大明", text(editor, R.id.tv_username));
		App.click(editor, R.id.rl_setuserinfo);
		// Sex index 1 is "女", stored as "0". Weight index 69 gives 70Kg, so BMI becomes 70 / 1.72²
		// ≈ 23.66, shown as 23.7.
		pick(R.id.med_amount, 1, R.id.positiveBu);
		App.click(editor, R.id.rl_set_weight);
		pick(R.id.med_amount, 69, R.id.positiveBu);
		assertEquals("70Kg", text(editor, R.id.tv_weight));
		assertEquals("23.7", text(editor, R.id.tv_bmi));
		App.click(editor, R.id.img_backAdd);
		returnTo(info, opened[0], editor);
		assertEquals("王大明", text(info, R.id.tv_name));
		assertEquals("女", text(info, R.id.tv_userinfo));
		assertEquals("体重:70Kg", text(info, R.id.tv_weight));
		assertEquals("BMI:23.7", text(info, R.id.tv_bmi));
		// the new name went to the partner site as soon as it was chosen
		App.waitFor("the name synced", new App.Condition() {
			@Override
			public boolean done() {
				return server.reg.synced.containsKey(user.getLong("uid"));
			}
		});
		assertEquals("王大明", server.reg.synced.get(user.getLong("uid")).getString("nickname"));
		assertEquals("老王", user.getString("nickname"));

		App.click(info, R.id.img_backAdd);
		App.waitFor("the profile saved", new App.Condition() {
			@Override
			public boolean done() {
				return info.isFinishing();
			}
		});
		assertEquals("王大明", user.getString("nickname"));
		assertEquals("0", user.getString("sex"));
		assertEquals("70", user.getString("weight"));
		assertEquals("王大明", RongYunUtil.getCurrentLoginReponseEntity(info).getUserinfo().getNickname());
		assertEquals("0", RongYunUtil.getCurrentLoginReponseEntity(info).getUserinfo().getSex());
		assertEquals("70", RongYunUtil.getCurrentLoginReponseEntity(info).getUserinfo().getWeight());
		// The home screen updates its name only after pending work runs, hence the settle before
		// checking it.
		App.settle();
		assertEquals("王大明", text(home, R.id.tv_username));
	}

	@Test
	public void changeTheGlucosePlanAndTheProfileRemembersWhoChangedIt() throws Exception {
		final JSONObject user = settledUser();
		final SettingInfoNewActivity info = healthProfile();
		App.click(info, R.id.rl_blood_plan);
		Intent[] opened = new Intent[1];
		SettingInfoBloodEditorActivity plan = follow(opened);
		// With no saved plan the editor shows default bounds such as 4.4 and 10.0, and no edit
		// record.
		assertEquals("4.4", text(plan, R.id.bottom_blood1));
		assertEquals("10.0", text(plan, R.id.high_blood3));
		assertEquals("", text(plan, R.id.tv_record));
		// Only the upper bound is changed; it is saved under `bgStandard.highPc`, while `lowPc`
		// keeps 4.4.
		App.type(plan, R.id.high_blood3, "9.0");
		back(plan);
		returnTo(info, opened[0], plan);
		App.click(info, R.id.img_backAdd);
		App.waitFor("the profile saved", new App.Condition() {
			@Override
			public boolean done() {
				return info.isFinishing();
			}
		});
		assertEquals(9.0, user.getJSONObject("bgStandard").getDoubleValue("highPc"), 0);
		assertEquals(4.4, user.getJSONObject("bgStandard").getDoubleValue("lowPc"), 0);

		SettingInfoNewActivity again = healthProfile();
		App.click(again, R.id.rl_blood_plan);
		plan = follow(opened);
		assertEquals("9.0", text(plan, R.id.high_blood3));
		// After a save the editor shows an edit record with today's date in yyyy年MM月dd日 form,
		// which is why the expected text is built from the current date.
		assertEquals("你于" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date()) + "进行过修改", text(plan, R.id.tv_record));
	}

	@Test
	public void thePlanEditorRefusesInvertedBoundsAndWarnsOutsideTheNormalRange() throws Exception {
		// The extras `blood1`–`blood3` and `height1`–`height3` seed the lower and upper bounds;
		// `high_blood1` is the field behind `height1`.
		Intent intent = new Intent().putExtra("blood1", "4.4").putExtra("blood2", "4.4").putExtra("blood3", "4.4")
				.putExtra("height1", "7.0").putExtra("height2", "7.0").putExtra("height3", "10.0").putExtra("note", "");
		settledUser();
		SettingInfoBloodEditorActivity plan = App.open(SettingInfoBloodEditorActivity.class, intent);
		// unchanged: leaves without a result
		back(plan);
		assertTrue(plan.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(plan).getResultCode());

		plan = App.open(SettingInfoBloodEditorActivity.class, intent);
		// Each invalid state opens an error dialog when Back is pressed: an empty field, then a
		// lone ".", then an after-meal lower bound of 11.0 above its upper bound of 10.0.
		App.type(plan, R.id.high_blood1, "");
		back(plan);
		assertEquals("控糖计划中空腹血糖不能有空值", text(dialog(), R.id.control_error_tv1));
		dialog().findViewById(R.id.control_error_miss).performClick();
		App.type(plan, R.id.high_blood1, ".");
		back(plan);
		assertEquals("血糖取值不正确", text(dialog(), R.id.control_error_tv1));
		dialog().findViewById(R.id.control_error_miss).performClick();
		App.type(plan, R.id.high_blood1, "7.0");
		App.type(plan, R.id.bottom_blood3, "11.0");
		back(plan);
		assertEquals("餐后血糖取值不正确", text(dialog(), R.id.control_error_tv1));
		dialog().findViewById(R.id.control_error_miss).performClick();
		assertFalse(plan.isFinishing());

		App.type(plan, R.id.bottom_blood3, "4.4");
		// A fasting upper bound of 8.0 is valid but above the normal 4.0–7.0 range, so a warning
		// appears instead of an error.
		App.type(plan, R.id.high_blood1, "8.0");
		back(plan);
		assertEquals("空腹血糖超过正常范围（正常范围：4.0~7.0）", text(dialog(), R.id.control_tv));
		// "Change" keeps the screen open. A second Back followed by the dismiss button accepts the
		// value and returns `RESULT_OK` with `height1` set to "8.0".
		dialog().findViewById(R.id.control_to_change).performClick();
		assertFalse(plan.isFinishing());
		back(plan);
		dialog().findViewById(R.id.control_dialog_miss).performClick();
		assertTrue(plan.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(plan).getResultCode());
		assertEquals("8.0", shadowOf(plan).getResultIntent().getStringExtra("height1"));
	}

	@Test
	public void addAndRemoveOralDrugsFromTheCatalogue() throws Exception {
		JSONObject user = settledUser();
		SettingInfoNewActivity info = healthProfile();
		App.click(info, R.id.rl_set_medicine);
		Intent[] opened = new Intent[1];
		RegUserInfoMedicine drugs = follow(opened);
		waitForRows(drugs, "");
		App.click(drugs, R.id.task_bt);
		// The amount wheel steps by half a unit from 0.5, so index 2 gives 1.5片/天 and index 0
		// gives 0.5. The same rule gives 8.0U for index 15 and 2.0年 for index 3 below.
		addDrug("格列", 2);
		waitForRows(drugs, "格列齐特 1.5片/天");
		App.click(drugs, R.id.task_bt);
		addDrug("", 0);
		waitForRows(drugs, "格列齐特 1.5片/天, 二甲双胍 0.5片/天");
		// `stored` is read once and checked again after the removal, so the server edits the same
		// array in place.
		JSONArray stored = user.getJSONArray("medications");
		assertEquals("格列齐特, 二甲双胍", names(stored));
		assertEquals(1.5, stored.getJSONObject(0).getDoubleValue("dose"), 0);

		ListView list = (ListView) drugs.findViewById(R.id.lv_selected);
		// Clicking a row's `holder` view removes that drug both from the list and from the server.
		list.getChildAt(0).findViewById(R.id.holder).performClick();
		waitForRows(drugs, "二甲双胍 0.5片/天");
		assertEquals("二甲双胍", names(stored));
		back(drugs);
		returnTo(info, opened[0], drugs);
		assertEquals("已记录1种", text(info, R.id.tv_medicine));
	}

	@Test
	public void addAnInsulin() throws Exception {
		JSONObject user = settledUser();
		SettingInfoNewActivity info = healthProfile();
		App.click(info, R.id.rl_set_insulin);
		Intent[] opened = new Intent[1];
		RegUserInsulinMedicine insulins = follow(opened);
		waitForRows(insulins, "");
		App.click(insulins, R.id.task_bt);
		addDrug("甘精", 15);
		waitForRows(insulins, "甘精胰岛素 8.0U/天");
		assertEquals("甘精胰岛素", names(user.getJSONArray("insulins")));
		assertEquals(8.0, user.getJSONArray("insulins").getJSONObject(0).getDoubleValue("dose"), 0);
		back(insulins);
		returnTo(info, opened[0], insulins);
		assertEquals("已记录1种", text(info, R.id.tv_insulin));
	}

	@Test
	public void addAndRemoveComplications() throws Exception {
		JSONObject user = settledUser();
		SettingInfoNewActivity info = healthProfile();
		App.click(info, R.id.rl_set_complication);
		Intent[] opened = new Intent[1];
		RegUserComplication complications = follow(opened);
		waitForRows(complications, "");
		App.click(complications, R.id.task_bt);
		addDrug("甲钴", 3);
		waitForRows(complications, "甲钴胺 2.0年/病龄");
		// Complications store their wheel value under `duration` rather than `dose`.
		assertEquals(2.0, user.getJSONArray("complications").getJSONObject(0).getDoubleValue("duration"), 0);
		ListView list = (ListView) complications.findViewById(R.id.lv_selected);
		list.getChildAt(0).findViewById(R.id.holder).performClick();
		waitForRows(complications, "");
		assertTrue(user.getJSONArray("complications").isEmpty());
		back(complications);
		returnTo(info, opened[0], complications);
		// With every complication removed the profile goes back to "待完善".
		assertEquals("待完善", text(info, R.id.tv_complication));
	}

	@Test
	public void pickADrugNameFromTheCatalogueWhenRecordingADose() throws Exception {
		settledUser();
		HomeActivity home = App.home();
		App.click(home, R.id.iv_med);
		MedFragment meds = App.follow();
		App.click(meds, R.id.tv_add);
		AddRecordMedActivity record = App.follow();
		App.click(record, R.id.rl_search);
		Intent[] opened = new Intent[1];
		ChooseMedicine choose = follow(opened);
		ListView list = (ListView) choose.findViewById(R.id.lv_selamount);
		// The unfiltered catalogue holds 6 entries; typing "他汀" leaves exactly one.
		assertEquals(6, list.getAdapter().getCount());
		App.type(choose, R.id.et_search, "他汀");
		// Settling lets the filter run before the adapter count is read.
		App.settle();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("阿托伐他汀", ((TextView) row.findViewById(R.id.article_name)).getText().toString());
		assertEquals("降脂", ((TextView) row.findViewById(R.id.med_type)).getText().toString());
		// Choosing the row finishes the screen with the drug's name and category, which the record
		// screen copies into its two fields.
		list.performItemClick(row, 0, 0);
		returnTo(record, opened[0], choose);
		assertEquals("阿托伐他汀", text(record, R.id.actv_medication));
		assertEquals("降脂", text(record, R.id.actv_medication_type));
	}

	/** The account screen, opened from the menu. */
	private AccountManageActivity accountScreen() throws Exception {
		HomeActivity home = App.home();
		App.click(home, R.id.rl_setaccount);
		AccountManageActivity account = App.follow();
		// The account screen masks the middle four digits of the phone number: 13800138000 becomes
		// 138****8000.
		waitForText(account, R.id.secate_phone, "138****8000");
		return account;
	}

	@Test
	public void changeThePasswordWithTheOldOne() throws Exception {
		final JSONObject user = settledUser();
		AccountManageActivity account = accountScreen();
		App.click(account, R.id.rl_setuserinfo);
		final ChangeSecateActivity change = App.follow();
		App.type(change, R.id.secate_old, "secret1");
		// Each of the three refusals (too short, same as old, mismatch) is decided locally; the
		// loop below confirms no `changePasswordByUid` request was sent.
		App.type(change, R.id.secate_new, "12345");
		App.type(change, R.id.secate_new_again, "12345");
		App.click(change, R.id.btn_usubmit);
		assertEquals("密码不能少于6位", App.toast());
		App.settle();
		App.type(change, R.id.secate_new, "secret1");
		App.type(change, R.id.secate_new_again, "secret1");
		App.click(change, R.id.btn_usubmit);
		assertEquals("旧密码与新密码不能相同", App.toast());
		App.settle();
		App.type(change, R.id.secate_new, "secret2");
		App.type(change, R.id.secate_new_again, "secret3");
		App.click(change, R.id.btn_usubmit);
		assertEquals("两次新密码不一致", App.toast());
		App.settle();
		for (ReplacementServer.Request request : server.received) {
			assertFalse("no check lets a request through", request.path.endsWith("changePasswordByUid"));
		}

		// Only the old password is wrong now, since `secate_new` still holds "secret2" from
		// earlier, so this refusal comes from the server.
		App.type(change, R.id.secate_old, "wrong12");
		App.type(change, R.id.secate_new_again, "secret2");
		App.click(change, R.id.btn_usubmit);
		waitForToast("旧密码不正确");
		assertEquals("secret1", user.getString("password"));
		assertFalse(change.isFinishing());
		App.type(change, R.id.secate_old, "secret1");
		App.click(change, R.id.btn_usubmit);
		waitForToast("修改成功");
		assertTrue(change.isFinishing());
		assertEquals("secret2", user.getString("password"));
	}

	@Test
	public void bindAnotherPhoneWithItsSmsCode() throws Exception {
		final JSONObject user = settledUser();
		// A second account already owns 13900139000, so requesting a code for it is refused.
		server.account.addUser("13900139000", "other11");
		AccountManageActivity account = accountScreen();
		App.click(account, R.id.rl_setbasic);
		Intent[] opened = new Intent[1];
		BindingPhoneActivity bind = follow(opened);
		App.type(bind, R.id.et_phone_new, "13900139000");
		App.click(bind, R.id.btn_getcode);
		waitForToast("该手机号已绑定！请更换");
		App.type(bind, R.id.et_phone_new, "15012345678");
		App.click(bind, R.id.btn_getcode);
		App.waitFor("the code", new App.Condition() {
			@Override
			public boolean done() {
				// The server keeps the code it issued, keyed by phone number; the test reads it
				// back from there.
				return server.account.captchas.containsKey("15012345678");
			}
		});
		// A code that is not 4 digits is refused locally; the wrong 4-digit code that follows is
		// refused by the server in a dialog.
		App.type(bind, R.id.et_reg_uname, "123");
		App.click(bind, R.id.btn_register);
		assertEquals("验证码为4位", App.toast());
		App.type(bind, R.id.et_reg_uname, "0000");
		App.click(bind, R.id.btn_register);
		App.waitFor("the refusal", new App.Condition() {
			@Override
			public boolean done() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals("验证码错误", text(dialog(), R.id.tv_bind));
		dialog().findViewById(R.id.go_to_cart1).performClick();
		// The failed attempt leaves the account's username unchanged.
		assertEquals("13800138000", user.getString("username"));

		App.type(bind, R.id.et_reg_uname, server.account.captchas.get("15012345678"));
		App.click(bind, R.id.btn_register);
		App.waitFor("the binding", new App.Condition() {
			@Override
			public boolean done() {
				return ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals("15012345678", text(dialog(), R.id.tv_phone_num));
		dialog().findViewById(R.id.go_to_cart2).performClick();
		returnTo(account, opened[0], bind);
		assertEquals("150****5678", text(account, R.id.secate_phone));
		assertEquals("15012345678", user.getString("username"));
		// `byName` finds the same user object under the new number, so the phone number is the
		// login name.
		assertEquals(user, server.account.byName("15012345678"));
	}

	@Test
	public void takeANewAvatarOnTheAccountScreen() throws Exception {
		final JSONObject user = settledUser();
		// External storage must report mounted for the camera option to hand the camera an output
		// file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AccountManageActivity account = accountScreen();
		App.click(account, R.id.rl_setaccount);
		clickText("拍照");
		Intent camera = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes its photo where it was told
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(photo.getPath());
		((Bitmap) cropped().getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = started();
		// The crop request points at the camera's file, so the photo flows from the camera through
		// the crop to the upload.
		assertEquals(photo, crop.getData());
		shadowOf(account).receiveResult(crop, Activity.RESULT_OK, cropped());
		waitForToast("上传头像成功");
		String picture = user.getString("picture");
		assertTrue(server.reg.pictures.containsKey(picture));
		assertEquals(picture, RongYunUtil.getCurrentLoginReponseEntity(account).getUserinfo().getPicture());
		App.waitFor("the picture synced", new App.Condition() {
			@Override
			public boolean done() {
				return server.reg.synced.containsKey(user.getLong("uid"));
			}
		});
		assertEquals(picture, server.reg.synced.get(user.getLong("uid")).getString("picture"));
		// The partner-site sync sends the unchanged nickname along with the new picture.
		assertEquals("老王", server.reg.synced.get(user.getLong("uid")).getString("nickname"));
	}

	@Test
	public void aboutLeadsToFeedbackTheTermsAndTheAppsStory() throws Exception {
		final JSONObject user = settledUser();
		HomeActivity home = App.home();
		App.click(home, R.id.rl_setabout);
		AboutTyjyActivity about = App.follow();
		assertEquals("关于益疗", text(about, R.id.tv_text));
		// Both the about screen and the story screen show version "1.0".
		assertEquals("1.0", text(about, R.id.splash_version));
		App.click(about, R.id.comment);
		assertEquals("好评暂未开启", App.toast());
		App.click(about, R.id.service);
		// The terms open in their own screen; rating the app is disabled with a toast.
		App.started(ServiceTermActivity.class);
		App.click(about, R.id.about);
		AboutActivity story = App.follow();
		assertEquals("版本 1.0", text(story, R.id.tv_version));

		App.click(about, R.id.feedback);
		final CommentActivity feedback = App.follow();
		assertEquals("问题反馈", text(feedback, R.id.tv_text));
		// Empty feedback is refused locally. Sent feedback is stored with its content and the
		// sender's uid.
		App.click(feedback, R.id.btn_feedback);
		assertEquals("请输入反馈内容", App.toast());
		App.type(feedback, R.id.et_feedback, "血糖曲线能否按周显示？");
		App.click(feedback, R.id.btn_feedback);
		waitForToast("提交成功，感谢你的反馈");
		assertTrue(feedback.isFinishing());
		assertEquals(1, server.reg.feedbacks.size());
		assertEquals("血糖曲线能否按周显示？", server.reg.feedbacks.get(0).getString("content"));
		assertEquals(user.getLong("uid"), server.reg.feedbacks.get(0).getLong("uid"));
	}

	@Test
	public void aDoctorsProfileFromTheChatShowsTheDoctorAndThePatientsRatings() throws Exception {
		settledUser();
		// One evaluation of doctor 1 with scores 8, 6 and 10; the time is a millisecond count
		// stored as a string.
		JSONObject evaluation = new JSONObject();
		evaluation.put("did", "1");
		evaluation.put("uid", 2001);
		evaluation.put("nickname", "张阿姨");
		evaluation.put("evaluateContent", "讲解很耐心");
		evaluation.put("answerScore", 8);
		evaluation.put("speedScore", 6);
		evaluation.put("attitudeScore", 10);
		evaluation.put("evaluateTime", "1450000000000");
		server.account.evaluations.add(evaluation);
		// the conversation with the doctor, as the IM kit opens it; the doctor's portrait leads there
		ChatActivity chat = App.chat("1", "王建国");
		ArrayList<View> portrait = new ArrayList<View>();
		// The doctor's portrait is located through its text "对方：王建国"; clicking it opens the
		// doctor's profile screen.
		chat.getWindow().getDecorView().findViewsWithText(portrait, "对方：王建国", View.FIND_VIEWS_WITH_TEXT);
		portrait.get(0).performClick();
		SetDataActivity doctor = App.follow();
		waitForText(doctor, R.id.tv_doctorname, "王建国");
		assertEquals("市第一人民医院内分泌科", text(doctor, R.id.tv_doctorfrom));
		assertEquals("主任医师", text(doctor, R.id.tv_position));
		assertEquals("男", text(doctor, R.id.tv_sex));
		// With the single evaluation above, the test expects 4.0 stars for answers (score 8) and
		// 5.0 for attitude (score 10).
		assertEquals(4.0f, ((RatingBar) doctor.findViewById(R.id.iv_question1)).getRating(), 0);
		assertEquals(5.0f, ((RatingBar) doctor.findViewById(R.id.iv_attitude1)).getRating(), 0);
		assertEquals(1, ((ListView) doctor.findViewById(R.id.lv_evaluation)).getAdapter().getCount());
		App.click(doctor, R.id.doc_pingjia);
		assertEquals(View.VISIBLE, doctor.findViewById(R.id.ll_evaluation).getVisibility());
		App.click(doctor, R.id.tv_eva_more);
		// "More" opens the full evaluation list, passing the doctor's id as `did`.
		assertEquals("1", App.started(EvaluationsActivity.class).getStringExtra("did"));
	}
}
