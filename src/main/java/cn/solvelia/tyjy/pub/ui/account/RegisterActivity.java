/*
 * Handles sign-up: the user enters a phone-number username, requests an SMS code, then registers
 * with that code and a password. Tapping register disables the button and validates the fields,
 * then starts two chained requests: the register call and then an IM token request. Each failure
 * along that chain turns the button back on. A shared TimeCount locks the get-code button for a
 * minute after a code is sent, and the checkbox listener keeps `readable` in step with the terms
 * checkbox. Success saves the credentials and account data, broadcasts a close to the login
 * screen, and moves on to the user-info screen.
 */
package cn.solvelia.tyjy.pub.ui.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.LoginReponseEntity;
import cn.solvelia.tyjy.pub.entity.RegisterReponseEntity;
import cn.solvelia.tyjy.pub.entity.Userinfo;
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

/**
 * descripiton: register
 */
public class RegisterActivity extends BaseActivity {
	

	private EditText et_reg_uname, et_reg_pass,et_code;
	/**
	 * 是否同意服务条款
	 */
	private CheckBox cb;
	/***
	 * 返回图片
	 */
	private ImageView img_backAdd;
	private Button btn_register;
	private TextView tv_termofservice;
	private LinearLayout register_rl;
	/**
	 * 获取验证码按钮
	 */
	private TextView btn_getcode;
	/**
	 * 是否已阅读服务条款
	 */
	private boolean readable = true;
	public final String EXTRA_SCHOOL_CODE = "extra_school_code";
	/**
	 * 验证码正确
	 */
	private String mCheckcode = "";

	private String username;
	private String pass;
	private String code;
	/**
	 * Created in initViews and cancelled in onDestroy, so onDestroy depends on onCreate having
	 * run.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_new);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so the timer no longer writes to btn_getcode once the activity is
		// gone.
		time.cancel();
		super.onDestroy();
	}
	
	private void initViews() {
		((TextView) findViewById(R.id.tv_text)).setText("注册账号");
		et_reg_uname = (EditText) findViewById(R.id.et_reg_uname);
		et_code = (EditText) findViewById(R.id.et_code);
		et_reg_pass = (EditText) findViewById(R.id.et_reg_pass);
		btn_getcode = (TextView) findViewById(R.id.btn_getcode);
		btn_getcode.setOnClickListener(mOnClickListener);
		tv_termofservice = (TextView) findViewById(R.id.tv_termofservice);
		tv_termofservice.setOnClickListener(mOnClickListener);
		cb = (CheckBox) findViewById(R.id.cb_service_switch);
		cb.setOnCheckedChangeListener(mOnCheckedChangeListener);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(mOnClickListener);
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(mOnClickListener);
		// 60 000 ms total with a tick every 1 000 ms, so the get-code button counts down once per
		// second for a minute.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	}

	/*
	 * 关闭键盘事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only a touch-down that no child view consumed reaches here; it hides the soft keyboard
		// when a view still holds focus and has a window token.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (RegisterActivity.this.getCurrentFocus() != null) {
				if (RegisterActivity.this.getCurrentFocus().getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) RegisterActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(RegisterActivity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				finish();
				break;
			case R.id.btn_getcode:
				String name = et_reg_uname.getText().toString();
				boolean isnamin = SystemInfoUtil.checkUsername(RegisterActivity.this, name);
				if (isnamin) {
					Log.i("name", name);
					getcode(name);
				}
				break;
			case R.id.btn_register:
				// Disabled before validation to block double submits; each validation failure in
				// reglogin, and each failed response in both request callbacks, enables it again.
				btn_register.setEnabled(false);
				reglogin();

				break;

			case R.id.tv_termofservice:
				Intent it = new Intent(mBaseActivity,
						ServiceTermActivity.class);
				startActivity(it);
				break;

			}

		}
	};
	
	/**
	 * Checks run in order (username, code, password, terms agreement) and stop at the first
	 * failure, each showing its own toast; only when all pass is the register request sent.
	 */
	private void reglogin() {
		username = et_reg_uname.getText().toString();
		pass = et_reg_pass.getText().toString();
		code = et_code.getText().toString().trim();
		if (!SystemInfoUtil.checkUsername(this, username)) {
			btn_register.setEnabled(true);
		} else if (!checkCode(code)) {
			btn_register.setEnabled(true);
		} else if (!checkPass(pass)) {
			btn_register.setEnabled(true);
		} else if (!readable) {
			NormalUtil.showToast(mBaseActivity,
					R.string.agree_read_termofservice);
			btn_register.setEnabled(true);
		} else {
			showLoadingView(this);
			// 调用注册接口
			Map<String, String> map = new HashMap<String, String>();
			map.put("username", username);
			map.put("password", pass);
			map.put("captcha", code);
			map.put("atype", "1");

			HttpClientUtil.doPost(mBaseActivity, "https://api.example/interfaces/account/register/v1", map, new HttpClientUtil.HttpCallBack() {

				@Override
				public void callBack(String result) {
					// A null result is treated as a failed request: toast, re-enable the button,
					// then drop the loading view.
					if (result != null) {
						JSONObject json = JSONObject.parseObject(result);
						if (json.getBooleanValue("state")) {
							String regData = json.getString("data");
							LoginReponseEntity entity = JSONObject.parseObject(regData, LoginReponseEntity.class);
							// 保存用户名密码数据
							SharedPreferences preferences = getSharedPreferences("GetUsetInfo", MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("username", username);
							editor.putString("password", pass);
							editor.putString("isloginfo", "1");
							editor.putString("msgFlag", "1");
							editor.commit();
							ShareManager.setAccount(mBaseActivity, regData);
						
							// The early return skips dismissLoadingView below, so the spinner
							// stays up until getServerToken's callback dismisses it.
							getServerToken(RegisterActivity.this);// 获取token
							return;
						} else {
							btn_register.setEnabled(true);
							NormalUtil.showToast(mBaseActivity,
									json.getString("msg"));
						}

					} else {
						NormalUtil.showToast(mBaseActivity,
								R.string.input_name);
						btn_register.setEnabled(true);
					}
					mBaseActivity.dismissLoadingView();
				}
			});
		}

	}

	/**
	 * In this file it is called only after registration data has been stored via
	 * ShareManager.setAccount; the uid for the token request comes from RongYunUtil's
	 * current-login entity.
	 */
	public void getServerToken(Context context) {
		// 融云获取token
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", "" + RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid());
		map.put("name", "");
		map.put("portraitUri", "");
		
		HttpClientUtil.doPost(this, "https://api.example/interfaces/im/getToken", map, new HttpClientUtil.HttpCallBack() {
			
			@Override
			public void callBack(String result) {
				if (result != null) {
					JSONObject json = JSONObject.parseObject(result);
					// When state is true the flow moves on even if data or its token is null; the
					// token is only saved when present.
					if (json.getBooleanValue("state")) {
						String regData = json.getString("data");
						if (regData != null) {
							Userinfo userinfoIM = JSONObject.parseObject(regData, Userinfo.class);
							if (userinfoIM.getToken() != null) {
								String app_token = userinfoIM.getToken();
								SharedPreferences preferences = getSharedPreferences("RCIM", MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("token", app_token);
								editor.putString("picture", "");
								editor.putString("userId", "");
								editor.commit();
								Log.i("info", "token saved");
							}
						}
						// 关闭之前的登录
						Intent isClose = new Intent("close_LoginNewActivity");
						sendBroadcast(isClose);
						Intent intent = new Intent(mBaseActivity,RegUserInfoNewActivity.class);
						intent.putExtra("name", username);
						intent.putExtra("pass", pass);
						intent.putExtra("msgFlag", "1");
						intent.putExtra("from", "RegisterActivity");
						startActivity(intent);
						// Finishing here keeps the register screen out of the back stack once the
						// user-info screen is shown.
						finish();
					}else{
						NormalUtil.showToast(RegisterActivity.this, json.getString("msg"));
						btn_register.setEnabled(true);
					}
				}else{
					NormalUtil.showToast(RegisterActivity.this, R.string.doclist_error);
					btn_register.setEnabled(true);
				}
				mBaseActivity.dismissLoadingView();
			}
		});
		
	}

	/**
	 * 获取验证码
	 * @param userPhone 手机号
	 */
	private void getcode(String userPhone) {// 调用验证码接口
		// The spinner is dismissed in every callback branch; the countdown starts only when the
		// server reports state true.
		showLoadingView(this);//显示加载框
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", userPhone);
		HttpClientUtil.doPost(mBaseActivity, "https://api.example/interfaces/account/registercaptcha", map, new HttpClientUtil.HttpCallBack() {
			
			@Override
			public void callBack(String result) {
				if (result != null) {
					JSONObject json = JSONObject.parseObject(result);
					Log.i("info", "验证码...." + result);
					if (json.getBooleanValue("state")) {
						String capData = json.getString("data");
						RegisterReponseEntity entity = JSONObject.parseObject(capData, RegisterReponseEntity.class);
						// Non-clickable until TimeCount.onFinish re-enables it, so another code
						// cannot be requested during the 60-second countdown.
						btn_getcode.setClickable(false);// 点击获取按钮后获取验证码为不可点击
						time.start();// 开始计时次数
					} else {
						NormalUtil.showToast(mBaseActivity,json.getString("msg"));
					} 
				}else {
					NormalUtil.showToast(mBaseActivity,R.string.input_name);
				}
				mBaseActivity.dismissLoadingView();
			}
		});
		
	}

	/**
	 * 校验验证码
	 * @param code 验证码
	 * @return 结果
	 */
	private boolean checkCode(String code) {
		// The code arrives already trimmed by reglogin; it must be non-empty and exactly four
		// characters long, so "12345" fails with the length toast.
		Log.i("验证码", code + "/" + mCheckcode);
		if (StringUtil.isEmpty(code)) {
			NormalUtil.showToast(mBaseActivity, R.string.activate_code_hint);
		} else if (code.trim().length() != 4) {
			NormalUtil.showToast(mBaseActivity, R.string.activate_code_num_error);
		} else if (!mCheckcode.equals(code) && !StringUtil.isEmpty(mCheckcode)) {
			NormalUtil.showToast(mBaseActivity, R.string.activate_code_dug);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 校验密码
	 * @param password 密码
	 * @return 结果
	 */
	private boolean checkPass(String password) {
		// The length check uses the trimmed value but reglogin sends the untrimmed password.
		if (StringUtil.isEmpty(password)) {
			NormalUtil.showToast(mBaseActivity, R.string.reg_psd_null);
		} else if (password.trim().length() <= 5) {
			NormalUtil.showToast(mBaseActivity, R.string.reg_psd_length);
		} else {
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * Drives the get-code button label: a seconds countdown while running, then a retry label, and
	 * it becomes clickable again when finished.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_getcode.setText("重新获取");
			btn_getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so millisUntilFinished 42 500 shows "42秒".
			btn_getcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	/**
	 * readable starts true and follows the checkbox from its first change, so reglogin blocks
	 * registration only after the box has been unchecked.
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			readable = isChecked;
		}
	};
}
