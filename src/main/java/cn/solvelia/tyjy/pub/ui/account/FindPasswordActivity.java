/*
 * Runs a two-step password reset for a mobile number: getSetCode asks the getCaptchaWhenForget
 * service to send a verification code, and findPassword posts the number and code to testCaptcha.
 * On success it opens NewPasswordActivity with the number as "uname" and closes. TimeCount keeps
 * the get-code button disabled for 60 seconds after a send and shows the remaining seconds on it.
 * The submit button is disabled on each tap, and enableSubmitLater turns it back on 2 seconds
 * after any failed check or failed response. findPassword stores the entered number and code in
 * fields, and onResume writes them back into the inputs.
 */
package cn.solvelia.tyjy.pub.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.LoginReponseEntity;
import cn.solvelia.tyjy.pub.entity.ResetPassword;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.StringUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordActivity extends BaseActivity {
	/** 全局控件 */
	private TimeCount time;
	private EditText et_set_name;
	private EditText et_setcode;
	private Button btn_getsetcode;
	private Button btn_setpwd;
	private final String EXTRA_CODE = "extra_code";
	/**
	 * While this is empty, checkCode skips comparing the entered code with it; a non-empty value
	 * must match exactly.
	 */
	private String mCheckcode = "";
	private String setname;
	private String setcode;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		initViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, when both fields are still null, so the inputs
		// start empty.
		et_set_name.setText(setname);
		et_setcode.setText(setcode);
	}
	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks no longer update the button after the activity is gone.
		time.cancel();
		super.onDestroy();
	}

	private void initViews() {
		((TextView)findViewById(R.id.tv_text)).setText("忘记密码");
		/** 全局返回按钮 */
		ImageView img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/** 初始化资源 */
		et_set_name = (EditText) findViewById(R.id.et_set_name);
		et_set_name.setOnClickListener(mOnClickListener);
		et_set_name.requestFocus();
		et_setcode = (EditText) findViewById(R.id.et_set_code);
		et_setcode.setOnClickListener(mOnClickListener);
		btn_getsetcode = (Button) findViewById(R.id.btn_getsetcode);
		btn_getsetcode.setOnClickListener(mOnClickListener);
		btn_setpwd = (Button) findViewById(R.id.btn_setpwd);
		btn_setpwd.setOnClickListener(mOnClickListener);
		// 60000 ms in total with a tick every 1000 ms, so the button counts down from about 59
		// seconds.
		time = new TimeCount(60000, 1000);
	}
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_getsetcode: 	// 获取验证码
				String name = et_set_name.getText().toString();
				if (checkUsername(name)) {
					Log.i("pwd",name);
					getSetCode(name);
				}
				break;
			case R.id.btn_setpwd: 	// 验证
				// Disabled before the request to block double submits; each failing path
				// re-enables it through enableSubmitLater, and success finishes the screen.
				btn_setpwd.setEnabled(false);
				findPassword();
				break;
			}
		}
	};


	private void enableSubmitLater() {
		// The Handler is tied to the thread that calls this, which is the UI thread here, so the
		// button is touched from that thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				btn_setpwd.setEnabled(true);
			}
		}, 2000);
	}

	private void getSetCode(String mobileCode) {
		// Each branch of the callback below dismisses this loading view.
		mBaseActivity.showLoadingView(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("username",mobileCode);
		Log.i("mobileCode",mobileCode);
		HttpClientUtil.doPost(mBaseActivity, "https://api.example/interfaces/account/getCaptchaWhenForget", map, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				if (result != null) {
					JSONObject json = JSONObject.parseObject(result);
					boolean state = json.getBooleanValue("state");
				    if (state) {
						String findData = json.getString("data");
						LoginReponseEntity entity = JSONObject.parseObject(findData, LoginReponseEntity.class);
						// The button is locked only after the server reports success;
						// TimeCount.onFinish unlocks it again.
						btn_getsetcode.setClickable(false);
						btn_getsetcode.setBackgroundColor(getResources().getColor(R.color.btn_unavailable));
						time.start();
				        Toast toast = Toast.makeText(getApplicationContext(), "验证码已发送，请稍后...", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						mBaseActivity.dismissLoadingView();
				    } else {
				      mBaseActivity.dismissLoadingView();
				      NormalUtil.showToast(mBaseActivity, json.getString("msg"));
				    }
				} else {
					mBaseActivity.dismissLoadingView();
					NormalUtil.showToast(mBaseActivity, R.string.code_error);
				}
			}
		});
	}
	/** 检查手机号码 */
	private boolean checkUsername(String setname) {
		boolean result = false;
		// Eleven digits with 1 first and 3 to 9 second: 13812345678 passes, and 12812345678 fails
		// on its second digit.
		String regex = "^1[3-9]\\d{9}$";
		if (StringUtil.isEmpty(setname)) {
			NormalUtil.showToast(mBaseActivity, R.string.reg_usname_null);
		} else if (!setname.matches(regex)){
			NormalUtil.showToast(mBaseActivity, R.string.reg_usname_regex);
		}else{
			result = true;
		}
		return result;
	}
	/** 验证验证码 */
	private boolean checkCode(String code) {
		boolean result = false;
		if (StringUtil.isEmpty(code)) {
			NormalUtil.showToast(mBaseActivity, R.string.activate_code_hint);
		} else if (code.trim().length() != 4) {
			NormalUtil.showToast(mBaseActivity, R.string.activate_code_num_error);
		} else if (!mCheckcode.equals(code) && !StringUtil.isEmpty(mCheckcode)) {
			NormalUtil.showToast(mBaseActivity, R.string.activate_code_dug);
		} else {
			result = true;
		}
		return result;
	}
	/** 提交验证码，通过后进入设置新密码界面 */
	private void findPassword() {
		// Kept in fields so onResume can restore them and the callback can pass the number on as
		// "uname".
		setname = et_set_name.getText().toString();
		setcode = et_setcode.getText().toString().trim();
		if (!checkUsername(setname)) {
			enableSubmitLater();
			return;
		}
		if (!checkCode(setcode)) {
			enableSubmitLater();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", setname);
		map.put("captcha", setcode);
		HttpClientUtil.doPost(mBaseActivity, "https://api.example/interfaces/account/testCaptcha", map, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				if (result != null) {
					JSONObject json = JSONObject.parseObject(result);
					boolean state = json.getBooleanValue("state");
					if (state) {
						String findData = json.getString("data");
						ResetPassword password = JSONObject.parseObject(findData, ResetPassword.class);
						NormalUtil.showToast(mBaseActivity, json.getString("msg"));
						Intent intent = new Intent(mBaseActivity,NewPasswordActivity.class);
						// NewPasswordActivity gets the verified number as "uname".
						intent.putExtra("uname", setname);
						startActivity(intent);
						finish();
					} else {
						NormalUtil.showToast(mBaseActivity, json.getString("msg"));
						enableSubmitLater();
					}
				} else {
					NormalUtil.showToast(mBaseActivity, R.string.code_error);
					enableSubmitLater();
				}
			}
		});
	}
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_getsetcode.setText("重新获取");
			btn_getsetcode.setClickable(true);
			// Makes the button usable again and restores the background that getSetCode replaced
			// with the unavailable color.
			btn_getsetcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds by integer division: 59999 ms left shows "59秒".
			btn_getsetcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 如果触摸的是非编辑框区域则隐藏输入键盘
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				// 使隐藏须盘的命令生效
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
