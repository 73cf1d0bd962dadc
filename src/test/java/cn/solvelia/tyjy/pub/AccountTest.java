/*
 * Robolectric tests that drive the real account screens against the server object from
 * App.server(): they type into views, click buttons and check which activity starts, which toast
 * shows and what gets saved. Each test begins on a freshly opened login screen with the
 * first-start flag cleared, and users are added to the server's account store before they log in.
 * Asynchronous answers are awaited with App.waitFor conditions, and App.follow gives the activity
 * that a click opened.
 */
package cn.solvelia.tyjy.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import cn.solvelia.tyjy.pub.ui.account.DoctorListActivity;
import cn.solvelia.tyjy.pub.ui.account.FindPasswordActivity;
import cn.solvelia.tyjy.pub.ui.account.LoginNewActivity;
import cn.solvelia.tyjy.pub.ui.account.LoginYiLianActivity;
import cn.solvelia.tyjy.pub.ui.account.NewPasswordActivity;
import cn.solvelia.tyjy.pub.ui.account.RegUserInfoNewActivity;
import cn.solvelia.tyjy.pub.ui.account.RegisterActivity;
import cn.solvelia.tyjy.pub.ui.account.ServiceTermActivity;
import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;
import cn.solvelia.tyjy.server.ReplacementServer;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in, the partner login, registering and resetting a password, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private ReplacementServer server;
	private LoginNewActivity login;

	@Before
	public void loginScreen() throws Exception {
		server = App.server();
		// The first-start flag is set to false before LoginNewActivity opens, so every test begins
		// as a returning user.
		ShareManager.setFirstStart(RuntimeEnvironment.getApplication(), false);
		login = App.open(LoginNewActivity.class);
	}

	/** A user who has chosen a doctor and filled in the profile. */
	private JSONObject settledUser(String phone, String password) {
		// The puts edit the record that addUser returned, which later logins read back: did gives
		// the user a doctor, and sex and age a profile. Without did the login goes to
		// DoctorListActivity, and without the profile to RegUserInfoNewActivity.
		JSONObject user = server.account.addUser(phone, password);
		user.put("did", 1);
		user.put("sex", "1");
		user.put("age", "66");
		return user;
	}

	/**
	 * Fills both fields and taps login; nothing waits here, so callers wait or assert next.
	 */
	private void logIn(String phone, String password) {
		App.type(login, R.id.et_username, phone);
		App.type(login, R.id.et_password, password);
		App.click(login, R.id.btn_login);
	}

	@Test
	public void logInWithPhoneAndPasswordOpensHome() throws Exception {
		JSONObject user = settledUser("13800138000", "secret1");
		logIn("13800138000", "secret1");
		App.started(HomeActivity.class);
		// The login screen finishes itself once the login succeeds.
		assertTrue(login.isFinishing());
		// The saved account that RongYunUtil reads must hold the uid of the server record, which
		// shows that the login answer was stored.
		assertEquals(user.getLong("uid"), RongYunUtil.getCurrentLoginReponseEntity(login).getUserinfo().getUid());
		// The token from the server record is expected in the RCIM preferences file under the key
		// token.
		assertEquals(user.getString("token"), login.getSharedPreferences("RCIM", 0).getString("token", ""));
	}

	@Test
	public void loginChecksTheInputBeforeAskingTheServer() throws Exception {
		settledUser("13800138000", "secret1");
		// A seven-digit number fails the phone pattern, and then an empty and a five-character
		// password fail the local checks; each shows its toast at once, without a request.
		logIn("1380013", "secret1");
		assertEquals("手机号格式不正确", App.toast());
		logIn("13800138000", "");
		assertEquals("请输入密码", App.toast());
		logIn("13800138000", "12345");
		assertEquals("密码不能少于6位", App.toast());
		// Only this well-formed attempt with a wrong password reaches the server, and the refusal
		// toast arrives asynchronously, hence the wait.
		logIn("13800138000", "wrong12");
		App.waitFor("the server's answer", new App.Condition() {
			@Override
			public boolean done() {
				return "用户名或密码错误".equals(App.toast());
			}
		});
		assertFalse(login.isFinishing());
		// The three attempts rejected locally add nothing to server.received.
		assertEquals("only the last try reached the server", 1, server.received.size());
		// any 1[3-9] number is a phone number
		ShadowToast.reset();
		// The toast reset just above clears the earlier refusal, so this wait can pass only on a
		// new answer; a number starting with 177 passes the local check and reaches the server,
		// where no such user exists.
		logIn("17700177000", "secret1");
		App.waitFor("the server's answer", new App.Condition() {
			@Override
			public boolean done() {
				return "用户名或密码错误".equals(App.toast());
			}
		});
	}

	@Test
	public void theServersMarksRouteTheUserAfterLogin() throws Exception {
		// A user added without did goes to the doctor list after login, with msgFlag "1".
		server.account.addUser("13800138001", "secret1");
		logIn("13800138001", "secret1");
		Intent doctors = App.started(DoctorListActivity.class);
		assertEquals("1", doctors.getStringExtra("msgFlag"));

		JSONObject noProfile = server.account.addUser("13800138002", "secret1");
		// This user has a doctor (did 2) but no sex or age, which sends the login to the profile
		// screen instead.
		noProfile.put("did", 2);
		// A new login screen is opened for the second user rather than reusing the first one.
		login = App.open(LoginNewActivity.class);
		logIn("13800138002", "secret1");
		App.started(RegUserInfoNewActivity.class);
	}

	@Test
	public void partnerLoginOpensHomeAndClosesTheLoginScreen() throws Exception {
		// The partner account is not added by the test; after the partner login the server holds
		// it under the phone number, with its nickname set.
		App.click(login, R.id.tv_yilian);
		LoginYiLianActivity yilian = App.follow();
		App.type(yilian, R.id.et_username, "13912345678");
		App.type(yilian, R.id.et_password, "yl123456");
		App.click(yilian, R.id.btn_login);
		App.started(HomeActivity.class);
		// settle runs before the finishing checks, since both login screens are expected to close
		// once HomeActivity starts.
		App.settle();
		assertTrue(yilian.isFinishing());
		assertTrue(login.isFinishing());
		JSONObject user = server.account.byName("13912345678");
		assertEquals("赵敏", user.getString("nickname"));
		// The partner user name is saved in the GetUsetInfo preferences under username_yilian.
		assertEquals("13912345678", yilian.getSharedPreferences("GetUsetInfo", 0).getString("username_yilian", ""));
	}

	@Test
	public void registerWithTheSmsCodeOpensTheProfileScreen() throws Exception {
		App.click(login, R.id.tv_register);
		RegisterActivity register = App.follow();
		App.click(register, R.id.tv_termofservice);
		ServiceTermActivity terms = App.follow();
		// The terms screen opened from the register screen must show the terms title text.
		assertTrue(App.texts(terms).contains("服务条款"));

		App.type(register, R.id.et_reg_uname, "13700137000");
		// Requesting a code makes the server store it in captchas under the phone number, and the
		// test reads it from there.
		App.click(register, R.id.btn_getcode);
		App.waitFor("the code", new App.Condition() {
			@Override
			public boolean done() {
				return server.account.captchas.containsKey("13700137000");
			}
		});
		App.type(register, R.id.et_code, server.account.captchas.get("13700137000"));
		App.type(register, R.id.et_reg_pass, "newpass1");
		((CheckBox) register.findViewById(R.id.cb_service_switch)).setChecked(false);
		// With the terms box unchecked just above, registering is refused locally with a toast.
		App.click(register, R.id.btn_register);
		assertEquals("请先阅读并同意服务条款", App.toast());
		((CheckBox) register.findViewById(R.id.cb_service_switch)).setChecked(true);
		// Once the box is checked, the same filled form registers.
		App.click(register, R.id.btn_register);
		Intent profile = App.started(RegUserInfoNewActivity.class);
		// The profile screen receives the from extra set to RegisterActivity.
		assertEquals("RegisterActivity", profile.getStringExtra("from"));
		App.settle();
		// Registering closes the login screen behind it too.
		assertTrue(login.isFinishing());
		JSONObject user = server.account.byName("13700137000");
		// The server stores the chosen password as entered.
		assertEquals("newpass1", user.getString("password"));
		// Registering also logs the user in locally: the saved account already carries the new
		// uid.
		assertEquals(user.getLong("uid"), RongYunUtil.getCurrentLoginReponseEntity(register).getUserinfo().getUid());
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		// Starts from a settled user whose password is about to be replaced.
		settledUser("13800138000", "oldpass1");
		App.click(login, R.id.tv_forget);
		FindPasswordActivity find = App.follow();
		App.type(find, R.id.et_set_name, "13800138000");
		App.click(find, R.id.btn_getsetcode);
		App.waitFor("the code", new App.Condition() {
			@Override
			public boolean done() {
				return server.account.captchas.containsKey("13800138000");
			}
		});
		App.type(find, R.id.et_set_code, server.account.captchas.get("13800138000"));
		// After the code is accepted, NewPasswordActivity takes the new password and then leads
		// back to a login screen.
		App.click(find, R.id.btn_setpwd);
		NewPasswordActivity reset = App.follow();
		App.type(reset, R.id.et_set_pass, "newpass2");
		App.click(reset, R.id.btn_newpwd);
		// login now points at that new login screen, so logIn types into it.
		login = App.follow();

		// The old password must now be refused by the server.
		logIn("13800138000", "oldpass1");
		App.waitFor("the refusal", new App.Condition() {
			@Override
			public boolean done() {
				return "用户名或密码错误".equals(App.toast());
			}
		});
		logIn("13800138000", "newpass2");
		App.started(HomeActivity.class);
		// A saved uid after logging in with the new password shows that the account was stored.
		assertNotNull(RongYunUtil.getUid(login));
	}
}
