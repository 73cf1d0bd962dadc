/*
 * Phone login screen. login() checks the typed username and password, posts them to
 * log/phoneLogin, and on success saves the returned account data and goes on to getServerToken.
 * getServerToken reads the uid back from that saved account, asks im/getToken for a messaging
 * token, sets the push alias to the uid and then moves on through ActivityGoToUtil, even when the
 * token request fails. The login button stays disabled from the first request until a failed login
 * enables it again.
 */
package cn.solvelia.tyjy.pub.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.constants.Constants;
import cn.solvelia.tyjy.pub.entity.Userinfo;
import cn.solvelia.tyjy.pub.util.ActivityGoToUtil;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.StringUtil;
import cn.solvelia.tyjy.pub.util.SystemInfoUtil;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 手机号登录。注册、找回密码和医联云登录从这里进入；它们成功后发送 close_LoginNewActivity 关闭本界面。
 */
public class LoginNewActivity extends BaseActivity {
	private EditText et_username, et_password;
	private Button btn_login;

	/**
	 * Any matching broadcast closes the screen; the broadcast's contents are ignored.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(mOnClickListener);
		findViewById(R.id.tv_register).setOnClickListener(mOnClickListener);
		findViewById(R.id.tv_forget).setOnClickListener(mOnClickListener);
		findViewById(R.id.tv_yilian).setOnClickListener(mOnClickListener);
		// 注册时保存的手机号
		et_username.setText(getSharedPreferences("GetUsetInfo", MODE_PRIVATE).getString(Constants.USERNAME, ""));
		// Registered here and removed in onDestroy; getServerToken also sends this broadcast to
		// close other login screens.
		registerReceiver(closeReceiver, new IntentFilter("close_LoginNewActivity"));
		// The warning shows only when both checks report no network, and it does not stop the user
		// from trying to log in.
		if (!SystemInfoUtil.isNetworkAvailable(mBaseActivity) && !SystemInfoUtil.isWifiNetWork(mBaseActivity)) {
			NormalUtil.showToast(mBaseActivity, R.string.network_error);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login:
				login();
				break;
			case R.id.tv_register:
				startActivity(new Intent(mBaseActivity, RegisterActivity.class));
				break;
			case R.id.tv_forget:
				startActivity(new Intent(mBaseActivity, FindPasswordActivity.class));
				break;
			case R.id.tv_yilian:
				startActivity(new Intent(mBaseActivity, LoginYiLianActivity.class));
				break;
			}
		}
	};

	private void login() {
		// Both fields are trimmed, so spaces around the password are never sent.
		String username = et_username.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		// An invalid username stops the login before any request is made.
		if (!SystemInfoUtil.checkUsername(this, username)) {
			return;
		}
		if (StringUtil.isEmpty(password)) {
			NormalUtil.showToast(mBaseActivity, R.string.login_passcode_empty);
			return;
		}
		// The length is counted after trimming, e.g. " 12345 " becomes "12345" and is rejected as
		// 5 characters.
		if (password.length() < 6) {
			NormalUtil.showToast(mBaseActivity, R.string.login_passcode_error);
			return;
		}
		// Disabled before the request so that repeated taps cannot send a second login.
		btn_login.setEnabled(false);
		showLoadingView(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put(Constants.USERNAME, username);
		map.put(Constants.PASSWORD, password);
		HttpClientUtil.doPost(mBaseActivity, Constants.INTERFACES_URL + "log/phoneLogin", map, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				JSONObject json = JSONObject.parseObject(result);
				if (json.getBooleanValue("state")) {
					// This must happen before getServerToken, which reads the uid back from the
					// saved account.
					ShareManager.setAccount(mBaseActivity, json.getString("data"));
					getServerToken();
				} else {
					// Only the failure path enables the button again; on success the screen moves
					// on.
					btn_login.setEnabled(true);
					dismissLoadingView();
					NormalUtil.showToast(mBaseActivity, json.getString("msg"));
				}
			}
		});
	}

	/** 取融云token，设置推送别名，然后按账户进入下一页 */
	private void getServerToken() {
		// String.valueOf on the boxed uid, so a missing uid becomes the text "null", which is then
		// used both as userId and as the push alias.
		final String uid = String.valueOf(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid());
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", uid);
		// name and portraitUri are sent as empty strings.
		map.put("name", "");
		map.put("portraitUri", "");
		HttpClientUtil.doPost(this, Constants.INTERFACES_URL + "im/getToken", map, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				JSONObject json = JSONObject.parseObject(result);
				// A failed token request is not treated as an error: the code below still sets the
				// alias and leaves the screen.
				if (json.getBooleanValue("state")) {
					Userinfo userinfoIM = JSONObject.parseObject(json.getString("data"), Userinfo.class);
					if (userinfoIM != null && userinfoIM.getToken() != null) {
						SharedPreferences.Editor editor = getSharedPreferences("RCIM", MODE_PRIVATE).edit();
						editor.putString("token", userinfoIM.getToken());
						// userId is stored as blank next to the token.
						editor.putString("userId", "");
						editor.commit();
					}
				}
				// Passes null tags and ignores the result, since the callback does nothing.
				JPushInterface.setAliasAndTags(getApplicationContext(), uid, null, new TagAliasCallback() {
					@Override
					public void gotResult(int code, String alias, Set<String> tags) {
					}
				});
				// The loading view is dismissed whatever the token request returned.
				dismissLoadingView();
				// 找回密码后再登录时，下面可能还有一个登录界面
				sendBroadcast(new Intent("close_LoginNewActivity"));
				ActivityGoToUtil.goTo(true, LoginNewActivity.this);
			}
		});
	}
}
