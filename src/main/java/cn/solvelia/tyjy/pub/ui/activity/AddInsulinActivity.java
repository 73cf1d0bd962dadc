/*
 * Lets the user enter one insulin record and posts it to a record service: an insulin name, a dose
 * picked from a bottom dialog, a date and a meal-period slot. On creation it fills in the name
 * from the user's latest medication record. Picking a name opens ChooseMedicine, and the chosen
 * name comes back through onActivityResult under request code 2. Save disables the button, checks
 * the fields in addInsulin and posts them; on success it broadcasts "insulin_flush" and closes the
 * screen, either at once or after a points animation. The shared fields mealStr and hourStr are
 * filled only by the meal dialog callback and are read when saving.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.account.ChooseMedicine;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountMedDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountMedDialog.PrioListenerAmountMed;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.MeaDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.MeaDialog.PrioListenerMeal;
import cn.solvelia.tyjy.pub.ui.widget.flake.FlakeView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.DateTimeUtil;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.HttpClientUtil.HttpCallBack;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;
import cn.solvelia.tyjy.pub.util.manager.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AddInsulinActivity extends BaseActivity {

	/**
	 * Page name reported to the analytics agent in onResume and onPause, so each page start is
	 * paired with an end.
	 */
	private final String mPageName = "AddInsulinActivity";
	private MyApp myApp;
	private ScrollView scrollView1;
	private TextView addamount;
	private EditText addnote;
	private TextView tvUnit, actvinsulin;
	private TextView tvDate, tv_mtime;
	/**
	 * strDate comes from the launching intent and seeds the date label; mealStr and hourStr stay
	 * null until the meal dialog reports a choice.
	 */
	private String strDate, hourStr, mealStr;
	private RelativeLayout rl_list_medamount;
	private TextView task_bt;
	/**
	 * Created in initWidget, resumed and paused with the activity, and passed to showPopWindows
	 * for the points animation after a save.
	 */
	private FlakeView flakeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_add_insulin);
		// Read before initWidget because initWidget writes it into tvDate; if the extra is absent
		// the label is given null text.
		strDate = getIntent().getStringExtra("strDate");
		initWidget();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		// flakeView is created in initWidget, which onCreate calls, so it exists by the time
		// onResume runs.
		flakeView.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		flakeView.pause();
	}

	private void initWidget() {
		myApp = (MyApp) AddInsulinActivity.this.getApplication();
		flakeView = new FlakeView(this);
		((TextView) findViewById(R.id.tv_text)).setText("添加胰岛素记录");
		View bt = findViewById(R.id.img_backAdd);
		bt.setOnClickListener(inClickListener);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		// A finger-down on the scroll area hides the keyboard; returning false leaves the event to
		// the ScrollView, so scrolling still works.
		scrollView1.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (getCurrentFocus() != null
							&& getCurrentFocus().getWindowToken() != null)
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(
										getCurrentFocus().getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		actvinsulin = (TextView) findViewById(R.id.actv_addinsu);
		actvinsulin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddInsulinActivity.this,
						ChooseMedicine.class);
				// Request code 2 must match the case in onActivityResult that copies the
				// "medicines" extra into actvinsulin.
				intent.putExtra("type", "2");
				startActivityForResult(intent, 2);
			}
		});
		rl_list_medamount = (RelativeLayout) findViewById(R.id.rl_list_medamount);
		rl_list_medamount.setOnClickListener(inClickListener);
		addamount = (TextView) findViewById(R.id.et_amount);
		addnote = (EditText) findViewById(R.id.et_addnote);
		tvDate = (TextView) findViewById(R.id.tv_indate);
		tvDate.setText(strDate);
		tvDate.setOnClickListener(inClickListener);
		tv_mtime = (TextView) findViewById(R.id.tv_mtime);
		tv_mtime.setOnClickListener(inClickListener);
		tvUnit = (TextView) findViewById(R.id.tv_unit);
		task_bt = (TextView) findViewById(R.id.task_bt);
		task_bt.setText("保存");
		task_bt.setOnClickListener(inClickListener);
		// Runs the latest-record lookup only after all views are bound, since its callback writes
		// into actvinsulin.
		queryShopCart();
	}

	// 添加服用记录
	private void addInsulin() {
		try {
			String v_name = actvinsulin.getText().toString();
			String v_amount = addamount.getText().toString().trim();
			String v_mnote = addnote.getText().toString();
			String v_munit = tvUnit.getText().toString();
			String v_date = tvDate.getText().toString();
			// Only the day comes from the label and the time is fixed at midnight: a label reading
			// D is sent as "D 00:00:00".
			String v_time = v_date + " " + "00:00:00";
			String v_mtime = tv_mtime.getText().toString();
			// The placeholder text set by queryShopCart counts as empty, so a real insulin must be
			// picked. Each failed check re-enables the save button that the click handler disabled
			// before calling here.
			if (!StringUtil.isNotNull(v_name) || v_name.equals("添加胰岛素")) {
				NormalUtil.showToast(mBaseActivity, "请输入胰岛素");
				task_bt.setEnabled(true);
				return;
			}

			if (!StringUtil.isNotNull(v_amount)) {
				NormalUtil.showToast(mBaseActivity, "请输剂量");
				task_bt.setEnabled(true);
				return;
			}
			if (!StringUtil.isNotNull(v_date)) {
				NormalUtil.showToast(mBaseActivity, "请选择时间");
				task_bt.setEnabled(true);
				return;
			}
			if (!StringUtil.isNotNull(v_mtime)) {
				NormalUtil.showToast(mBaseActivity, "请选择用药时段");
				task_bt.setEnabled(true);
				return;
			}
			// Maps the meal period chosen in getMeal to a numeric mark; for example "午餐前" gives 3,
			// and any other period, or none chosen, sends 0.
			int mark = 0;
			if ("早餐前".equals(mealStr)) {
				mark = 1;
			} else if ("午餐前".equals(mealStr)) {
				mark = 3;
			} else if ("晚餐前".equals(mealStr)) {
				mark = 5;
			} else if ("睡前".equals(mealStr)) {
				mark = 7;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid",
					Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this)
							.getUserinfo().getUid()));
			params.put("name", v_name);
			params.put("dose", v_amount);

			// 时间
			params.put("thedate", v_time);
			// 类型
			params.put("type", String.valueOf(2));
			params.put("mark", mark + "");
			// 时间点
			params.put("hour", hourStr);
			// 单位
			params.put("unit", v_munit);
			params.put("note", v_mnote);

			showLoadingView(this);
			HttpClientUtil.doPost(mBaseActivity, "https://tyjy.example/interfaces/record/newRecordMedication",
					params, new HttpCallBack() {

						@Override
						public void callBack(String data) {
							// A null body is treated as a failed request and shows the generic
							// list error.
							if (data != null) {
								JSONObject json = JSONObject.parseObject(data);
								if (json.getBooleanValue("state")) {
									// 发送广播更新
									Intent intent = new Intent(
											"insulin_flush");
									sendBroadcast(intent);
									JSONObject scoreStatus = json.getJSONObject(
											"data").getJSONObject("scoreStatus");
									// When the response carries scoreStatus, the reward popup is
									// shown and finish is delayed 2200 ms so the animation can
									// play; the early return skips the reset below.
									if (scoreStatus != null) {
										showPopWindows(task_bt,"+30积分",flakeView,false,AddInsulinActivity.this);
										//延迟后关闭页面
										new Handler().postDelayed(new Runnable(){  
									        public void run() {  
										finish();
									        }  
										}, 2200); 
										dismissLoadingView();
										return;
									}else{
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
							// Reached on every path except the delayed close, so the button and
							// loading view are reset here.
							task_bt.setEnabled(true);
							dismissLoadingView();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One listener shared by the back icon, dose row, date label, meal label and save button,
	 * which dispatches on the view id.
	 */
	View.OnClickListener inClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_list_medamount:
				getAmount();
				break;
			case R.id.img_backAdd:
				finish();
				break;
			case R.id.task_bt:// 保存按钮
				// Disabled before addInsulin so a second tap cannot post twice; addInsulin and its
				// callback re-enable it after a failed check or an unsuccessful response.
				task_bt.setEnabled(false);
				addInsulin();
				break;
			case R.id.tv_indate:
				// The picker is handed tvDate; addInsulin later reads whatever text that label
				// holds.
				DateTimeUtil.getDate(tvDate, myApp, AddInsulinActivity.this);
				break;
			case R.id.tv_mtime:
				getMeal();
				break;
			default:
				break;
			}
		}
	};

	public void getAmount() {
		AmountMedDialog amountDialog = new AmountMedDialog(this,
				new PrioListenerAmountMed() {
					@Override
					public void refreshTimeAmountMed(String amount) {
						// The dose is shown with a trailing tab, which addInsulin trims before sending it
						// as "dose". The unit is always set to "U" together with it.
						addamount.setText(amount + "\t");
						tvUnit.setText("U");
					}
				}, myApp.widthPixels, myApp.highPixels, "U");

		// Shown as a bottom sheet: bottom gravity plus the dialogstyle animations, and it can be
		// cancelled.
		Window window = amountDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		amountDialog.setCancelable(true);
		amountDialog.show();
	}

	public void getMeal() {
		MeaDialog mealDialog = new MeaDialog(this, new PrioListenerMeal() {
			@Override
			public void refreshMeal(String meal, String time, String hour) {
				// Stores the period and time for addInsulin while the label shows all three parts;
				// addInsulin only checks that the label is not empty.
				mealStr = meal;
				hourStr = time;
				tv_mtime.setText(meal + " " + time + " " + hour);
			}
		}, myApp.widthPixels, myApp.highPixels);
		Window window = mealDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		mealDialog.setCancelable(true);
		mealDialog.show();
	}

	/**
	 * 返回结果处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled chooser leaves the current name, and an empty or missing "medicines" extra
		// is ignored as well.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2:
				String medicines = data.getStringExtra("medicines");
				if (medicines != null && !"".equals(medicines)) {
					actvinsulin.setText(medicines);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 查询是否有服用记录
	 */
	public void queryShopCart() {
		try {
			AjaxCallBack ajaxCallBack = new AjaxCallBack() {
				@SuppressLint("ShowToast")
				public void callBack(AjaxStatus status) {
					// A null status means no response came back; the loading view is dismissed and
					// the name keeps its layout text.
					if (status == null) {
						mBaseActivity.dismissLoadingView();
						return;
					} else {
						JsonUtil jsonUtil = new JsonUtil();
						Object o = jsonUtil.initJson(status
								.getContentAsString());
						if (o instanceof HashMap) {
							Map<String, Object> map = ((HashMap) o);
							if (map.containsKey("data")) {
								if (map.get("data") instanceof HashMap) {
									HashMap<String, Object> medication = (HashMap<String, Object>) map
											.get("data");
									// The value's string form is compared with "null", so a JSON
									// null falls back to the placeholder label, which addInsulin
									// rejects as no insulin chosen.
									if (!medication.get("medication").toString()
											.equals("null")) {
										actvinsulin.setText(medication.get(
												"medication").toString());
									} else {
										actvinsulin.setText("添加胰岛素");
									}

								} else {
									actvinsulin.setText("添加胰岛素");
								}
							} else {
								actvinsulin.setText("添加胰岛素");
							}

						} else {
							Toast.makeText(AddInsulinActivity.this, "无数据",
									Toast.LENGTH_SHORT).show();
						}

						mBaseActivity.dismissLoadingView();
					}
				}
			};

			Map<String, String> params = new HashMap<String, String>();
			params.put("uid",
					Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this)
							.getUserinfo().getUid()));
			// Type "2" matches the type that addInsulin sends and the one given to ChooseMedicine,
			// so the lookup returns the latest record of the same kind.
			params.put("type", "2");
			// 查询服用是否有记录
			FastHttp.ajax("https://tyjy.example/interfaces/record/getTheLatestMedicationRecord", params,
					ajaxCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
