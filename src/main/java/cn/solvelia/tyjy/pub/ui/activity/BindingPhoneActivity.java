/*
 * Binds a new mobile number to the logged-in account. The user first requests a code for the
 * number typed in et_phone_new. On success, getcode disables the code button and starts the
 * 60-second TimeCount, whose onFinish makes the button clickable again. The bind button runs
 * reglogin, which checks the number and a 4-character code, then posts them with the uid. If the
 * server reports success, the confirm dialog saves the number to preferences, returns it to the
 * caller through setResult and finishes the activity.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.views.MyDialog;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.StringUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BindingPhoneActivity extends BaseActivity{
	private Button btn_register;// 绑定
	private Button btn_getcode;// 获取验证码
	/**
	 * Expected code compared in checkCode; while it holds the empty string, that comparison is
	 * skipped and any 4-character input passes.
	 */
	private String mCheckcode = "";// 验证码
	private EditText et_phone_new,	et_code;// 新手机号，验证码
	private ImageView img_backAdd;// 返回
	/**
	 * Built once in initViews with 60000 ms total and 1000 ms ticks. Started only after a
	 * successful code request and cancelled in onDestroy.
	 */
	private TimeCount time;// 自定义倒计时类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_bind_phone);
		initViews();// 初始化控件
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes arrive here. On ACTION_DOWN the soft keyboard of the
		// focused view is hidden, and the event still goes to super so default handling is kept.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Without a focused, attached view there is no window token to hide the keyboard from,
			// so nothing is done.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		}
		return super.onTouchEvent(event);
	}
	private void initViews() {
	
		TextView textView = (TextView) findViewById(R.id.tv_text);
		textView.setText("绑定手机");
		et_phone_new = (EditText) findViewById(R.id.et_phone_new);// 新手机号
		// The code field is bound through the layout id et_reg_uname.
		et_code = (EditText) findViewById(R.id.et_reg_uname);// 验证码
	
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);// 返回
		img_backAdd.setOnClickListener(mOnClickListener);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);//获取验证码
		btn_getcode.setOnClickListener(mOnClickListener);
		btn_register = (Button) findViewById(R.id.btn_register);// 绑定
		btn_register.setOnClickListener(mOnClickListener);
		// onDestroy calls time.cancel() with no null check, so this assignment must stay on the
		// onCreate path.
		time = new TimeCount(60000, 1000);// 60秒倒计时
	}
	@Override
	protected void onDestroy() {
		// Stops pending ticks so onTick and onFinish no longer update the button after the
		// activity is destroyed.
		time.cancel();
		super.onDestroy();
	}
	/**
	 * 点击事件监听
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.img_backAdd:// 返回
				finish();
				break;
			case R.id.btn_getcode:
				// The trimmed number goes to getcode without checkUsername, so it is only
				// validated when binding.
				String name = et_phone_new.getText().toString().trim();
				Log.i("name", name);
				getcode(name);
				break;
			
				
			case R.id.btn_register:// 绑定按钮
				reglogin();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 绑定手机号操作
	 */
	private void reglogin() {
		// Unlike the code, the number is not trimmed here, so "13812345678 " fails the pattern in
		// checkUsername.
		final String  phone_new = et_phone_new.getText().toString();
		String code=et_code.getText().toString().trim();
		// 先检查输入框内容合法性
		if (checkUsername(phone_new)&& checkCode(code)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			map.put("username", phone_new);// 手机号
			map.put("captcha", code);// 验证码
			HttpClientUtil.doPost(mBaseActivity,
					"https://api.example/interfaces/account/bindMobile/v1", map,
					new HttpClientUtil.HttpCallBack() {

						@Override
						public void callBack(String result) {
							if (result != null) {
								JSONObject json = JSONObject.parseObject(result);
								// getBooleanValue yields false when "state" is absent, so a
								// missing flag takes the failure branch.
								boolean state = json.getBooleanValue("state");
								if (state) {// 绑定成功
									MyDialog.Builder bu = new MyDialog.Builder(
											BindingPhoneActivity.this,
											et_phone_new.getText().toString(),
											null, 5);
									bu.setPositiveButton(new DialogInterface.OnClickListener() {
												@Override
												public void onClick( DialogInterface dialog,int which) {
													dialog.dismiss();
													// Runs only when the dialog's positive button is
													// pressed. The number is stored under "username"
													// with a synchronous commit, then handed back to the
													// caller as the "phone" extra with RESULT_OK.
													SharedPreferences preferences = getSharedPreferences("GetUsetInfo", MODE_PRIVATE);
													SharedPreferences.Editor editor = preferences.edit();
													editor.putString("username", phone_new);
													editor.commit();
													Intent intent=new Intent();
													intent.putExtra("phone", phone_new);
													setResult(RESULT_OK, intent);
													finish();
												}
											}).create().show();
								} else {
									String error = json.getString("msg");
									MyDialog.Builder bu = new MyDialog.Builder(
											BindingPhoneActivity.this, error, null,
											4);
									bu.setPositiveButton(new DialogInterface.OnClickListener() {
												@Override
												public void onClick( DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).create().show();
								}
							} else {
								// A null response shows the same input_name toast that getcode
								// uses.
								NormalUtil.showToast(mBaseActivity,R.string.input_name);
							}
						}
					});

		}
	}
	private void getcode(String mobile) {// 获取验证码
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", mobile);// 手机号
		System.out.println("mobile"+mobile);
		HttpClientUtil.doPost(mBaseActivity, "https://api.example/interfaces/account/registercaptcha",
				map, new HttpClientUtil.HttpCallBack() {

					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							boolean state = json.getBooleanValue("state");
							if (state) {// 获取成功
								json.getString("data");
								/**
								 * 控制按钮点击事件
								 */
								btn_getcode.setClickable(false);
								btn_getcode.setBackgroundColor(getResources()
										.getColor(R.color.btn_unavailable));// 暗色
								/**
								 * 处理验证码接收
								 */
								time.start();
							} else {
								// Any false state is reported as the number being already bound,
								// whatever the server's reason.
								NormalUtil.showToast(mBaseActivity,"该手机号已绑定！请更换");
							}
						} else {
							NormalUtil.showToast(mBaseActivity,R.string.input_name);
						}
					}
				});
	}
	/**
	 * 检测用户名是否符合规则
	 */
	private boolean checkUsername(String username) {
		boolean result = false;
		// Eleven digits: a 1, then a digit from 3 to 9, then nine more. For example, 13812345678
		// passes, while 12812345678 fails on its second digit.
		String regex = "^1[3-9]\\d{9}$";
		if (StringUtil.isEmpty(username)) {// 用户名为空
			NormalUtil.showToast(mBaseActivity, R.string.reg_usname_null);
		} else if (!username.matches(regex)) {// 用户名不符合规则
			NormalUtil.showToast(mBaseActivity, R.string.reg_usname_regex);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 检测验证码是否正确
	 */
	private boolean checkCode(String inCode) {
		boolean result = false;
		Log.i("验证码", inCode + "/" + mCheckcode);
		if (StringUtil.isEmpty(inCode)) {// 输入为空
			NormalUtil.showToast(mBaseActivity, R.string.activate_code_hint);
		} else if (inCode.trim().length() != 4) {// 输入不是4位
			NormalUtil.showToast(mBaseActivity,R.string.activate_code_num_error);
		} else if (!mCheckcode.equals(inCode) && !StringUtil.isEmpty(mCheckcode)) {
			// 验证码不符合
			NormalUtil.showToast(mBaseActivity, R.string.activate_code_dug);
		} else {
			result = true;
		}
		return result;
	}
	/**
	 * An inner, non-static class, so its callbacks can reach btn_getcode and the activity's
	 * resources.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Replaces the colour set in getcode with the drawable background and relabels the
			// button so a new code can be requested.
			btn_getcode.setText("重新获取");
			btn_getcode.setClickable(true);
			btn_getcode.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_login));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the fraction, so 59400 ms left shows "59秒".
			btn_getcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
