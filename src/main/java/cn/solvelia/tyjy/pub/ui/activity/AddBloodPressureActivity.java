/*
 * Collects one blood pressure entry (systolic, diastolic, pulse, a note and a date) and posts it
 * to a record service under the logged-in user's uid. Text watchers clamp each number to an upper
 * bound while it is typed. Focus listeners apply lower bounds when a field is left and record the
 * outcome in isFocus, which the save button's handler reads to decide whether to submit. On
 * success the screen broadcasts "bloodpress_flush" and closes; when the response carries
 * scoreStatus, it first shows a points popup with the flake view and closes after 2200 ms. A
 * down-touch on the scroll area or on the window hides the soft keyboard.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.DateDialog;
import cn.solvelia.tyjy.pub.ui.widget.flake.FlakeView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;
import cn.solvelia.tyjy.pub.util.manager.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description:添加血压记录类
 */
public class AddBloodPressureActivity extends BaseActivity {

	private ScrollView scrollView1;
	private TextView tv_mdate;
	private EditText sBlood, dBlood, bpluse, bNote;
	private TextView task_bt;
	private MyApp myApp;
	private FlakeView flakeView;// 撒花类
	/**
	 * Date text passed in by the caller; it is shown in tv_mdate and later split on "-" into year,
	 * month and day, e.g. "2007-11-20".
	 */
	private String strDate;

	/**
	 * Page name reported to the analytics calls in onResume and onPause.
	 */
	private final String mPageName = "AddBloodPressureActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bloodpressure);
		// Null when the launching intent has no "strDate" extra, leaving tv_mdate empty.
		strDate = getIntent().getStringExtra("strDate");
		initViews();
	}

	// 点击空白区域 自动隐藏软键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				InputMethodManager manager = ((InputMethodManager) this
						.getSystemService(Activity.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		// The activity only receives touches that no child view consumed, which is why the
		// ScrollView gets its own listener below.
		return super.onTouchEvent(event);
	}

	private void initViews() {
		TextView tv_text;
		View v_img_back;
		myApp = (MyApp) getApplication();
		flakeView = new FlakeView(this);
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_text.setText("添加血压记录");
		v_img_back = (View) findViewById(R.id.img_backAdd);
		v_img_back.setOnClickListener(bOnClickListener);

		tv_mdate = (TextView) findViewById(R.id.tv_mdate);
		tv_mdate.setOnClickListener(bOnClickListener);
		tv_mdate.setText(strDate);

		task_bt = (TextView) findViewById(R.id.task_bt);
		task_bt.setText("保存");
		task_bt.setOnClickListener(bOnClickListener);

		sBlood = (EditText) findViewById(R.id.et_sblood);
		dBlood = (EditText) findViewById(R.id.et_dblood);
		bpluse = (EditText) findViewById(R.id.et_pluse);
		bNote = (EditText) findViewById(R.id.et_bnote);
		// 限制最大输入
		sBlood.addTextChangedListener(new LoginTextWatcher(1));
		dBlood.addTextChangedListener(new LoginTextWatcher(2));
		bpluse.addTextChangedListener(new LoginTextWatcher(3));
		sBlood.setOnFocusChangeListener(new LoginOnFocusChangeListener(1));
		dBlood.setOnFocusChangeListener(new LoginOnFocusChangeListener(2));
		bpluse.setOnFocusChangeListener(new LoginOnFocusChangeListener(3));

		//点击空白区域软键盘收起
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		scrollView1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (getCurrentFocus() != null
							&& getCurrentFocus().getWindowToken() != null) {
						InputMethodManager manager = ((InputMethodManager) AddBloodPressureActivity.this
								.getSystemService(Activity.INPUT_METHOD_SERVICE));
						manager.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				// Returning false leaves the touch to the ScrollView, so it still scrolls after
				// the keyboard is hidden.
				return false;
			}
		});
	}

	OnClickListener bOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				finish();
				break;
			case R.id.task_bt:
				// Making the button focusable and requesting focus takes focus off a number field
				// still being edited, so that field's onFocusChange runs and updates isFocus
				// before the check below reads it.
				task_bt.setFocusable(true);
				task_bt.setFocusableInTouchMode(true);
				task_bt.requestFocus();
				// Disabled to block repeat taps while saving. Every path that does not submit, and
				// the request callback unless the screen closes after the points, turns it back on.
				task_bt.setEnabled(false);
				// isFocus holds the result of the last field that lost focus with text in it, and is
				// set after a tap that did not submit, so the next tap does.
				// It starts false, so a tap with no earlier check does not submit.
				if (isFocus) {
					addBlood();
				} else {
					isFocus = true;
					task_bt.setEnabled(true);
				}
				break;
			case R.id.tv_mdate:
				final String curDate = tv_mdate.getText().toString();
				// For an empty date text all three values are 0.
				int[] date = getYMDArray(curDate, "-");
				DateDialog dateDiolog = new DateDialog(
						AddBloodPressureActivity.this,
						new DateDialog.PriorityListener() {

							@Override
							public void refreshPriorityUI(String year,
									String month, String day) {
								// Written back in the same "-" form that getYMDArray splits on and
								// that addBlood sends with a time appended.
								tv_mdate.setText(year + "-" + month + "-" + day);
							}
						}, date[0], date[1], date[2], myApp.widthPixels,
						myApp.highPixels, "选择日期");
				Window window = dateDiolog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.dialogstyle); // 添加动画
				dateDiolog.setCancelable(true);
				dateDiolog.show();
				break;
			default:
				break;
			}
		}

	};

	private boolean isFocus;

	/**
	 * Lower-bound checks, run only when a field loses focus with non-blank text. Systolic at or
	 * below 30 is cleared, so exactly 30 is rejected. Diastolic below 30 is reset to "30", and
	 * pulse below 20 to "20". Each such case sets isFocus false; an in-range value sets it true.
	 */
	public class LoginOnFocusChangeListener implements OnFocusChangeListener {

		private int type = 0;

		public LoginOnFocusChangeListener(int type) {
			this.type = type;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText et = (EditText) v;
			String s = et.getText().toString().trim();
			if (!hasFocus && StringUtil.isNotNull(s.toString())) {
				// The trimmed text is parsed as a plain integer.
				int number = Integer.parseInt(s.toString());
				switch (type) {
				case 1:
					if (number <= 30) {
						NormalUtil.showToast(mBaseActivity, "高压值不能小于30");
						sBlood.setText("");
						isFocus = false;
					} else {
						isFocus = true;
					}
					break;
				case 2:
					if (number < 30) {
						NormalUtil.showToast(mBaseActivity, "低压值不能小于30");
						dBlood.setText("30");
						dBlood.setSelection(dBlood.getText().toString()
								.length());
						isFocus = false;
					} else {
						isFocus = true;
					}
					break;
				case 3:
					if (number < 20) {
						NormalUtil.showToast(mBaseActivity, "脉搏值不能小于20");
						bpluse.setText("20");
						bpluse.setSelection(bpluse.getText().toString()
								.length());
						isFocus = false;
					} else {
						isFocus = true;
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Upper-bound checks on every edit. When setText puts a clamped value, this method runs again
	 * with that value, which passes the check, so the reset happens once.
	 */
	public class LoginTextWatcher implements TextWatcher {
		private int type = 0;

		public LoginTextWatcher(int type) {
			this.type = type;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (StringUtil.isNotNull(s.toString())) {
				// Parses the untrimmed text, unlike the focus listener.
				int number = Integer.parseInt(s.toString());
				switch (type) {
				case 1:
					if (number > 250) {
						NormalUtil.showToast(mBaseActivity, "高压值不能大于250");
						sBlood.setText("250");
						sBlood.setSelection(sBlood.getText().toString()
								.length());
					}
					break;
				case 2:
					int max = 250;
					// With systolic empty the ceiling is 250; e.g. diastolic "250" gives the toast
					// and becomes "249".
					if (sBlood.getText().toString().trim().equals("")) {
						if (number >= max) {
							NormalUtil.showToast(mBaseActivity, "低压值要小于"
									+ max);
							dBlood.setText("" + (max - 1));
							dBlood.setSelection(dBlood.getText().toString()
									.length());
						}
					} else {
						// With systolic filled, diastolic must stay below it; e.g. systolic "120"
						// and diastolic typed as "125" gives "119".
						max = Integer.parseInt(sBlood.getText().toString()
								.trim());
						if (number >= max) {
							NormalUtil.showToast(mBaseActivity, "低压值要小于高压值");
							dBlood.setText("" + (max - 1));
							dBlood.setSelection(dBlood.getText().toString()
									.length());
						}
					}
					break;
				case 3:
					if (number > 200) {
						NormalUtil.showToast(mBaseActivity, "脉搏值不能大于200");
						bpluse.setText("200");
						bpluse.setSelection(bpluse.getText().toString()
								.length());
					}
					break;
				}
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

	/**
	 * Validates in order: systolic present, diastolic present, systolic above diastolic, then
	 * pulse present. The first failure shows its toast and re-enables the save button. Only when
	 * all pass is the form posted.
	 */
	private void addBlood() {
		try {
			String add_sblood = sBlood.getText().toString();//高压
			String add_dblood = dBlood.getText().toString();//低压
			String add_pluse = bpluse.getText().toString();//脉搏
			String add_note = bNote.getText().toString();
			if (!StringUtil.isNotNull(add_sblood)) {
				NormalUtil.showToast(mBaseActivity, "请输入高压值");
				task_bt.setEnabled(true);
			} else if (!StringUtil.isNotNull(add_dblood)) {
				NormalUtil.showToast(mBaseActivity, "请输低压值");
				task_bt.setEnabled(true);
			} else if (Float.valueOf(add_sblood) <= Float.valueOf(add_dblood)) {
				NormalUtil.showToast(mBaseActivity, "高压值必须大于低压值");
				task_bt.setEnabled(true);
			} else if (!StringUtil.isNotNull(add_pluse)) {
				NormalUtil.showToast(mBaseActivity, "请输入脉搏");
				task_bt.setEnabled(true);
			} 

			else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid",
						Long.toString(RongYunUtil.getCurrentLoginReponseEntity(
								AddBloodPressureActivity.this).getUserinfo()
								.getUid()));
				map.put("recorddate",
						tv_mdate.getText().toString() + " 00:00:00");
				map.put("sbp", add_sblood);
				map.put("dbp", add_dblood);
				map.put("pulse", add_pluse);
				map.put("note", add_note);
				// Every callback branch dismisses this loading view.
				showLoadingView(this);
				HttpClientUtil.doPost(mBaseActivity, "https://health-records.example/interfaces/record/recordBp", map,
						new HttpClientUtil.HttpCallBack() {

							@Override
							public void callBack(String result) {
								// A null result gets the generic error text; a false "state" shows
								// the server's "msg".
								if (result != null) {
									JSONObject json = JSONObject
											.parseObject(result);
									if (json.getBooleanValue("state")) {
										Intent intent = new Intent(
												"bloodpress_flush");
										sendBroadcast(intent);//发送广播
										JSONObject dataJson = json
												.getJSONObject("data");
										JSONObject datascoreStatusJson = dataJson
												.getJSONObject("scoreStatus");
										// With scoreStatus present, the early return skips the
										// re-enable below, so the button stays disabled until the
										// delayed finish.
										if (datascoreStatusJson != null) {
											showPopWindows(task_bt, "+30积分",
													flakeView, false,
													AddBloodPressureActivity.this);
											new Handler()
													.postDelayed(
															new Runnable() {
																public void run() {
																	finish();
																}

															}, 2200);
											dismissLoadingView();
											return;
										} else {
											// Closes at once; execution then falls through to
											// re-enable the button and dismiss the loading view.
											finish();
										}
									} else {
										NormalUtil.showToast(mBaseActivity,
												json.getString("msg"));
									}
								} else {
									NormalUtil.showToast(mBaseActivity,
											R.string.doclist_error);
								}
								task_bt.setEnabled(true);
								dismissLoadingView();
							}
						});
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 把日期字符串按分隔符拆成年、月、日等整数
	 */

	private int[] getYMDArray(String datetime, String splite) {

		// 时间格式 2007-11-20
		int[] date = new int[5];
		// The result always has five slots, filled in order from the parts; "2007-11-20" gives
		// {2007, 11, 20, 0, 0}. A null or empty string gives all zeros.
		if (datetime != null && datetime.length() > 0) {
			String[] dates = datetime.split(splite);
			int i = 0;
			for (String temp : dates) {
				date[i] = Integer.valueOf(temp);
				i++;
			}
		}

		return date;
	}
	public void onResume() {
		super.onResume();
		// Page start and end are paired with onPause on the same page name; flakeView is resumed
		// and paused along with the activity.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		flakeView.resume();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		flakeView.pause();
	}
}
