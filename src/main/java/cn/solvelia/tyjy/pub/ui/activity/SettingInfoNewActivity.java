/*
 * Shows the signed-in user's health profile, lets the user edit it, and saves it when the user
 * leaves the screen. initViews wires every row to one shared click listener, registers a receiver
 * that refreshes the avatar, and then calls queryUserInfo. The callback of queryUserInfo fills the
 * labels and the string fields that hold age, height, weight, duration, list counts and the six
 * glucose bounds. Some rows open picker dialogs that write straight into labels; others start
 * sub-screens whose results onActivityResult copies back by request code. On the back arrow or the
 * back key, saveSet builds parameters from those fields and from the label text mapped back to
 * codes, and posts them. On success, saveData updates the stored login record and closes the
 * screen.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import cn.solvelia.tyjy.pub.ui.adapter.widgets.GlucoseDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.MedMealDialog;
import cn.solvelia.tyjy.pub.ui.views.MyDialog;
import cn.solvelia.tyjy.pub.ui.widget.CircleImageView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.StringUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Several labels double as state: saveSet reads the type, sex, glucose, medicine and other-disease
 * labels back, so any text written to them must match the exact strings it compares against.
 */
@SuppressLint({ "NewApi", "ShowToast" })
public class SettingInfoNewActivity extends BaseActivity {
	// The same name goes to the analytics page-start call in onResume and the page-end call in
	// onPause, which pairs the two events for this screen.
	private final String mPageName = "SettingInfoNewActivity";
	private ImageView img_backAdd;
	private RelativeLayout rl_blood_plan;
	private RelativeLayout rl_set_assay;
	private LinearLayout rl_set_type;
	private LinearLayout rl_set_age;
	private LinearLayout rl_set_medicine;
	private LinearLayout rl_set_insulin;
	private LinearLayout rl_set_complication;
	private LinearLayout rl_set_others;
	private LinearLayout rl_set_glucose;
	private LinearLayout rl_set_fat;
	private TextView tv_type;
	private TextView tv_age;
	private TextView tv_medicine;
	private TextView tv_insulin;
	private TextView tv_complication;
	private TextView tv_others;
	private TextView tv_glucose;
	private ImageView iv_editor;
	private CircleImageView img_user;
	private MyApp myApp;
	// Diabetes duration in the form the server uses: whole years as text, or "-3" and "-6" for
	// durations under a year. queryUserInfo and the age picker set it; saveSet and saveData send
	// and store it.
	private String durationNum;
	private ScrollView scrollview;
	private TextView tv_name;
	private TextView tv_userinfo;
	private TextView tv_agebasic;
	private TextView tv_height;
	private TextView tv_weight;
	private TextView tv_bmi;
	/** 设置*/
	private int INTENT_SET = 10;
	/** 其他*/
	private int INTENT_SET_OTHERS = 30;
	// Request codes for startActivityForResult; onActivityResult tests each one in a separate if,
	// so the values must stay distinct from each other and from INTENT_SET and INTENT_SET_OTHERS.
	private int INTENT_SET_MEDICINE = 40;
	private int INTENT_SET_INSULIN = 50;
	private int INTENT_SET_COMPLICATION = 60;
	private int INTENT_SET_BLOOD = 70;
	
	// 用户信息
	private String OldName;
	// Holds the sex label text only after the profile editor returns; saveData maps "男" to "1" and
	// anything else to "0", and leaves the stored value alone while this is null.
	private String sex;
	private String ageNum;
	private String heightNum;
	private String weightNum;
	private String gluco;
	// List counts kept as decimal text; the value "0" makes the matching label show the red
	// placeholder instead of a count.
	private String medNum;
	private String insulinNum;
	private String complicationNum;
	private String otherNum;
	// The b_ fields are the lower glucose bounds (lowFasting, lowAc, lowPc) and the h_ fields the
	// upper ones, each kept as one-decimal text from the query or from the blood plan editor, and
	// sent by saveSet.
	private String b_blood1;
	private String b_blood2;
	private String b_blood3;
	private String h_blood1;
	private String h_blood2;
	private String h_blood3;
	// Text naming who last changed the glucose plan and on which day; it is built from
	// updateRecord and passed to the blood plan editor as "note".
	private String blood_note;
	// Registered in initViews and unregistered in onDestroy; onDestroy sets it to null so the
	// unregister runs at most once.
	private MyBroadcastReciver broadcastReciver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById call there reads
		// from it.
		setContentView(R.layout.activity_person_document_new);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	// Binds views and listeners, registers the avatar receiver, then starts the profile request.
	// The request runs last so every label it writes is already bound.
	private void initViews() {
		myApp = (MyApp) getApplication();
		((TextView) findViewById(R.id.tv_text)).setText("个人信息");
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(bOnClickListener);
		img_user = (CircleImageView) findViewById(R.id.img_user);
		// A failure while loading the avatar is only logged, so the rest of the setup still runs.
		try {
			RongYunUtil.getImageHead(this, img_user);
		} catch (Exception e) {
			e.printStackTrace();
		}
		iv_editor = (ImageView) findViewById(R.id.iv_editor);
		iv_editor.setOnClickListener(bOnClickListener);
		rl_set_type = (LinearLayout) findViewById(R.id.rl_set_type);
		rl_set_type.setOnClickListener(bOnClickListener);
		rl_set_age = (LinearLayout) findViewById(R.id.rl_set_age);
		rl_set_age.setOnClickListener(bOnClickListener);
		rl_set_medicine = (LinearLayout) findViewById(R.id.rl_set_medicine);
		rl_set_medicine.setOnClickListener(bOnClickListener);
		rl_set_insulin = (LinearLayout) findViewById(R.id.rl_set_insulin);
		rl_set_insulin.setOnClickListener(bOnClickListener);
		rl_set_complication = (LinearLayout) findViewById(R.id.rl_set_complication);
		rl_set_complication.setOnClickListener(bOnClickListener);
		rl_set_others = (LinearLayout) findViewById(R.id.rl_set_others);
		rl_set_others.setOnClickListener(bOnClickListener);
		rl_set_glucose = (LinearLayout) findViewById(R.id.rl_set_glucose);
		rl_set_glucose.setOnClickListener(bOnClickListener);
		rl_set_fat = (LinearLayout) findViewById(R.id.rl_set_fat);
		rl_set_fat.setOnClickListener(bOnClickListener);
		rl_set_assay = (RelativeLayout) findViewById(R.id.rl_set_assay);
		rl_set_assay.setOnClickListener(bOnClickListener);
		rl_blood_plan = (RelativeLayout) findViewById(R.id.rl_blood_plan);
		rl_blood_plan.setOnClickListener(bOnClickListener);
		tv_name = (TextView) findViewById(R.id.tv_name);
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
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		// On each touch-down in the scroll view, hides the soft keyboard of whichever view holds
		// focus.
		scrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					if (getCurrentFocus() != null) {
						if (getCurrentFocus().getWindowToken() != null) {
							InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							manager.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				}
				// Returning false leaves the event unconsumed, so the scroll view still scrolls.
				return false;
			}
		});
		// Listens for the "send_head_image" action, which MyBroadcastReciver answers by reloading
		// the avatar.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("send_head_image");
		broadcastReciver = new MyBroadcastReciver();
		registerReceiver(broadcastReciver, intentFilter);
		queryUserInfo();
	}

	/**
	 * 结果回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only accepted results are handled; a cancelled sub-screen leaves the labels and fields
		// as they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == INTENT_SET) {
				String nickName = data.getStringExtra("name");
				tv_name.setText(nickName);
				String userSex = data.getStringExtra("sex");
				tv_userinfo.setText(userSex);
				// Keeps the sex text so that saveData can update the stored record; saveSet reads
				// the label instead.
				sex = userSex;
				ageNum = data.getStringExtra("ageNum");
				if(!StringUtil.isEmpty(ageNum)){
					tv_agebasic.setText(ageNum+"岁");
				}
				heightNum = data.getStringExtra("heightNum");
				if(!StringUtil.isEmpty(heightNum)){
					tv_height.setText("身高:"+heightNum+"cm");
				}
				weightNum = data.getStringExtra("weightNum");
				if(!StringUtil.isEmpty(weightNum)){
					tv_weight.setText("体重:"+weightNum+"Kg");
				}
				// BMI is weight divided by height in metres squared. For example, 70 kg and 175 cm
				// give 70 / (1.75 × 1.75) ≈ 22.857, shown as "BMI:22.9" in black. A value below
				// 18.5, or 24 and above, is shown in red.
				if (!StringUtil.isTrimEmpty(weightNum)
						&& !StringUtil.isTrimEmpty(heightNum)) {
					double weight = Double.parseDouble(weightNum);
					double height = Double.parseDouble(heightNum) / 100;
					double BMI = weight / (height * height);
					tv_bmi.setText("BMI:" + String.format("%.1f", BMI));
					if (BMI < 18.5 || BMI >= 24) {
						tv_bmi.setTextColor(Color.RED);
					} else {
						tv_bmi.setTextColor(getResources().getColor(
								R.color.black1));
					}
				} else {
					tv_bmi.setText("");
				}
			}
			if (requestCode == INTENT_SET_OTHERS) {
				String bindname = data.getStringExtra("userresult");
				tv_others.setText(bindname);
				tv_others.setTextColor(getResources().getColor(R.color.black1));
			}
			if (requestCode == INTENT_SET_MEDICINE) {
				medNum = data.getStringExtra("Medication");
				// The sub-screen's count comes back as text; "0" shows the red placeholder, and
				// any other value shows "已记录N种" in black.
				if (medNum.equals("0")) {
					tv_medicine.setText("待完善");
					tv_medicine.setTextColor(Color.RED);
				} else {
					tv_medicine.setText("已记录" + medNum + "种");
					tv_medicine.setTextColor(getResources().getColor(
							R.color.black1));
				}
			}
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
			// The new bounds are only stored; no label shows them, but the next tap on the plan
			// row passes them back to the editor, and saveSet sends them.
			if (requestCode == INTENT_SET_BLOOD) {
				b_blood1 = data.getStringExtra("blood1");
				b_blood2 = data.getStringExtra("blood2");
				b_blood3 = data.getStringExtra("blood3");
				h_blood1 = data.getStringExtra("height1");
				h_blood2 = data.getStringExtra("height2");
				h_blood3 = data.getStringExtra("height3");
			}
		}
	}

	// Fetches the profile for the logged-in uid and fills every label. Missing values get red
	// placeholders, and the result also seeds the fields that later feed the editors and saveSet.
	public void queryUserInfo() {
		showLoadingView(this);
		try {
			AjaxCallBack callBack = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					// A null status is treated as having no network; the spinner is dismissed and
					// nothing is filled.
					if (sta == null) {
						Toast.makeText(mBaseActivity, "当前网络不可用", Toast.LENGTH_SHORT).show();
						dismissLoadingView();
						return;
					} else {
						JsonUtil jsonUtil = new JsonUtil();
						Object oj = jsonUtil.initJson(sta.getContentAsString());
						// A reply that does not parse to a map shows the "no data" toast. A map
						// without the expected nested keys only dismisses the spinner, leaving the
						// labels untouched.
						if (oj instanceof HashMap) {
							HashMap<String, Object> mapOj = (HashMap<String, Object>) oj;
							if (mapOj.containsKey("data")) {
								if (mapOj.get("data") instanceof HashMap) {
									HashMap<String, Object> dataOj = (HashMap<String, Object>) mapOj.get("data");
									if(dataOj.containsKey("userInfo")){
										if(dataOj.get("userInfo") instanceof HashMap){
											HashMap<String, Object> userInfoOj = (HashMap<String, Object>) dataOj.get("userInfo");
											if(userInfoOj.containsKey("bgStandard")){
												if(userInfoOj.get("bgStandard") instanceof HashMap){
													HashMap<String, Object> bgStandardOj = (HashMap<String, Object>) userInfoOj.get("bgStandard");
													// Locale.US fixes the decimal point to a dot
													// whatever the device locale; for example, 4 becomes
													// "4.0" and 5.56 becomes "5.6".
													b_blood1 = String.format(Locale.US, "%.1f", Double.parseDouble(bgStandardOj.get("lowFasting").toString()));
													b_blood2 = String.format(Locale.US, "%.1f", Double.parseDouble(bgStandardOj.get("lowAc").toString()));
													b_blood3 = String.format(Locale.US, "%.1f", Double.parseDouble(bgStandardOj.get("lowPc").toString()));
													h_blood1 = String.format(Locale.US, "%.1f", Double.parseDouble(bgStandardOj.get("highFasting").toString()));
													h_blood2 = String.format(Locale.US, "%.1f", Double.parseDouble(bgStandardOj.get("highAc").toString()));
													h_blood3 = String.format(Locale.US, "%.1f", Double.parseDouble(bgStandardOj.get("highPc").toString()));
												}
											}
											// JSON nulls arrive here as the text "null", so each
											// optional field is compared with that string before
											// it is shown.
											if (!(userInfoOj.get("nickname")
													.toString().equals("null"))) {
												// OldName is what the profile editor receives as the
												// current name, and saveData compares it with the
												// label to decide whether to broadcast a name
												// change.
												OldName = userInfoOj
														.get("nickname")
														.toString();
												tv_name.setText(OldName);
											}
											if (!(userInfoOj.get("hba1c")
													.toString().equals("null"))) {
												tv_glucose.setText(userInfoOj
														.get("hba1c")
														.toString() + "%");

											} else {
												tv_glucose.setTextColor(Color.RED);
												tv_glucose
														.setText("待完善");

											}
											// A sex code of "1" shows "男"; any other non-empty
											// value shows "女". saveSet maps this label back to "1"
											// or "0".
											String sexOj = userInfoOj.get("sex")
													.toString();
											if (sexOj != null && sexOj.length() > 0) {
												if(sexOj.equals("1")){
													tv_userinfo.setText("男");
												}else{
													tv_userinfo.setText("女");
												}
											}
											if (!(userInfoOj.get("age")
													.toString().equals("null"))) {
												ageNum = userInfoOj.get("age")
														.toString();
												tv_agebasic.setText(ageNum + "岁");
											}
											if (!(userInfoOj.get("height")
													.toString().equals("null"))) {
												heightNum = userInfoOj.get(
														"height").toString();
												tv_height.setText("身高:"
														+ heightNum + "cm");
											}
											if (!(userInfoOj.get("weight")
													.toString().equals("null"))) {
												weightNum = userInfoOj.get(
														"weight").toString();
												tv_weight.setText("体重:"
														+ weightNum + "Kg");
											}
											// Non-numeric height or weight makes parseDouble
											// throw; the catch keeps the rest of the profile
											// filling.
											try {
												if (!StringUtil
														.isTrimEmpty(weightNum)
														&& !StringUtil
																.isTrimEmpty(heightNum)) {
													double weight = Double
															.parseDouble(weightNum);
													double height = Double
															.parseDouble(heightNum) / 100;
													double BMI = weight
															/ (height * height);
													tv_bmi.setText("BMI:"
															+ String.format(
																	"%.1f",
																	BMI));
													if (BMI < 18.5 || BMI >= 24) {
														tv_bmi.setTextColor(Color.RED);
													} else {
														tv_bmi.setTextColor(getResources()
																.getColor(
																		R.color.black1));
													}
												} else {
													tv_bmi.setText("");
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											// Codes "1", "2" and "3" get their own labels, and any
											// other code gets "其它类型". saveSet maps that label back
											// to 4.
											String diabetestype = userInfoOj.get(
													"diabetestype").toString();
											if (diabetestype != null) {
												if (diabetestype.equals("1")) {
													tv_type.setText("1型");
												} else if (diabetestype
														.equals("2")) {
													tv_type.setText("2型");
												} else if (diabetestype
														.equals("3")) {
													tv_type.setText("妊娠型");
												} else {
													tv_type.setText("其它类型");
												}
											}
											if (!(userInfoOj.get(
													"diabetesduration")
													.toString().equals("null"))) {
												durationNum = userInfoOj.get(
														"diabetesduration")
														.toString();
												// Negative durations are months: "-3" and "-6" get
												// their own labels; any other value is shown as a
												// number of years.
												if (durationNum.equals("-3")) {
													tv_age.setText("3个月");
												} else {
													if (durationNum.equals("-6")) {
														tv_age.setText("半年");
													} else {
														tv_age.setText(durationNum
																+ "年");
													}
												}

											}

											// Only the size of each list is used; a missing key or
											// a non-list value shows the red placeholder.
											if (userInfoOj
													.containsKey("medications")
													&& userInfoOj
															.get("medications") instanceof ArrayList) {
												ArrayList<String> medList = (ArrayList<String>) userInfoOj
														.get("medications");
												medNum = medList.size() + "";
												if (medNum.equals("0")) {
													tv_medicine.setText("待完善");
													tv_medicine.setTextColor(Color.RED);
												} else {
													tv_medicine.setText("已记录"
															+ medNum + "种");
													tv_medicine
															.setTextColor(getResources()
																	.getColor(
																			R.color.black1));
												}
											} else {
												tv_medicine.setText("待完善");
												tv_medicine
														.setTextColor(Color.RED);
											}
											if (userInfoOj
													.containsKey("insulins")
													&& userInfoOj
															.get("insulins") instanceof ArrayList) {
												ArrayList<String> medList = (ArrayList<String>) userInfoOj
														.get("insulins");
												insulinNum = medList.size() + "";
												if (insulinNum.equals("0")) {
													tv_insulin.setText("待完善");
													tv_insulin.setTextColor(Color.RED);
												} else {
													tv_insulin.setText("已记录"
															+ insulinNum
															+ "种");
													tv_insulin
															.setTextColor(getResources()
																	.getColor(
																			R.color.black1));
												}
											} else {
												tv_insulin.setText("待完善");
												tv_insulin
														.setTextColor(Color.RED);
											}
											if (userInfoOj
													.containsKey("complications")
													&& userInfoOj
															.get("complications") instanceof ArrayList) {
												ArrayList<String> medList = (ArrayList<String>) userInfoOj
														.get("complications");
												complicationNum = medList.size() + "";
												if (complicationNum
														.equals("0")) {
													tv_complication.setText("待完善");
													tv_complication.setTextColor(Color.RED);
												} else {
													tv_complication.setText("已记录"
															+ complicationNum
															+ "种");
													tv_complication
															.setTextColor(getResources()
																	.getColor(
																			R.color.black1));
												}
											} else {
												tv_complication.setText("待完善");
												tv_complication
														.setTextColor(Color.RED);
											}
											// Other diseases count as missing when the value is
											// the text "null" or only whitespace.
											if (!userInfoOj.get(
													"otherdiseases").toString()
													.equals("null")
													&& !userInfoOj
															.get("otherdiseases")
															.toString().trim()
															.equals("")) {
												otherNum = userInfoOj.get(
														"otherdiseases")
														.toString();
												tv_others.setText(otherNum);
											} else {
												tv_others.setText("待完善");
												tv_others
														.setTextColor(Color.RED);
											}
										// Only the first record is used. Type "2" names that
										// record's nickName as the editor; any other type phrases
										// the note as the user's own change. recordTime is passed
										// to getTimeNow as milliseconds.
										if (userInfoOj.containsKey("updateRecord")) {
											if (userInfoOj
													.get("updateRecord") instanceof ArrayList) {
												ArrayList<HashMap<String, Object>> updateOj = (ArrayList<HashMap<String, Object>>) userInfoOj
														.get("updateRecord");
												if (!updateOj.isEmpty()) {
													String type = updateOj.get(0).get("type").toString();
													if("2".equals(type)){
														String name = updateOj .get(0).get("nickName").toString();
														String changeTime = updateOj .get(0).get("recordTime").toString();
														blood_note = name + "于"+ getTimeNow(changeTime)+ "进行过修改";
													}else{
														String changeTime = updateOj .get(0).get("recordTime").toString();
														blood_note = "你于"+ getTimeNow(changeTime)+ "进行过修改";
													}
												}
											}
										}
									}
									}
								}
							}
							// The spinner is dismissed whether or not the nested keys were
							// present.
							dismissLoadingView();
						} else {
							dismissLoadingView();
							Toast.makeText(mBaseActivity, "无数据", Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
			Map<String, String> params = new HashMap<String, String>();
			// The uid comes from the stored login record, so a user must already be logged in.
			long id = RongYunUtil.getCurrentLoginReponseEntity(this)
					.getUserinfo().getUid();
			params.put("uid", Long.toString(id));
			FastHttp.ajax(
					"https://api.example/interfaces/user/searchUserDetailedInfo",
					params, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press event triggers a save, not key repeats. super.onKeyDown is not
		// called; every outcome handled in saveSet's callback ends in finish, directly or through
		// saveData.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			saveSet();
		}
		return false;
	}

	// Collects the profile into request parameters and posts the update. Most values come from the
	// fields, but sex, type, glucose, medication and other diseases are read back from label text.
	// Called from the back arrow, the back key and showMydialog1.
	private void saveSet() {
		showLoadingView(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", Long.toString((RongYunUtil
				.getCurrentLoginReponseEntity(this).getUserinfo().getUid())));
		params.put("nickname", tv_name.getText().toString());
		params.put("age", ageNum);
		// Sex is taken from the label: "男" sends "1", and anything else sends "0".
		if (tv_userinfo.getText().toString().equals("男")) {
			String Sex = "1";
			params.put("sex", Sex);
		} else {
			String Sex = "0";
			params.put("sex", Sex);
		}
		// The label is mapped back to the server code 1, 2 or 3; any other text, including "其它类型",
		// sends 4.
		if (tv_type.getText().toString().equals("1型")) {
			int DiabeteTpe = 1;
			params.put("diabetestype", DiabeteTpe + "");
		} else if (tv_type.getText().toString().equals("2型")) {
			int DiabeteTpe = 2;
			params.put("diabetestype", DiabeteTpe + "");
		} else if (tv_type.getText().toString().equals("妊娠型")) {
			int DiabeteTpe = 3;
			params.put("diabetestype", DiabeteTpe + "");
		} else {
			int DiabeteTpe = 4;
			params.put("diabetestype", DiabeteTpe + "");
		}
		try {
			// If a bound fails to parse, the bounds after it are left out and finish is called;
			// building and posting continue after the catch.
			params.put("lowFasting", String.format(Locale.US, "%.1f", Double.parseDouble(b_blood1)));
			params.put("lowAc", String.format(Locale.US, "%.1f", Double.parseDouble(b_blood2)));
			params.put("lowPc", String.format(Locale.US, "%.1f", Double.parseDouble(b_blood3)));
			params.put("highFasting", String.format(Locale.US, "%.1f", Double.parseDouble(h_blood1)));
			params.put("highAc", String.format(Locale.US, "%.1f", Double.parseDouble(h_blood2)));
			params.put("highPc", String.format(Locale.US, "%.1f", Double.parseDouble(h_blood3)));
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		params.put("diabetesduration", durationNum);
		params.put("height", heightNum);
		params.put("weight", weightNum);
		// Turns the display form back into a number by splitting on "%", so "6.5%" sends "6.5";
		// the placeholder sends an empty value.
		gluco = tv_glucose.getText().toString();
		if (gluco.equals("待完善")){
			gluco = "";
		}else {
			tv_glucose.setTextColor(getResources().getColor(R.color.black1));
			String[] spStr = gluco.split("%");
			gluco = spStr[0];
		}
		params.put("hba1c", gluco);
		// The medicine label's text is sent as it is displayed.
		params.put("medication", tv_medicine.getText().toString());
		if (!tv_others.getText().toString().equals("待完善")){
			params.put("otherdisease", tv_others.getText().toString());
		}
		Log.i("info", params.toString());
		HttpClientUtil.doPost(this,
				"https://api.example/interfaces/user/updateUser", params,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						if (result != null) {
							Log.i("TAG", result);
							// Success is read from the boolean "state" in the JSON reply; a null
							// reply or a false state closes the screen without updating the stored
							// record.
							boolean bln = JSONObject.parseObject(result)
									.getBooleanValue("state");
							if (bln) {
								// The nickname saved under "RCIM" defaults to "昵称" when unset; it
								// is rewritten only when the label differs from it.
								SharedPreferences sharedPreferences = getSharedPreferences("RCIM", Context.MODE_PRIVATE);
								String nickName = sharedPreferences.getString("nickName", "昵称");						
								if(!nickName.equals(tv_name.getText().toString())){
									SharedPreferences.Editor editor = sharedPreferences.edit();
									editor.putString("nickName",tv_name.getText().toString());
									editor.commit();								
									Intent intent = new Intent();
									sendBroadcast(intent);	
								}
								// saveData writes the stored record and closes the screen; the
								// spinner is dismissed after that.
								saveData();
							} else {
								finish();
							}
						} else {
							finish();
						}
						dismissLoadingView();
					}
				});
	}

	// One listener for every tappable row, dispatched on the view id.
	View.OnClickListener bOnClickListener = new View.OnClickListener() {
		public void onClick(View paramAnonymousView) {
			switch (paramAnonymousView.getId()) {
			case R.id.img_backAdd:
				saveSet();
				break;
			case R.id.rl_set_type:
				// The dialog returns an index into this array, so the order of the labels sets
				// which label appears for each choice.
				final String[] str = { "1型", "2型", "妊娠型", "其它类型" };
				MedMealDialog amDialog1 = new MedMealDialog(SettingInfoNewActivity.this, str,
						new MedMealDialog.PrioListenerMedMeal() {
							public void refreshMedMeal(int amount) {
								tv_type.setText(str[amount]);
							}
						}, myApp.widthPixels, myApp.highPixels);
				Window window1 = amDialog1.getWindow();
				window1.setGravity(Gravity.BOTTOM);
				window1.setWindowAnimations(R.style.dialogstyle);
				amDialog1.setCancelable(true);
				amDialog1.show();
				break;
			case R.id.rl_set_age:
				// The picker returns either a label for a duration under a year or a number of
				// years, and the callback turns it into both the label and durationNum.
				AmountSetDialog amDialog = new AmountSetDialog(
						SettingInfoNewActivity.this, new AmountSetDialog.PrioListenerSet() {
							public void refreshTimeUI(String amount) {
								// 不足一年的病程以负的月数保存
								if (amount.equals("半年")) {
									tv_age.setText("半年");
									durationNum = "-6";
								} else if (amount.equals("3个月")) {
									tv_age.setText("3个月");
									durationNum = "-3";
								} else {
									tv_age.setText(amount+"年");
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
				Intent intent = new Intent(mBaseActivity, RegUserInfoMedicine.class);
				startActivityForResult(intent, INTENT_SET_MEDICINE);
				break;
			case R.id.rl_set_insulin:
				Intent intent1 = new Intent(mBaseActivity, RegUserInsulinMedicine.class);
				startActivityForResult(intent1, INTENT_SET_INSULIN);
				break;
			case R.id.rl_set_complication:
				Intent intent2 = new Intent(mBaseActivity, RegUserComplication.class);
				startActivityForResult(intent2, INTENT_SET_COMPLICATION);
				break;
			/** 其他疾病*/
			case R.id.rl_set_others:
				Intent intentinfo = new Intent(mBaseActivity,
						RegUserInfoItem.class);
				// The placeholder is passed as an empty string, so the editor opens blank instead
				// of showing the placeholder text.
				if (tv_others.getText().toString().equals("待完善")) {
					intentinfo.putExtra("userinfo", "");
				} else {
					intentinfo.putExtra("userinfo", tv_others.getText().toString());
				}
				intentinfo.putExtra("title", "其他疾病");
				startActivityForResult(intentinfo, INTENT_SET_OTHERS);
				break;
				/** 糖化血红蛋白*/
				case R.id.rl_set_glucose:
					// Whatever text the dialog returns replaces the label; saveSet later strips
					// everything from the first "%" before sending.
					GlucoseDialog GDialog = new GlucoseDialog(
							SettingInfoNewActivity.this, new GlucoseDialog.PrioListenerGlucose() {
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
			/** 血脂记录*/
			case R.id.rl_set_fat:
				Intent intent3 = new Intent(mBaseActivity, BooldFatActivity.class);
				startActivity(intent3);
				break;
			case R.id.rl_set_assay:
				Intent intent4 = new Intent(mBaseActivity, AssayListActivity.class);
				startActivity(intent4);
				break;
			case R.id.iv_editor:
				Intent intent5 = new Intent(SettingInfoNewActivity.this,
						SettingInfoEditorActivity.class);
				// The editor gets OldName, the server nickname, rather than the label's current
				// text.
				intent5.putExtra("name", OldName);
				intent5.putExtra("sex", tv_userinfo.getText().toString());
				intent5.putExtra("age", ageNum);
				intent5.putExtra("height", heightNum);
				intent5.putExtra("weight", weightNum);
				startActivityForResult(intent5, INTENT_SET);
				break;
			case R.id.rl_blood_plan:
				// The current six bounds and the change note go to the editor, which returns them
				// under the same bound keys.
				Intent intent6 = new Intent(mBaseActivity,
						SettingInfoBloodEditorActivity.class);
				intent6.putExtra("blood1", b_blood1);
				intent6.putExtra("blood2", b_blood2);
				intent6.putExtra("blood3", b_blood3);
				intent6.putExtra("height1", h_blood1);
				intent6.putExtra("height2", h_blood2);
				intent6.putExtra("height3", h_blood3);
				intent6.putExtra("note", blood_note);
				startActivityForResult(intent6, INTENT_SET_BLOOD);
				break;
			}
		}
	};
	
	// Asks for confirmation; the positive button saves through saveSet and the negative button
	// only dismisses.
	private void showMydialog1(String clues) {
		MyDialog.Builder bu = new MyDialog.Builder(this, clues, null, 13);
		bu.setPositiveButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				saveSet();
				dialog.dismiss();
			}
		}).setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		}).create().show();
	};

	// Shows a message whose single button only dismisses.
	private void showMydialog2(String clues) {
		MyDialog.Builder bu = new MyDialog.Builder(this, clues, null, 14);
		bu.setPositiveButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	};

	/**
	 * 将毫秒时间戳格式化为日期
	 */
	@SuppressLint("SimpleDateFormat")
	public String getTimeNow(String date) {
		// Formats a millisecond timestamp in the device's default time zone; non-numeric input
		// makes Long.parseLong throw.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.format(new Date(Long.parseLong(date)));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch-downs outside the scroll view also hide the keyboard; the event then goes on to
		// the base handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 保存数据
	 */
	private void saveData() {
		// Updates the stored login record with the edited profile, saves it as JSON through
		// ShareManager, and closes the screen. Sex is changed only if the editor returned it.
		LoginReponseEntity loginResultReponse = RongYunUtil
				.getCurrentLoginReponseEntity(this);
		loginResultReponse.getUserinfo().setAge(ageNum);
		loginResultReponse.getUserinfo().setHeight(heightNum);
		loginResultReponse.getUserinfo().setWeight(weightNum);
		if (sex != null) {
			if (sex.equals("男")) {
				loginResultReponse.getUserinfo().setSex("1");
			} else {
				loginResultReponse.getUserinfo().setSex("0");
			}
		}
		// The "send_name" broadcast is sent only when the label differs from the name loaded from
		// the server.
		if (!tv_name.getText().toString().equals(OldName)) {
			Intent intent = new Intent("send_name");
			sendBroadcast(intent);
		}
		loginResultReponse.getUserinfo().setNickname(tv_name.getText().toString());
		loginResultReponse.getUserinfo().setDiabetesduration(durationNum);
		// The whole login record is serialized, so the fields changed above replace those in the
		// stored copy.
		String userInfo = JSONObject.toJSON(loginResultReponse).toString();
		ShareManager.setAccount(SettingInfoNewActivity.this, userInfo);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReciver != null) {
			unregisterReceiver(broadcastReciver);
			broadcastReciver = null;
		}
	};
	
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Reloads the avatar from the picture URL in the stored login record, falling back to
			// the default drawable if the load fails.
			if(arg1.getAction().equals("send_head_image")){
				LoginReponseEntity loginResult = RongYunUtil.getCurrentLoginReponseEntity(SettingInfoNewActivity.this);
				String picUrl = loginResult.getUserinfo().getPicture();
				try {
					Glide.with(SettingInfoNewActivity.this)
							.load(picUrl)
							.thumbnail(0.5f)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.error(R.drawable.sex_boy).centerCrop()
							.crossFade().into(img_user);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
