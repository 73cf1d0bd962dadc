/*
 * Runs a two-stage sign-in. The typed credentials go first to a partner login service. When it
 * answers code "0", they are saved in the "GetUsetInfo" preferences and sent on to a portal login,
 * whose returned data is stored through ShareManager. The uid then read through RongYunUtil is
 * used twice: to fetch an IM token, which is stored in "RCIM" preferences before HomeActivity
 * opens, and to register a push alias through a Handler. onResume pre-fills a masked copy of the
 * saved username, and login maps that masked text back to the real name.
 */
package cn.solvelia.tyjy.pub.ui.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.Userinfo;
import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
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

public class LoginYiLianActivity extends BaseActivity {

	private EditText et_user, et_pass;
	private ImageView cb_password;
	private TextView btn_login;
	/**
	 * True while the password field shows plain text; only the eye icon's click listener flips it,
	 * in step with the icon image.
	 */
	private boolean isCanLook1;

	/**
	 * The saved username with indexes 3 to 6 replaced by '*', exactly as put into et_user; login
	 * compares the field text against it to tell an untouched pre-fill from a typed name.
	 */
	private String maskedUserName;

	/**
	 * The unmasked name sent to both login services and saved on success; it comes from
	 * preferences in onResume or from the typed text in login.
	 */
	private String realUserName;
	private final String TAG="LoginYiLianActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_yilian);
		initViews();

		// 接口调用方法 先判断手机网络
		if (!SystemInfoUtil.isNetworkAvailable(mBaseActivity)
				&& !SystemInfoUtil.isWifiNetWork(mBaseActivity)) {
			// The check only warns; the screen stays usable and login can still be attempted
			// offline.
			NormalUtil.showToast(mBaseActivity, R.string.network_error);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 当单击屏幕时自动隐藏输入法键盘
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				// onTouchEvent only sees touches no child view consumed, so tapping empty screen
				// space hides the keyboard of whichever view has focus.
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}

		return super.onTouchEvent(event);
	}

	private void initViews() {

		((TextView) findViewById(R.id.tv_text)).setText("医联云健康用户登录入口");
		ImageView img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(mOnClickListener);

		btn_login = (TextView) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(mOnClickListener);

		View v = findViewById(R.id.button_clearname);
		v.setOnClickListener(mOnClickListener);

		cb_password = (ImageView) findViewById(R.id.cb_password);

		et_user = (EditText) findViewById(R.id.et_username);

		// With false the focus listener never shows its length toast, so for the username it only
		// shows or hides the clear button.
		et_user.setOnFocusChangeListener(new LoginOnFocusChangeListener(
				R.id.button_clearname, false));
		et_user.addTextChangedListener(new LoginTextWatcher(
				R.id.button_clearname));
		et_pass = (EditText) findViewById(R.id.et_password);

		// 睁眼的点击监听
		cb_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (!isCanLook1) {
					// 设置EditText的显示方式为可见的
					et_pass.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isCanLook1 = true;

					cb_password.setImageResource(R.drawable.yilian_look2);

					// Changing the input type moves the caret, so both branches put it back at the
					// end of the text.
					et_pass.setSelection(et_pass.getText().length());
				} else {
					et_pass.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					cb_password.setImageResource(R.drawable.yilian_look1);
					isCanLook1 = false;

					et_pass.setSelection(et_pass.getText().length());
				}

			}
		});

	}

	protected void onResume() {
		super.onResume();

		// Same file and key that login writes after a successful partner login, so only a name
		// that has already logged in is pre-filled.
		SharedPreferences settings = getSharedPreferences("GetUsetInfo",
				MODE_PRIVATE);
		String userName = settings.getString("username_yilian", "");

		if (!userName.equals("")) {

			realUserName = userName;
			StringBuffer sb = new StringBuffer();
			sb.append(userName);
			// Masks indexes 3 to 6, e.g. "13812345678" becomes "138****5678"; the saved name needs
			// at least 7 characters for these indexes.
			for (int i = 3; i < 7; i++) {
				sb.setCharAt(i, '*');
			}
			maskedUserName = sb.toString();
			et_user.setText(maskedUserName);
			et_user.setSelection(et_user.getText().length());
		}

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	private boolean checkUsername(String username) {

		if (StringUtil.isEmpty(username)) {
			NormalUtil.showToast(mBaseActivity, R.string.reg_usname_null);
			return false;
		}

		return true;
	}

	private void login() {

		// 获取用户输入
		String username = et_user.getText().toString().trim();
		final String passcode = et_pass.getText().toString().trim();

		Map<String, String> map = new HashMap<String, String>();

		// An untouched pre-fill sends the saved real name; any edit makes the typed text the new
		// realUserName. With nothing saved, maskedUserName is null and the typed text is always
		// used.
		if (username.equals(maskedUserName)) {
			map.put("username", realUserName);
		} else {
			map.put("username", username);
			realUserName = username;
		}

		map.put("password", passcode);
		map.put("loginType", "2");
		map.put("os", "2");
		map.put("clientver", "1.1.1");
		map.put("phonecode", SystemInfoUtil.getDeviceId(this));

		// Nothing happens unless SystemInfoUtil.checkUsername accepts realUserName. After that the
		// password must be non-empty after trimming and the field must hold at least 6 characters.
		if (SystemInfoUtil.checkUsername(this, realUserName)) {

			if (StringUtil.isEmpty(passcode)) {
				NormalUtil
						.showToast(mBaseActivity, R.string.login_passcode_empty);
			} else if (et_pass.length() < 6) {
				NormalUtil.showToast(mBaseActivity,
						R.string.login_passcode_error);
			} else {

				// Disabling the button stops repeat taps from starting a second login. Each
				// failure path below re-enables it and hides the loading view, and on the success
				// path getServerToken does so.
				btn_login.setEnabled(false);
				showLoadingView(this);

				HttpClientUtil.doGetYiLian(mBaseActivity,
						"http://partner-login.example:81/bsoftnew.svc/LoginNew", map,
						new HttpClientUtil.HttpCallBack() {

							@Override
							public void callBack(String result) {

								if (result != null) {
									Log.i("info", "result_yilian....." + result);
									JSONObject json = JSONObject
											.parseObject(result);
									// Code "0" marks success; the "data" object supplies realname,
									// which becomes the nickname for the portal login.
									if ("0".equals(json.getString("code"))) {
										JSONObject jsonObject = JSONObject
												.parseObject(json
														.getString("data"));

										SharedPreferences preferences1 = getSharedPreferences(
												"GetUsetInfo", MODE_PRIVATE);
										SharedPreferences.Editor editor1 = preferences1.edit();
										editor1.putString("username_yilian",
												realUserName);
										editor1.putString("password_yilian",
												passcode);
										editor1.commit();
										loginTyjy(realUserName, passcode,
												jsonObject.getString("realname"));
									} else {
										JSONObject jsonObject = JSONObject
												.parseObject(json
														.getString("header"));

										// The message is header.errreason when a "header" object
										// is present, otherwise the top-level "msg".
										NormalUtil.showToast(mBaseActivity,
												jsonObject == null ? json.getString("msg") : jsonObject
														.getString("errreason"));
										dismissLoadingView();
										btn_login.setEnabled(true);
									}

								} else {
									dismissLoadingView();
									btn_login.setEnabled(true);
									NormalUtil.showToast(mBaseActivity,
											R.string.squrl_error);
								}

							}
						});

			}
		}

	}

	/**
	 * Second stage: sends the same credentials to the portal with the partner realname as nickname
	 * and source "tfyjk". On state true the account data is stored, then the IM token and the push
	 * alias are requested. On false or a null result, the button and loading view are restored and
	 * a message is shown.
	 */
	private void loginTyjy(String usname, String pwd, String realname) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", usname);
		map.put("password", pwd);
		map.put("nickname", realname);
		map.put("source", "tfyjk");
		Log.i("info", "username=" + usname + ", nickname=" + realname);
		HttpClientUtil.doPost(mBaseActivity, "https://portal-server.example/interfaces/log/ylPhoneLogin", map,
				new HttpClientUtil.HttpCallBack() {

					@Override
					public void callBack(final String result) {

						if (result != null) {
							Log.i("info", "result_tyjy....." + result);
							JSONObject json = JSONObject.parseObject(result);

							if (json.getBooleanValue("state")) {
								String logData = json.getString("data");
								// The account data is stored before the uid is read through
								// RongYunUtil, both here and inside getServerToken.
								ShareManager.setAccount(mBaseActivity, logData);

								long uid = RongYunUtil
										.getCurrentLoginReponseEntity(
												LoginYiLianActivity.this)
										.getUserinfo().getUid();
								getServerToken(LoginYiLianActivity.this);
								// The numeric uid is turned into text, e.g. 10086 becomes "10086",
								// which matches the alias pattern in setAlias.
								setAlias(uid + "");

							} else {

								btn_login.setEnabled(true);
								dismissLoadingView();
								NormalUtil.showToast(mBaseActivity,
										json.getString("msg"));
							}

						} else {

							btn_login.setEnabled(true);
							dismissLoadingView();
							NormalUtil.showToast(mBaseActivity,
									R.string.squrl_error);
						}
					}
				});

	}
	
	
	/**
	 * Requests an IM token for the current uid, with empty name and portrait. When state is true
	 * and data is non-null, it stores any token under "token" with an empty "userId" in "RCIM". It
	 * then opens HomeActivity, broadcasts "close_LoginNewActivity" and finishes. Other outcomes
	 * show a message and leave the user on this screen.
	 */
	public void getServerToken(Context context) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", "" + (RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
		map.put("name", "");
		map.put("portraitUri", "");
		

		HttpClientUtil.doPost(this,"https://portal-server.example/interfaces/im/getToken",map,
				new HttpClientUtil.HttpCallBack() {

					@Override
					public void callBack(String result) {

						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state")) {

								final String regData = json.getString("data");
								
								Log.i("info", "Login successfully....");
								
								if(regData!= null){
									Userinfo userinfoIM = JSONObject.parseObject(regData,
											Userinfo.class);
									// A missing token still leads on to HomeActivity; only the
									// preferences write is skipped.
									if(userinfoIM.getToken()!=null){
										final String app_token  = userinfoIM.getToken();
										final SharedPreferences preferences = getSharedPreferences("RCIM", MODE_PRIVATE);
										SharedPreferences.Editor editor = preferences.edit();
										editor.putString("token", app_token);
										editor.putString("userId", "");
										editor.commit();
										Log.i("TAG", "Login successfully.");
									}
								Intent intent = new Intent(LoginYiLianActivity.this,HomeActivity.class);
								startActivity(intent);
								// Any receiver registered for this action is told that login
								// finished.
								Intent intent1= new Intent("close_LoginNewActivity");
								sendBroadcast(intent1);
								finish();
								
								}
								
							} else {
								
								NormalUtil.showToast(LoginYiLianActivity.this,
										json.getString("msg"));
							}
						} else {
							NormalUtil.showToast(LoginYiLianActivity.this,
									R.string.doclist_error);
						}

						// Runs after every outcome, including success after finish(), so the
						// button and loading view are restored however the request ended.
						btn_login.setEnabled(true);
						mBaseActivity.dismissLoadingView();
					}
				});
	}



	/**
	 * One click handler shared by the back arrow, the username clear button and the login button,
	 * chosen by view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.img_backAdd:
				finish();
				break;

			case R.id.button_clearname:
				clear(R.id.et_username);
				break;

			case R.id.btn_login:
				login();
				break;
			}
		}

	};

	/**
	 * 用户名或密码焦点改变监听类
	 * 
	 */
	public class LoginOnFocusChangeListener implements View.OnFocusChangeListener {
		private int mClearBtnId;
		private boolean mShowToast;

		/**
		 * clearBtnId names the clear button to toggle. showToast turns on a warning when the field
		 * loses focus with a text length other than 5.
		 */
		public LoginOnFocusChangeListener(int clearBtnId, boolean showToast) {
			mClearBtnId = clearBtnId;
			mShowToast = showToast;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The clear button shows whenever the field holds text, with or without focus, and
			// hides otherwise.
			ImageView iv = (ImageView) findViewById(mClearBtnId);
			EditText et = (EditText) v;
			if (!StringUtil.isEmpty(et.getText().toString())) {
				iv.setVisibility(View.VISIBLE);
			} else {
				if (mShowToast && !hasFocus) {
					if (et.getText().toString().length() != 5) {
						NormalUtil.showToast(mBaseActivity,
								R.string.login_school_code_error);
					}
				}
				iv.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 用户名或密码输入监听类
	 * 
	 */
	public class LoginTextWatcher implements TextWatcher {
		private int mClearBtnId;

		public LoginTextWatcher(int clearBtnId) {
			mClearBtnId = clearBtnId;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps the clear button in step with typing: visible for non-empty text, invisible
			// once the text is emptied.
			View v = findViewById(mClearBtnId);
			if (!StringUtil.isEmpty(s.toString())) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the screen here, and the event is still passed on to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 清除用户名或身份证号
	 */
	public void clear(int viewId) {
		EditText et = (EditText) findViewById(viewId);
		et.setText("");
		et.requestFocus();
	}
	
	
	/**
	 * Value of Message.what that mHandler treats as a request to set the push alias.
	 */
	private final int MSG_SET_ALIAS = 1001;
	private  void setAlias(String uid) {
		// 调用 Handler 来异步设置别名
		String alias = uid.trim();
		Log.e("LoginYiLianActivity", alias);
		if (!TextUtils.isEmpty(alias)) {
			if (!alias.matches("^[\u4e00-\u9fa50-9a-zA-Z_-]{0,}$")) {
				return;
			}

			// The alias goes to mHandler as the message object, so the JPush call runs later in
			// handleMessage, not inside setAlias.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
		}
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity and
	 * handles messages there.
	 */
	private  final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:

				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, new TagAliasCallback() {

							@Override
							public void gotResult(int code, String alias,
									Set<String> tags) {

								// Result codes are only logged: 0 for success, 6002 for a timeout,
								// and any other code by number. No retry is scheduled.
								switch (code) {
								case 0:
									String logs = "Set tag and alias success";
									Log.i(TAG, logs);
									break;

								case 6002:
									logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
									Log.i(TAG, logs);
									break;

								default:
									logs = "Failed with errorCode = " + code;
									Log.i(TAG, logs);
								}

							}
						});

				break;
			}
		};
	};

}
