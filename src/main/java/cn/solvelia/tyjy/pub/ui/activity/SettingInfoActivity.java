/*
 * Shows and edits a user's diabetes profile: nickname, sex, age, height and weight with a derived
 * BMI, diabetes type and duration, HbA1c, counts of medications, insulins and complications, other
 * diseases, and six lower and upper blood-glucose targets. initViews binds every row to the single
 * click listener and then calls queryUserInfo, whose callback fills the views and the string
 * fields that hold the current values and a snapshot of the targets as loaded. Picker dialogs and
 * child screens then update those fields and views. Leaving through the back icon or the back key
 * compares the six target boxes with the snapshot: unchanged boxes go straight to saveSet, and
 * changed ones are validated by checkData first. When the server accepts the post, saveSet calls
 * saveData, which updates the cached login entity and finishes the screen.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.LoginReponseEntity;
import cn.solvelia.tyjy.pub.ui.account.RegUserComplication;
import cn.solvelia.tyjy.pub.ui.account.RegUserInfoItem;
import cn.solvelia.tyjy.pub.ui.account.RegUserInfoMedicine;
import cn.solvelia.tyjy.pub.ui.account.RegUserInsulinMedicine;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountSetDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountSetDialog2;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountSetHighDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountSetSexDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountSetTypeDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountSetWeightDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.GlucoseDialog;
import cn.solvelia.tyjy.pub.ui.views.MyDialog;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;
import cn.solvelia.tyjy.pub.util.manager.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 个人档案设置画面
 */
@SuppressLint({"NewApi", "ShowToast" })
public class SettingInfoActivity extends BaseActivity {
	// The same name is passed to the analytics page start in onResume and the page end in onPause,
	// so both calls must keep using this one value.
	private final String mPageName = "SettingInfoActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_document);
		// initViews must run after setContentView because every findViewById looks in the inflated
		// layout, and it also starts the profile request.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	// Each row is a click target, and all of them route through bOnClickListener, which tells them
	// apart by view id.
	private RelativeLayout rl_set_type, rl_set_age, rl_set_glucose,
			rl_setaccount, rl_setuserinfo, rl_setbasic,
			rl_set_height, rl_set_weight, rl_set_medicine, rl_set_insulin,
			rl_set_complication, rl_set_others, rl_set_fat, rl_set_assay;
	private TextView tv_name, tv_userinfo, tv_bmi, tv_height, tv_weight,
			tv_type, tv_age, tv_glucose,
			tv_agebasic;
	private TextView tv_medicine, tv_insulin, tv_complication, tv_others;

	// Set only in saveSet: the HbA1c text with everything from the first "%" dropped, or empty
	// while the view shows the placeholder.
	private String gluco;
	private TextView tv_record, basic_infor, diabetes_infor, control_plan;
	private LinearLayout ll_1, ll_2, ll_3;
	// Lower and upper target boxes, mapped in queryUserInfo and saveSet to the server keys
	// lowFasting/highFasting (1), lowAc/highAc (2) and lowPc/highPc (3).
	private EditText bottom_blood1, bottom_blood2, bottom_blood3, high_blood1,
			high_blood2, high_blood3;
	// Snapshot of the six targets as loaded, each formatted to one decimal with Locale.US. The
	// exit paths compare the box texts against these strings to decide whether checkData can be
	// skipped.
	private String b_blood1, b_blood2, b_blood3, h_blood1, h_blood2, h_blood3;
	private ImageView img_mback;
	private ScrollView scrollview;
	// Nickname as loaded; after a successful save a "send_name" broadcast goes out when this is
	// null or differs from the current name.
	private String OldName;
	// Raw values that go to the server and to the cached entity. durationNum uses "-3" and "-6"
	// for the short durations and a plain year count otherwise. sex holds the picker's display
	// text, and the three Num counts are decimal strings.
	private String ageNum, weightNum, heightNum, sex, durationNum, medNum,
			insulinNum, complicationNum, otherNum;
	// Request codes for startActivityForResult, matched again in onActivityResult, so each must
	// stay distinct.
	private int INTENT_SET_USERNAME = 0, INTENT_SET_HEIGHT = 10,
			INTENT_SET_WEIGHT = 20, INTENT_SET_OTHERS = 30,
			INTENT_SET_MEDICINE = 40, INTENT_SET_INSULIN = 50,
			INTENT_SET_COMPLICATION = 60;
	// Becomes true only when the profile callback receives no status; from then on both exit paths
	// finish without saving.
	private boolean isWifi;

	// Supplies the screen width and height that every picker dialog is constructed with.
	private MyApp myApp;

	/**
	 * 初始化UI
	 */
	private void initViews() {
		myApp = (MyApp) getApplication();
		tv_record = (TextView) findViewById(R.id.tv_record);
		img_mback = (ImageView) findViewById(R.id.img_mback);
		img_mback.setOnClickListener(bOnClickListener);
		rl_setaccount = (RelativeLayout) findViewById(R.id.rl_setaccount);
		rl_setaccount.setOnClickListener(bOnClickListener);
		rl_setuserinfo = (RelativeLayout) findViewById(R.id.rl_setuserinfo);
		rl_setuserinfo.setOnClickListener(bOnClickListener);
		rl_setbasic = (RelativeLayout) findViewById(R.id.rl_setbasic);
		rl_setbasic.setOnClickListener(bOnClickListener);
		rl_set_height = (RelativeLayout) findViewById(R.id.rl_set_height);
		rl_set_height.setOnClickListener(bOnClickListener);
		rl_set_weight = (RelativeLayout) findViewById(R.id.rl_set_weight);
		rl_set_weight.setOnClickListener(bOnClickListener);
		rl_set_type = (RelativeLayout) findViewById(R.id.rl_set_type);
		rl_set_type.setOnClickListener(bOnClickListener);
		rl_set_age = (RelativeLayout) findViewById(R.id.rl_set_age);
		rl_set_age.setOnClickListener(bOnClickListener);
		rl_set_medicine = (RelativeLayout) findViewById(R.id.rl_set_medicine);
		rl_set_medicine.setOnClickListener(bOnClickListener);
		rl_set_insulin = (RelativeLayout) findViewById(R.id.rl_set_insulin);
		rl_set_insulin.setOnClickListener(bOnClickListener);
		rl_set_complication = (RelativeLayout) findViewById(R.id.rl_set_complication);
		rl_set_complication.setOnClickListener(bOnClickListener);
		rl_set_others = (RelativeLayout) findViewById(R.id.rl_set_others);
		rl_set_others.setOnClickListener(bOnClickListener);
		rl_set_glucose = (RelativeLayout) findViewById(R.id.rl_set_glucose);
		rl_set_glucose.setOnClickListener(bOnClickListener);
		rl_set_fat = (RelativeLayout) findViewById(R.id.rl_set_fat);
		rl_set_fat.setOnClickListener(bOnClickListener);
		rl_set_assay = (RelativeLayout) findViewById(R.id.rl_set_assay);
		rl_set_assay.setOnClickListener(bOnClickListener);

		tv_name = (TextView) findViewById(R.id.tv_username);
		tv_userinfo = (TextView) findViewById(R.id.tv_userinfo);
		tv_agebasic = (TextView) findViewById(R.id.tv_agebasic);
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_bmi = (TextView) findViewById(R.id.tv_bmi);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_medicine = (TextView) findViewById(R.id.tv_medicine);
		tv_insulin = (TextView) findViewById(R.id.tv_insulin);
		tv_complication = (TextView) findViewById(R.id.tv_complication);
		tv_others = (TextView) findViewById(R.id.tv_others);
		tv_glucose = (TextView) findViewById(R.id.tv_glucose);
		basic_infor = (TextView) findViewById(R.id.basic_infor);
		control_plan = (TextView) findViewById(R.id.control_plan);
		diabetes_infor = (TextView) findViewById(R.id.diabetes_infor);

		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		ll_3 = (LinearLayout) findViewById(R.id.ll_3);

		basic_infor.setOnClickListener(bOnClickListener);
		control_plan.setOnClickListener(bOnClickListener);
		diabetes_infor.setOnClickListener(bOnClickListener);
		bottom_blood1 = (EditText) findViewById(R.id.bottom_blood1);
		bottom_blood2 = (EditText) findViewById(R.id.bottom_blood2);
		bottom_blood3 = (EditText) findViewById(R.id.bottom_blood3);
		high_blood1 = (EditText) findViewById(R.id.high_blood1);
		high_blood2 = (EditText) findViewById(R.id.high_blood2);
		high_blood3 = (EditText) findViewById(R.id.high_blood3);

		scrollview = (ScrollView) findViewById(R.id.scrollview);
		// Hides the soft keyboard when a touch starts on the scroll view. It returns false so the
		// ScrollView still receives the event and can scroll; the focus and token checks skip the
		// call when nothing holds focus.
		scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN
						&& getCurrentFocus() != null
						&& getCurrentFocus().getWindowToken() != null) {
					InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

		// Runs after every view is bound, because the response callback writes into those views.
		queryUserInfo();

	}

	View.OnClickListener bOnClickListener = new View.OnClickListener() {

		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.img_mback:
				// The exit path used by the back icon; onKeyDown repeats the same steps for the
				// back key. An empty nickname blocks leaving with a toast.
				if (isWifi) {
					finish();
				} else {
					if (!StringUtil.isNotNull(tv_name.getText().toString())) {
						NormalUtil.showToast(mBaseActivity,
								R.string.reg_name_null);
					} else {
						// Compares raw text exactly. A loaded 4.4 is shown as "4.4", so typing
						// "4.40" counts as a change and sends the form through checkData, while
						// untouched boxes save directly.
						if (b_blood1.equals(bottom_blood1.getText().toString())
								&& b_blood2.equals(bottom_blood2.getText()
										.toString())
								&& b_blood3.equals(bottom_blood3.getText()
										.toString())
								&& h_blood1.equals(high_blood1.getText()
										.toString())
								&& h_blood2.equals(high_blood2.getText()
										.toString())
								&& h_blood3.equals(high_blood3.getText()
										.toString())) {

							saveSet();

						} else {

							try {
								// checkData parses the boxes with Double.parseDouble, so text such
								// as "4..4" throws here and only the invalid-value dialog is
								// shown.
								checkData();
							} catch (NumberFormatException e) {
								showMydialog2("血糖取值不正确");
							}

						}
					}
				}
				break;
			// Tab switch: the chosen label gets the first color and the other two the second.
			// basic shows ll_1, diabetes shows ll_3 and control plan shows ll_2, so panel numbers
			// do not follow tab order.
			case R.id.basic_infor:
				MobclickAgent.onEvent(SettingInfoActivity.this, "Person_Info");
				basic_infor.setTextColor(0xff67a751);
				control_plan.setTextColor(0xff7e7e7e);
				diabetes_infor.setTextColor(0xff7e7e7e);
				ll_1.setVisibility(View.VISIBLE);
				ll_2.setVisibility(View.GONE);
				ll_3.setVisibility(View.GONE);
				break;
			case R.id.diabetes_infor:
				MobclickAgent.onEvent(SettingInfoActivity.this, "Person_Info");
				diabetes_infor.setTextColor(0xff67a751);
				basic_infor.setTextColor(0xff7e7e7e);
				control_plan.setTextColor(0xff7e7e7e);
				ll_2.setVisibility(View.GONE);
				ll_3.setVisibility(View.VISIBLE);
				ll_1.setVisibility(View.GONE);
				break;
			case R.id.control_plan:
				MobclickAgent.onEvent(SettingInfoActivity.this, "Person_Info");
				control_plan.setTextColor(0xff67a751);
				basic_infor.setTextColor(0xff7e7e7e);
				diabetes_infor.setTextColor(0xff7e7e7e);
				ll_3.setVisibility(View.GONE);
				ll_2.setVisibility(View.VISIBLE);
				ll_1.setVisibility(View.GONE);
				break;
			case R.id.rl_setaccount:
				// Opens the text editor seeded with the current nickname; the edited text comes
				// back as the "userresult" extra.
				Intent intent1 = new Intent(mBaseActivity, RegUserInfoItem.class);
				intent1.putExtra("userinfo", tv_name.getText().toString());
				intent1.putExtra("title", "昵称");
				startActivityForResult(intent1, INTENT_SET_USERNAME);

				break;
			case R.id.rl_setuserinfo:
				// The sex picker stores its display text in the field, and saveData later turns
				// the male label into "1" and anything else into "0".
				AmountSetSexDialog amDialog3 = new AmountSetSexDialog(
						SettingInfoActivity.this,
						new AmountSetSexDialog.PrioListenerSetSex() {
							public void refreshTimeUIType(String amount) {
								sex = amount;
								tv_userinfo.setText(amount);
							}
						}, myApp.widthPixels, myApp.highPixels);
				Window window3 = amDialog3.getWindow();
				window3.setGravity(Gravity.BOTTOM);
				window3.setWindowAnimations(R.style.dialogstyle);
				amDialog3.setCancelable(true);
				amDialog3.show();

				break;
			case R.id.rl_setbasic:
				// The age picker is seeded with ageNum and stores the bare number, while the view
				// adds the years suffix.
				AmountSetDialog2 amDialog2 = new AmountSetDialog2(
						SettingInfoActivity.this,
						new AmountSetDialog2.PrioListenerSet2() {
							public void refreshTimeUI2(String amount) {
								tv_agebasic.setText(amount + "岁");
								ageNum = amount;
							}
						}, myApp.widthPixels, myApp.highPixels, ageNum);

				Window window2 = amDialog2.getWindow();
				window2.setGravity(Gravity.BOTTOM);
				window2.setWindowAnimations(R.style.dialogstyle);
				amDialog2.setCancelable(true);
				amDialog2.show();

				break;
			case R.id.rl_set_height:

				// 设置身高Dialog
				AmountSetHighDialog setHigh = new AmountSetHighDialog(
						SettingInfoActivity.this,
						new AmountSetHighDialog.PrioListenerSetHigh() {
							public void refreshTimeUI(String amount) {

								tv_height.setText(amount + "cm");
								heightNum = amount;
								// BMI is kg divided by the square of height in metres (cm / 100).
								// For example 70 kg and 175 cm gives 70 / (1.75 × 1.75) = 22.857,
								// shown as "22.9" in the normal color; values below 18.5 or at
								// least 24 turn red. The same block appears in the weight listener
								// and in queryUserInfo and must be kept in step with them.
								if (!TextUtils.isEmpty(weightNum) && !TextUtils.isEmpty(heightNum)) {
									double BMI = Double.parseDouble(weightNum)
											/ ((Double.parseDouble(heightNum) / 100) * (Double
													.parseDouble(heightNum) / 100));

									tv_bmi.setText(String.format("%.1f", BMI));
									if (BMI < 18.5 || BMI >= 24) {
										tv_bmi.setTextColor(Color.RED);
									} else {
										tv_bmi.setTextColor(getResources()
												.getColor(R.color.black1));
									}
								} else {
									tv_bmi.setText("");
								}

							}
						}, myApp.widthPixels, myApp.highPixels, heightNum);

				Window windowHigh = setHigh.getWindow();
				windowHigh.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
				windowHigh.setWindowAnimations(R.style.dialogstyle); // 添加动画
				setHigh.setCancelable(true);
				setHigh.show();

				break;

			case R.id.rl_set_weight:
				// 设置体重
				AmountSetWeightDialog setWeight = new AmountSetWeightDialog(
						SettingInfoActivity.this,
						new AmountSetWeightDialog.PrioListenerSetWeight() {
							public void refreshTimeUI(String amount) {
								tv_weight.setText(amount + "Kg");
								weightNum = amount;
								// Recomputes BMI with the new weight. For example 50 kg at 165 cm
								// gives 50 / 2.7225 = 18.37, shown as "18.4" in red because it is
								// below 18.5. If the height is still unknown, the BMI text is
								// cleared.
								if (!TextUtils.isEmpty(weightNum) && !TextUtils.isEmpty(heightNum)) {
									double BMI = Double.parseDouble(weightNum)
											/ ((Double.parseDouble(heightNum) / 100) * (Double
													.parseDouble(heightNum) / 100));
									tv_bmi.setText(String.format("%.1f", BMI));
									if (BMI < 18.5 || BMI >= 24) {
										tv_bmi.setTextColor(Color.RED);
									} else {
										tv_bmi.setTextColor(getResources()
												.getColor(R.color.black1));
									}
								} else {
									tv_bmi.setText("");
								}

							}

						}, myApp.widthPixels, myApp.highPixels, weightNum);
				Window windowWeight = setWeight.getWindow();
				windowWeight.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
				windowWeight.setWindowAnimations(R.style.dialogstyle); // 添加动画
				setWeight.setCancelable(true);
				setWeight.show();

				break;

			case R.id.rl_set_type:

				// The label order matches the type codes 1 to 4 used by queryUserInfo and saveSet;
				// the listener receives an index into this array.
				final String[] str = new String[] { "1型", "2型", "妊娠型", "其它类型" };
				AmountSetTypeDialog amDialog1 = new AmountSetTypeDialog(
						SettingInfoActivity.this, str,
						new AmountSetTypeDialog.PrioListenerSetType() {
							public void refreshTimeUIType(int i) {

								tv_type.setText(str[i]);
							}
						}, myApp.widthPixels, myApp.highPixels);

				Window window1 = amDialog1.getWindow();
				window1.setGravity(Gravity.BOTTOM);
				window1.setWindowAnimations(R.style.dialogstyle);
				amDialog1.setCancelable(true);
				amDialog1.show();

				break;
			case R.id.rl_set_age:
				AmountSetDialog amDialog = new AmountSetDialog(
						SettingInfoActivity.this,
						new AmountSetDialog.PrioListenerSet() {

							public void refreshTimeUI(String amount) {
								// Maps the two short-duration labels to the codes "-6" and "-3",
								// which queryUserInfo decodes the same way; any other amount is a
								// year count. This picker is opened without an initial value.
								if (amount.equals("半年")) {
									tv_age.setText("半年");
									durationNum = "-6";
								} else if (amount.equals("3个月")) {
									tv_age.setText("3个月");
									durationNum = "-3";
								} else {

									tv_age.setText(amount + "年");
									durationNum = amount;
								}

							}
						}, myApp.widthPixels, myApp.highPixels, null);

				Window window = amDialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.dialogstyle);
				amDialog.setCancelable(true);
				amDialog.show();

				break;
			case R.id.rl_set_medicine:
				// These child screens return their counts in the "Medication", "Insulin" and
				// "Complication" extras, read in onActivityResult.
				Intent intent2 = new Intent(mBaseActivity,
						RegUserInfoMedicine.class);
				startActivityForResult(intent2, INTENT_SET_MEDICINE);

				break;
			case R.id.rl_set_insulin:
				Intent intent3 = new Intent(mBaseActivity,
						RegUserInsulinMedicine.class);
				startActivityForResult(intent3, INTENT_SET_INSULIN);

				break;
			case R.id.rl_set_complication:
				Intent intent4 = new Intent(mBaseActivity,
						RegUserComplication.class);
				startActivityForResult(intent4, INTENT_SET_COMPLICATION);

				break;
			// 其他疾病
			case R.id.rl_set_others:

				Intent intent5 = new Intent(mBaseActivity,
						RegUserInfoItem.class);
				// The placeholder is passed as empty text so the editor does not open with it
				// prefilled.
				if (tv_others.getText().toString().equals("待完善")) {
					intent5.putExtra("userinfo", "");
				} else {
					intent5.putExtra("userinfo", tv_others.getText().toString());
				}
				intent5.putExtra("title", "其他疾病");
				startActivityForResult(intent5, INTENT_SET_OTHERS);
				break;
			case R.id.rl_set_glucose:
				// 设置糖化血红蛋白
				GlucoseDialog GDialog = new GlucoseDialog(
						SettingInfoActivity.this,
						new GlucoseDialog.PrioListenerGlucose() {
							public void refreshGlucose(String glucose) {
								tv_glucose.setText(glucose);

							}

						}, myApp.widthPixels, myApp.highPixels);

				Window windowG = GDialog.getWindow();
				windowG.setGravity(Gravity.BOTTOM);
				windowG.setWindowAnimations(R.style.dialogstyle);
				GDialog.setCancelable(true);
				GDialog.show();

				break;

			case R.id.rl_set_fat:
				// The blood-fat and assay screens are started without a request code, so nothing
				// comes back to this form.
				Intent intentfat = new Intent(mBaseActivity,
						BooldFatActivity.class);
				startActivity(intentfat);
				break;
			case R.id.rl_set_assay:
				Intent assayitent = new Intent(mBaseActivity,
						AssayListActivity.class);
				startActivity(assayitent);

				break;

			default:

				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results with RESULT_OK are handled, and each request code is checked separately.
		if (resultCode == RESULT_OK) {
			// 昵称
			if (requestCode == INTENT_SET_USERNAME) {
				String bindname = data.getStringExtra("userresult");
				tv_name.setText(bindname);

			}

			if (requestCode == INTENT_SET_OTHERS) {
				String bindname = data.getStringExtra("userresult");
				tv_others.setText(bindname);
				// Resets the color because the placeholder state sets this view red.
				tv_others.setTextColor(getResources().getColor(R.color.gray4));

			}
			// 用药

			if (requestCode == INTENT_SET_MEDICINE) {
				medNum = data.getStringExtra("Medication");
				// A count of "0" shows the placeholder in red; any other count shows the
				// recorded-count text in black1. The insulin and complication branches follow the
				// same rule.
				if (medNum.equals("0")) {
					tv_medicine.setText("待完善");
					tv_medicine.setTextColor(Color.RED);
				} else {
					tv_medicine.setText("已记录" + medNum + "种");
					tv_medicine.setTextColor(getResources().getColor(
							R.color.black1));
				}
			}

			// 胰岛素
			if (requestCode == INTENT_SET_INSULIN) {
				insulinNum = data.getStringExtra("Insulin");
				if (insulinNum.equals("0")) {
					tv_insulin.setText("待完善");
					tv_insulin.setTextColor(Color.RED);
				} else {
					tv_insulin.setText("已记录" + insulinNum + "种");
					tv_insulin.setTextColor(getResources().getColor(
							R.color.black1));
				}
			}

			// 并发症
			if (requestCode == INTENT_SET_COMPLICATION) {
				complicationNum = data.getStringExtra("Complication");
				if (complicationNum.equals("0")) {
					tv_complication.setText("待完善");
					tv_complication.setTextColor(Color.RED);
				} else {
					tv_complication.setText("已记录" + complicationNum + "种");
					tv_complication.setTextColor(getResources().getColor(
							R.color.black1));
				}
			}

		}
	}

	// Shows the loading view, posts the uid and walks the response as nested maps (data, then
	// userInfo, then bgStandard). Each level is checked with containsKey and instanceof, and a
	// level that fails is skipped without a message.
	public void queryUserInfo() {
		showLoadingView(this);
		try {
			AjaxCallBack callBack = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					// 判断返回类型
					if (sta == null) {
						Toast.makeText(mBaseActivity, "当前网络不可用", Toast.LENGTH_SHORT).show();
						isWifi = true;
						dismissLoadingView();
					} else {
						JsonUtil jsonUtil = new JsonUtil();
						Object object = jsonUtil.initJson(sta
								.getContentAsString());

						if (object instanceof HashMap) {
							@SuppressWarnings("unchecked")
							Map<String, Object> map = (HashMap<String, Object>) object;

							if (map.containsKey("data")
									&& map.get("data") instanceof HashMap) {
								@SuppressWarnings("unchecked")
								Map<String, Object> map1 = (HashMap<String, Object>) map
										.get("data");

								if (map1.containsKey("userInfo")
										&& map1.get("userInfo") instanceof HashMap) {
									@SuppressWarnings("unchecked")
									Map<String, Object> map2 = (HashMap<String, Object>) map1
											.get("userInfo");

									if (map2.containsKey("bgStandard")
											&& map2.get("bgStandard") instanceof HashMap) {
										@SuppressWarnings("unchecked")
										Map<String, Object> map3 = (HashMap<String, Object>) map2
												.get("bgStandard");

										// Formatting with Locale.US keeps a dot as the decimal
										// mark and turns "5" into "5.0". The same string becomes
										// both the snapshot and the box text, so an untouched box
										// matches exactly on exit.
										b_blood1 = String.format(Locale.US, "%.1f",
												Double.parseDouble(map3
														.get("lowFasting")
														.toString()));
										b_blood2 = String.format(Locale.US, "%.1f",
												Double.parseDouble(map3
														.get("lowAc")
														.toString()));
										b_blood3 = String.format(Locale.US, "%.1f",
												Double.parseDouble(map3
														.get("lowPc")
														.toString()));
										h_blood1 = String.format(Locale.US, "%.1f",
												Double.parseDouble(map3
														.get("highFasting")
														.toString()));
										h_blood2 = String.format(Locale.US, "%.1f",
												Double.parseDouble(map3
														.get("highAc")
														.toString()));
										h_blood3 = String.format(Locale.US, "%.1f",
												Double.parseDouble(map3
														.get("highPc")
														.toString()));
										bottom_blood1.setText(b_blood1);
										// Only the first box gets its cursor moved to the end of
										// the text.
										bottom_blood1.setSelection(bottom_blood1
												.getText().length());
										bottom_blood2.setText(b_blood2);
										bottom_blood3.setText(b_blood3);
										high_blood1.setText(h_blood1);
										high_blood2.setText(h_blood2);
										high_blood3.setText(h_blood3);
									}
									// 昵称
									if (!map2.get("nickname").toString()
											.equals("null")) {

										OldName = map2.get("nickname")
												.toString();
										tv_name.setText(OldName);
									}

									// 4 糖化血红蛋白
									if (!map2.get("hba1c").toString()
											.equals("null")) {
										tv_glucose.setText(map2.get("hba1c")
												.toString() + "%");
									} else {
										tv_glucose.setTextColor(Color.RED);
										tv_glucose.setText("待完善");
									}

									// 5 性别
									String sex = map2.get("sex").toString();
									if (sex != null && sex.length() > 0) {
										if (sex.equals("1")) {
											tv_userinfo.setText("男");
										} else {

											tv_userinfo.setText("女");
										}
									}

									// 年龄
									if (!map2.get("age").toString()
											.equals("null")) {

										ageNum = map2.get("age").toString();
										tv_agebasic.setText(ageNum + "岁");
									}

									// 身高
									if (!map2.get("height").toString()
											.equals("null")) {
										heightNum = map2.get("height")
												.toString();

										tv_height.setText(heightNum + "cm");
									}

									// 体重
									if (!map2.get("weight").toString()
											.equals("null")) {
										weightNum = map2.get("weight")
												.toString();

										tv_weight.setText(weightNum + "Kg");
									}
									// Runs the same BMI rule as the pickers on the loaded values,
									// clearing the text when either value is missing.
									if (!TextUtils.isEmpty(weightNum) && !TextUtils.isEmpty(heightNum)) {
										double BMI = Double
												.parseDouble(weightNum)
												/ ((Double
														.parseDouble(heightNum) / 100) * (Double
														.parseDouble(heightNum) / 100));
										tv_bmi.setText(String
												.format("%.1f", BMI));

										if (BMI < 18.5 || BMI >= 24) {
											tv_bmi.setTextColor(Color.RED);
										} else {
											tv_bmi.setTextColor(getResources()
													.getColor(R.color.black1));
										}
									} else {
										tv_bmi.setText("");
									}

									// 6 糖尿病类型
									String type = map2.get("diabetestype")
											.toString();
									if (type != null) {
										if (type.equals("1")) {
											tv_type.setText("1型");
										} else if (type.equals("2")) {
											tv_type.setText("2型");
										} else if (type.equals("3")) {
											tv_type.setText("妊娠型");
										} else {
											tv_type.setText("其它类型");
										}

									}

									// 6 患病时长
									if (!map2.get("diabetesduration").toString()
											.equals("null")) {

										// For example, a stored "-6" shows the half-year label,
										// and "5" shows "5" with the years suffix.
										durationNum = map2.get("diabetesduration")
												.toString();
										// Duration codes: "-3" means three months and "-6" half a
										// year; any other value is a number of years. The duration
										// dialog listener writes the same codes back into durationNum.
										if (durationNum.equals("-3")) {
											tv_age.setText("3个月");
										} else if (durationNum.equals("-6")) {
											tv_age.setText("半年");
										} else {
											tv_age.setText(durationNum + "年");
										}
									}

									// 7 用药情况
									if (map2.containsKey("medications")
											&& map2.get("medications") instanceof ArrayList) {

										@SuppressWarnings("unchecked")
										ArrayList<String> arrayList = (ArrayList<String>) map2
												.get("medications");
										medNum = arrayList.size() + "";
										if (medNum.equals("0")) {
											tv_medicine.setText("待完善");
											tv_medicine.setTextColor(Color.RED);
										} else {
											tv_medicine.setText("已记录" + medNum
													+ "种");
											tv_medicine.setTextColor(getResources().getColor(R.color.black1));
										}

									} else {
										tv_medicine.setText("待完善");
										tv_medicine.setTextColor(Color.RED);
									}

									// 8 胰岛素

									if (map2.containsKey("insulins")
											&& map2.get("insulins") instanceof ArrayList) {
										@SuppressWarnings("unchecked")
										ArrayList<String> arrayList = (ArrayList<String>) map2
												.get("insulins");
										insulinNum = arrayList.size() + "";
										if (insulinNum.equals("0")) {
											tv_insulin.setText("待完善");
											tv_insulin.setTextColor(Color.RED);
										} else {
											tv_insulin.setText("已记录"
													+ insulinNum + "种");
											tv_insulin.setTextColor(getResources().getColor(R.color.black1));
										}

									} else {
										tv_insulin.setText("待完善");
										tv_insulin.setTextColor(Color.RED);
									}

									// 9并发症

									if (map2.containsKey("complications")
											&& map2.get("complications") instanceof ArrayList) {
										@SuppressWarnings("unchecked")
										ArrayList<String> arrayList = (ArrayList<String>) map2
												.get("complications");
										complicationNum = arrayList.size()
												+ "";
										if (complicationNum.equals("0")) {
											tv_complication.setText("待完善");
											tv_complication
													.setTextColor(Color.RED);
										} else {

											tv_complication.setText("已记录"
													+ complicationNum + "种");
											
											tv_complication.setTextColor(getResources().getColor(R.color.black1));
										}

									} else {
										tv_complication.setText("待完善");
										tv_complication.setTextColor(Color.RED);
									}

									// 10其他疾病

									if (!map2.get("otherdiseases").toString()
											.equals("null")
											&& !map2.get("otherdiseases")
													.toString().trim()
													.equals("")) {
										otherNum = map2.get("otherdiseases")
												.toString();

										tv_others.setText(otherNum);
									} else {
										tv_others.setText("待完善");
										tv_others.setTextColor(Color.RED);
									}

									// 最近修改记录
									if (map2.containsKey("updateRecord")
											&& map2.get("updateRecord") instanceof ArrayList
											&& !((ArrayList<?>) map2.get("updateRecord")).isEmpty()) {

										@SuppressWarnings("unchecked")
										ArrayList<HashMap<String, Object>> hashMaps = (ArrayList<HashMap<String, Object>>) map2
												.get("updateRecord");

										if ("2".equals(hashMaps.get(0)
												.get("type").toString())) {
											tv_record.setText(hashMaps.get(0)
													.get("nickName")
													.toString()
													+ "于"
													+ getTimeNow(hashMaps
															.get(0)
															.get("recordTime")
															.toString())
													+ "进行过修改");
										} else {

											tv_record.setText("你于"
													+ getTimeNow(hashMaps.get(0)
															.get("recordTime")
															.toString())
													+ "进行过修改");
										}
									}
								}
							}

							// The loading view is dismissed only after all fields have been
							// written.
							dismissLoadingView();
						} else {
							dismissLoadingView();
							Toast.makeText(mBaseActivity, "无数据", Toast.LENGTH_SHORT).show();
						}
					}

				}
			};
			// The uid comes from the cached login entity; any exception while building or sending
			// the request is printed and swallowed.
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", Long.toString((RongYunUtil
					.getCurrentLoginReponseEntity(this).getUserinfo().getUid())));
			FastHttp.ajax(
					"https://service.example/interfaces/user/searchUserDetailedInfo",
					map, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 保存数据

	private void saveSet() {

		// Builds the update form from the views and fields. Each target box is trimmed, parsed and
		// re-formatted to one decimal with Locale.US, so " 5 " is sent as "5.0".
		showLoadingView(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(
				this).getUserinfo().getUid()));
		map.put("nickname", tv_name.getText().toString());
		map.put("age", ageNum);
		String genderId = "";
		// "1" is sent only when the label reads male; any other text, including an empty label,
		// sends "0".
		if (tv_userinfo.getText().toString().equals("男")) {
			genderId = "1";
			map.put("sex", genderId);
		} else {
			genderId = "0";
			map.put("sex", genderId);
		}
		// Reverses the label-to-code mapping used in queryUserInfo, with 4 for every label outside
		// the first three.
		int typeId = 1;
		if (tv_type.getText().toString().equals("1型"))
			typeId = 1;
		else if (tv_type.getText().toString().equals("2型"))
			typeId = 2;
		else if (tv_type.getText().toString().equals("妊娠型"))
			typeId = 3;
		else
			typeId = 4;
		map.put("diabetestype", typeId + "");
		map.put("lowFasting", String.format(Locale.US, "%.1f",
				Double.parseDouble(bottom_blood1.getText().toString().trim())));
		map.put("lowAc", String.format(Locale.US, "%.1f",
				Double.parseDouble(bottom_blood2.getText().toString().trim())));
		map.put("lowPc", String.format(Locale.US, "%.1f",
				Double.parseDouble(bottom_blood3.getText().toString().trim())));
		map.put("highFasting", String.format(Locale.US, "%.1f",
				Double.parseDouble(high_blood1.getText().toString().trim())));
		map.put("highAc", String.format(Locale.US, "%.1f",
				Double.parseDouble(high_blood2.getText().toString().trim())));
		map.put("highPc", String.format(Locale.US, "%.1f",
				Double.parseDouble(high_blood3.getText().toString().trim())));
		// Duration, height and weight are put in the map as they are, including null when they
		// were never loaded or picked.
		map.put("diabetesduration", durationNum);
		map.put("height", heightNum);
		map.put("weight", weightNum);

		// The placeholder is sent as an empty string; otherwise the part before the first "%" is
		// sent, so "6.5%" becomes "6.5" and the view is set to black1.
		gluco = tv_glucose.getText().toString();
		if (gluco.equals("待完善")) {
			gluco = "";
		} else {
			tv_glucose.setTextColor(getResources().getColor(R.color.black1));
			String[] spStr = gluco.split("%");
			gluco = spStr[0];
		}
		if (gluco != null) {
			map.put("hba1c", gluco);
			// The medication value is the displayed text, such as the recorded-count label or the
			// placeholder, not the medNum count.
			map.put("medication", tv_medicine.getText().toString());
			if (!tv_others.getText().toString().equals("待完善")) {
				map.put("otherdisease", tv_others.getText().toString());
			}
			Log.i("clock", map.toString());
			HttpClientUtil.doPost(this,
					"https://service.example/interfaces/user/updateUser", map,
					new HttpClientUtil.HttpCallBack() {

						@Override
						public void callBack(String sta) {

							// With no response, only the loading view is dismissed. With state
							// true, the stored nickname in the "RCIM" preferences is updated when
							// it differs, the broadcasts are sent and saveData finishes the
							// screen. With state false, the server's msg is toasted and the screen
							// finishes without touching local data.
							if (sta != null) {

								JSONObject json = JSONObject.parseObject(sta);
								if (json.getBooleanValue("state")) {
									SharedPreferences sharedPreferences = getSharedPreferences(
											"RCIM", Context.MODE_PRIVATE);
									String name = sharedPreferences.getString(
											"nickName", "昵称");
									if (!name.equals(tv_name.getText()
											.toString())) {
										SharedPreferences.Editor editor = sharedPreferences.edit();
										editor.putString("nickName", tv_name
												.getText().toString());
										editor.commit();

										Intent intent = new Intent();

										sendBroadcast(intent);
									}

									// This comparison is against the name as loaded, not the
									// preference value checked above, so both broadcasts can fire
									// on the same save.
									if (OldName == null || !OldName.equals(tv_name.getText()
											.toString())) {
										Intent intent = new Intent("send_name");
										sendBroadcast(intent);
									}													 
									// 更新本地用户信息

									saveData();									

								} else {
										NormalUtil.showToast(mBaseActivity,json.getString("msg"));	
										finish();
								}
							}
							dismissLoadingView();
						}
					});
		} else {
			NormalUtil.showToast(mBaseActivity,"糖化血红蛋白不能为空");	
		}

	}

	// Fetches only the glucose standard and refreshes the six snapshot strings; the boxes
	// themselves are not changed, so the comparison on exit then runs against these new values.
	public void querySugarcontro() {
		try {
			AjaxCallBack callBack = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					// 判断返回类型
					if (sta != null) {
						JsonUtil jsonUtil = new JsonUtil();
						Object object = jsonUtil.initJson(sta
								.getContentAsString());

						if (object instanceof HashMap) {
							@SuppressWarnings("unchecked")
							Map<String, Object> map = (HashMap<String, Object>) object;

							if (map.containsKey("data")
									&& map.get("data") instanceof HashMap) {
								@SuppressWarnings("unchecked")
								Map<String, Object> map3 = (HashMap<String, Object>) map
										.get("data");

								b_blood1 = String.format(Locale.US, "%.1f", Double
										.parseDouble(map3.get("lowFasting")
												.toString()));
								b_blood2 = String
										.format(Locale.US, "%.1f", Double
												.parseDouble(map3.get("lowAc")
														.toString()));
								b_blood3 = String
										.format(Locale.US, "%.1f", Double
												.parseDouble(map3.get("lowPc")
														.toString()));
								h_blood1 = String
										.format(Locale.US,
												"%.1f",
												Double.parseDouble(map3.get(
														"highFasting")
														.toString()));
								h_blood2 = String.format(Locale.US, "%.1f", Double
										.parseDouble(map3.get("highAc")
												.toString()));
								h_blood3 = String.format(Locale.US, "%.1f", Double
										.parseDouble(map3.get("highPc")
												.toString()));
							}

						} else {
							Toast.makeText(mBaseActivity, "无数据", Toast.LENGTH_SHORT).show();
						}

					}

				}
			};
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", Long.toString((RongYunUtil
					.getCurrentLoginReponseEntity(this).getUserinfo().getUid())));
			FastHttp
					.ajax(
							"https://service.example/interfaces/standard/searchBgStandardByUid",
							map, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 判断空跟点击事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats the back-icon exit path for the back key. Every key, including back, returns
		// false from here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isWifi) {
				finish();
			} else if (!StringUtil.isNotNull(tv_name.getText().toString())) {
				NormalUtil.showToast(mBaseActivity, R.string.reg_name_null);
			} else {
				if (b_blood1.equals(bottom_blood1.getText().toString())
						&& b_blood2.equals(bottom_blood2.getText().toString())
						&& b_blood3.equals(bottom_blood3.getText().toString())
						&& h_blood1.equals(high_blood1.getText().toString())
						&& h_blood2.equals(high_blood2.getText().toString())
						&& h_blood3.equals(high_blood3.getText().toString())) {
					saveSet();
				} else {
					try {
						checkData();
					} catch (NumberFormatException e) {
						showMydialog2("血糖取值不正确");
					}
				}
			}
		}
		return false;
	}

	// Confirmation for targets outside the fixed ranges: the positive button saves anyway, and the
	// negative one switches to the control-plan tab through performClick so the user can edit.
	private void showMydialog1(String clues) {
		MyDialog.Builder bu = new MyDialog.Builder(this, clues, null, 13);
		bu.setPositiveButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				saveSet();
				dialog.dismiss();
			}
		}).setNegativeButton(new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				control_plan.performClick();
				arg0.dismiss();
			}
		}).create().show();
	}

	// 判断是否符合计划
	private void checkData() {

		// Validation runs in three stages. First, each lower/upper pair must be filled in as
		// judged by StringUtil.isNotNull, and the message names every group with a missing value.
		// Next, any pair whose lower value is above its upper value is reported. Last, the ranges
		// are checked against fixed bounds: fasting 4.0 to 7.0, before meal 4.4 to 7.0 and after
		// meal 4.4 to 10.0.
		if (StringUtil.isNotNull(bottom_blood1.getText().toString().trim())
				&& StringUtil.isNotNull(high_blood1.getText().toString().trim())) {
			if (StringUtil.isNotNull(bottom_blood2.getText().toString().trim())
					&& StringUtil.isNotNull(high_blood2.getText().toString()
							.trim())) {

				if (StringUtil.isNotNull(bottom_blood3.getText().toString()
						.trim())
						&& StringUtil.isNotNull(high_blood3.getText()
								.toString().trim())) {

					// Inverted pairs are tested from all three down to single pairs, so the first
					// match is the fullest message. For example, fasting 8.0/6.0 and after-meal
					// 12/9 with a valid before-meal pair fails the all-three and
					// fasting-plus-before tests, then matches fasting-plus-after.
					if (Double.parseDouble(bottom_blood1.getText().toString()
							.trim()) > Double.parseDouble(high_blood1.getText()
							.toString().trim())
							&& Double.parseDouble(bottom_blood2.getText()
									.toString().trim()) > Double
									.parseDouble(high_blood2.getText()
											.toString().trim())
							&& Double.parseDouble(bottom_blood3.getText()
									.toString().trim()) > Double
									.parseDouble(high_blood3.getText()
											.toString().trim())) {

						showMydialog2("空腹血糖取值不正确\n餐前血糖取值不正确\n餐后血糖取值不正确");

					} else if (Double.parseDouble(bottom_blood1.getText()
							.toString().trim()) > Double.parseDouble(high_blood1
							.getText().toString().trim())
							&& Double.parseDouble(bottom_blood2.getText()
									.toString().trim()) > Double
									.parseDouble(high_blood2.getText()
											.toString().trim())) {

						showMydialog2("空腹血糖取值不正确\n餐前血糖取值不正确");

					} else if (Double.parseDouble(bottom_blood1.getText()
							.toString().trim()) > Double.parseDouble(high_blood1
							.getText().toString().trim())
							&& Double.parseDouble(bottom_blood3.getText()
									.toString().trim()) > Double
									.parseDouble(high_blood3.getText()
											.toString().trim())) {

						showMydialog2("空腹血糖取值不正确\n餐后血糖取值不正确");

					} else if (Double.parseDouble(bottom_blood2.getText()
							.toString().trim()) > Double.parseDouble(high_blood2
							.getText().toString().trim())
							&& Double.parseDouble(bottom_blood3.getText()
									.toString().trim()) > Double
									.parseDouble(high_blood3.getText()
											.toString().trim())) {

						showMydialog2("餐前血糖取值不正确\n餐后血糖取值不正确");

					} else if (Double.parseDouble(bottom_blood1.getText()
							.toString().trim()) > Double.parseDouble(high_blood1
							.getText().toString().trim())) {
						Log.i("info", "11111111");

						showMydialog2("空腹血糖取值不正确");

					} else if (Double.parseDouble(bottom_blood2.getText()
							.toString().trim()) > Double.parseDouble(high_blood2
							.getText().toString().trim())) {

						showMydialog2("餐前血糖取值不正确");

					} else if (Double.parseDouble(bottom_blood3.getText()
							.toString().trim()) > Double.parseDouble(high_blood3
							.getText().toString().trim())) {

						showMydialog2("餐后血糖取值不正确");

					} else if (!(Double.parseDouble(bottom_blood1.getText()
							.toString().trim()) < 4.0)
							&& !(Double.parseDouble(high_blood1.getText()
									.toString().trim()) > 7.0)) {

						if (!(Double.parseDouble(bottom_blood2.getText()
								.toString().trim()) < 4.4)
								&& !(Double.parseDouble(high_blood2.getText()
										.toString().trim()) > 7)) {

							if (!(Double.parseDouble(bottom_blood3.getText()
									.toString().trim()) < 4.4)
									&& !(Double.parseDouble(high_blood3.getText()
											.toString().trim()) > 10)) {

								// The only path that saves without a dialog: all pairs filled,
								// none inverted and all three within their bounds.
								saveSet();

							} else {

								showMydialog1("餐后血糖超过正常范围（正常范围：4.4~10.0）");

							}

						} else if (!(Double.parseDouble(bottom_blood3.getText()
								.toString().trim()) < 4.4)
								&& !(Double.parseDouble(high_blood3.getText()
										.toString().trim()) > 10)) {
							showMydialog1("餐前血糖超过正常范围（正常范围：4.4~7.0）");

						} else {
							showMydialog1("餐前血糖超过正常范围（正常范围：4.4~7.0）"
									+ "\t\t"
									+ "餐后血糖超过正常范围（正常范围：4.4~10.0）");
						}
					} else if (!(Double.parseDouble(bottom_blood2.getText()
							.toString().trim()) < 4.4)
							&& !(Double.parseDouble(high_blood2.getText()
									.toString().trim()) > 7)) {

						if (!(Double.parseDouble(bottom_blood3.getText()
								.toString().trim()) < 4.4)
								&& !(Double.parseDouble(high_blood3.getText()
										.toString().trim()) > 10)) {
							showMydialog1("空腹血糖超过正常范围（正常范围：4.0~7.0）");
						} else {
							showMydialog1("空腹血糖超过正常范围（正常范围：4.0~7.0）"
									+ "\t\t"
									+ "餐后血糖超过正常范围（正常范围：4.4~10.0）");
						}

					} else if (!(Double.parseDouble(bottom_blood3.getText()
							.toString().trim()) < 4.4)
							&& !(Double.parseDouble(high_blood3.getText()
									.toString().trim()) > 10)) {
						showMydialog1("空腹血糖超过正常范围（正常范围：4.0~7.0）"
								+ "\t\t" + "餐前血糖超过正常范围（正常范围：4.4~7.0）");

					} else {
						showMydialog1("空腹血糖超过正常范围（正常范围：4.0~7.0）"
								+ "\t\t" + "餐前血糖超过正常范围（正常范围：4.4~7.0）"
								+ "\t\t" + "餐后血糖超过正常范围（正常范围：4.4~10.0）");
					}

					
				} else {
					showMydialog2("控糖计划中餐后血糖不能有空值");
				}

			} else if (StringUtil.isNotNull(bottom_blood3.getText().toString()
					.trim())
					&& StringUtil.isNotNull(high_blood3.getText().toString()
							.trim())) {
				showMydialog2("控糖计划中餐前血糖不能有空值");

			} else {
				showMydialog2("控糖计划中餐前血糖不能有空值" + "\n" + "控糖计划中餐后血糖不能有空值");
			}
		} else if (StringUtil.isNotNull(bottom_blood2.getText().toString()
				.trim())
				&& StringUtil.isNotNull(high_blood2.getText().toString().trim())) {

			if (StringUtil.isNotNull(bottom_blood3.getText().toString().trim())
					&& StringUtil.isNotNull(high_blood3.getText().toString()
							.trim())) {
				Log.i("info", "111112222");
				showMydialog2("控糖计划中空腹血糖不能有空值");

			} else {
				showMydialog2("控糖计划中空腹血糖不能有空值" + "\n" + "控糖计划中餐后血糖不能有空值");

			}

		} else if (StringUtil.isNotNull(bottom_blood3.getText().toString()
				.trim())
				&& StringUtil.isNotNull(high_blood3.getText().toString().trim())) {

			showMydialog2("控糖计划中空腹血糖不能有空值" + "\n" + "控糖计划中餐前血糖不能有空值");

		} else {

			showMydialog2("控糖计划中空腹血糖不能有空值" + "\n" + "控糖计划中餐前血糖不能有空值" + "\n"
					+ "控糖计划中餐后血糖不能有空值");

		}

	}

	// Information dialog with a single dismiss button; nothing is saved and no tab changes.
	private void showMydialog2(String clues) {
		MyDialog.Builder bu = new MyDialog.Builder(this, clues, null, 14);
		bu.setPositiveButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		}).create().show();
	}

	@SuppressLint("SimpleDateFormat")
	public   String getTimeNow(String date) {
		// Turns an epoch-millisecond string into a year-month-day text in the default time zone;
		// Long.parseLong throws on any non-numeric text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.format(new Date(Long.parseLong(date)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the keyboard on touches that reach the activity itself, the same check the scroll
		// view's listener makes.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		}
		return super.onTouchEvent(event);
	}

	// Copies the edited values into the cached login entity, serializes it with fastjson and
	// stores it through ShareManager before finishing. The type is stored as its display label,
	// not the numeric code, and sex changes only when the picker was used on this screen.
	private void saveData() {

		LoginReponseEntity entity = RongYunUtil
				.getCurrentLoginReponseEntity(this);
		entity.getUserinfo().setAge(ageNum);
		entity.getUserinfo().setHeight(heightNum);
		entity.getUserinfo().setWeight(weightNum);
		if (sex != null) {
			if (sex.equals("男")) {
				entity.getUserinfo().setSex("1");
			} else {
				entity.getUserinfo().setSex("0");
			}
		}
		entity.getUserinfo().setType(tv_type.getText().toString());
		entity.getUserinfo().setNickname(tv_name.getText().toString());
		entity.getUserinfo().setDiabetesduration(durationNum);
		String logData = JSONObject.toJSON(entity).toString();
		ShareManager.setAccount(this, logData);
		finish();
	}

}
