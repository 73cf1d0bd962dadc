/*
 * Runs a profile-completion screen that pre-fills the current login user's details and lets the
 * user set sex, age, diabetes type, diabetes duration, height, weight and an avatar, then submits
 * them to the server. The TextViews hold display text with units, while the fields ageNum, sex,
 * durationNum, height and weight hold the raw values that are sent. The avatar path goes from
 * camera or gallery to a crop screen, and then a Base64 upload through onActivityResult and
 * savePicture. Submit checks the displayed fields and isHavePic before regInfo posts the update.
 * On success, regInfo rewrites the cached account JSON and opens HomeActivity.
 */
package cn.solvelia.tyjy.pub.ui.account;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.LoginReponseEntity;
import cn.solvelia.tyjy.pub.entity.Userinfo;
import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountSetDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountSetDialog2;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountSetHighDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountSetWeightDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.MedMealDialog;
import cn.solvelia.tyjy.pub.ui.views.ActionSheetDialog;
import cn.solvelia.tyjy.pub.ui.views.MyDialog;
import cn.solvelia.tyjy.pub.ui.widget.CenterTextView;
import cn.solvelia.tyjy.pub.ui.widget.CircleImageView;
import cn.solvelia.tyjy.pub.util.AppInfoUtil;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.FileUtil;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.ImageUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.SystemInfoUtil;
import cn.solvelia.tyjy.pub.util.android.ComponentInteractive;
import cn.solvelia.tyjy.pub.util.application.MyApp;
import cn.solvelia.tyjy.pub.util.imagecahe.Base64;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;
import cn.solvelia.tyjy.pub.util.manager.ShareUtil;
import cn.solvelia.tyjy.pub.util.manager.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.socialize.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ShowToast")
public class RegUserInfoNewActivity extends BaseActivity {
	public String EXTRA_SCHOOL_CODE = "extra_school_code";
	private ImageView img_backAdd;
	private LinearLayout ll_boy;
	private LinearLayout ll_girl;
	private Button btn_submit;
	private CenterTextView ct_tv;
	private TextView tv_text;
	private CircleImageView head_image;
	private TextView bind_name;
	private TextView bind_age;
	private TextView bind_type;
	private ImageView iv_type;
	private TextView bind_height;
	private TextView bind_weight;
	private TextView bind_tage;
	private ImageView boy;
	private ImageView girl;
	private ImageView high;
	private ImageView iv_boy;
	private ImageView iv_girl;
	private ImageView iv_weight;
	private ImageView age;
	private ImageView bingling;

	/**
	 * Value of the "from" intent extra; it only chooses which header texts initViews shows.
	 */
	private String fromActivity;
	private MyApp myApp;
	/**
	 * Gate for submit. It becomes true when the stored profile already has a picture or after an
	 * avatar upload succeeds.
	 */
	private boolean isHavePic;
	/**
	 * Raw age string, sent as "age". It stays null until the profile supplies it or the age dialog
	 * returns a value.
	 */
	private String ageNum;
	/**
	 * "1" when ll_boy is selected and "0" when ll_girl is selected. It is set inside the click
	 * handler, so performClick keeps it in step with the icons.
	 */
	private String sex;
	/**
	 * Years as a plain number string, or "-6" for half a year and "-3" for three months. The
	 * tv_bind_type2 dialog and initData translate between this code and the display text.
	 */
	private String durationNum;
	private String height;
	private String weight;
	/**
	 * Set from the "docname" extra only when the doctor header branch runs; otherwise it stays
	 * null.
	 */
	private String strname;

	/**
	 * Request codes for onActivityResult. TAKE_PHOTO and PHOTOS both lead to a crop request with
	 * CROP_IMAGE, and the crop result triggers the upload.
	 */
	private final int TAKE_PHOTO = 1;
	private final int PHOTOS = 2;
	private final int CROP_IMAGE = 3;

	/**
	 * Id that onCreateDialog maps to the date picker.
	 */
	private final int DATE_ID = 1;

	/**
	 * Shared parameter map that regInfo refills on every submit, so keys from an earlier attempt
	 * are overwritten rather than added.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_userinfo_new);
		// initViews must run after setContentView because it binds views by id. It ends by calling
		// initData, which depends on those bindings.
		initViews();
	}

	/**
	 * Binds every view, routes all clicks to the shared listener, picks the header text and loads
	 * the static illustrations before the stored profile is applied.
	 */
	private void initViews() {
		myApp = (MyApp) getApplication();
		map = new HashMap<String, String>();
		tv_text = (TextView) findViewById(R.id.tv_text);
		ct_tv = (CenterTextView) findViewById(R.id.ct_tv);
		fromActivity = getIntent().getStringExtra("from");
		// Shows the generic header when the screen was opened from DoctorListActivity or the login
		// entity has no doctorinfo. Because of short-circuit evaluation, the entity is not
		// consulted when the extra matches. Otherwise the header is built from the doctor name
		// passed as "docname".
		if ("DoctorListActivity".equals(fromActivity)||RongYunUtil.getCurrentLoginReponseEntity(RegUserInfoNewActivity.this).getDoctorinfo()==null) {
			tv_text.setText("完善资料");
			ct_tv.setText("完善你的个人资料，方便更好地去记录你的数据！");
		} else {
			strname = getIntent().getStringExtra("docname");
			tv_text.setText(strname + "需要了解你");
			ct_tv.setText(strname + "医生即将收到你的邀请，赶紧完善你的资料，方便他（她）更好的了解你哦！");
		} 
		head_image = (CircleImageView) findViewById(R.id.head_image);
		head_image.setOnClickListener(listener);
		bind_name = (TextView) findViewById(R.id.tv_bind_name);
		iv_boy = (ImageView) findViewById(R.id.iv_boy);
		iv_girl = (ImageView) findViewById(R.id.iv_girl);
		ll_boy = (LinearLayout) findViewById(R.id.ll_boy);
		ll_girl = (LinearLayout) findViewById(R.id.ll_girl);
		ll_boy.setOnClickListener(listener);
		ll_girl.setOnClickListener(listener);
		bind_age = (TextView) findViewById(R.id.tv_bind_age);
		bind_age.setOnClickListener(listener);
		bind_type = (TextView) findViewById(R.id.tv_bind_type);
		bind_type.setOnClickListener(listener);
		iv_type = (ImageView) findViewById(R.id.iv_type);
		iv_type.setOnClickListener(listener);
		bind_tage = (TextView) findViewById(R.id.tv_bind_type2);
		bind_tage.setOnClickListener(listener);
		bind_height = (TextView) findViewById(R.id.tv_bind_height);
		bind_height.setOnClickListener(listener);
		bind_weight = (TextView) findViewById(R.id.tv_bind_weight);
		bind_weight.setOnClickListener(listener);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(listener);
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		// Hidden until initData finishes, which then makes it visible.
		img_backAdd.setVisibility(View.GONE);
		img_backAdd.setOnClickListener(listener);

		boy = (ImageView) findViewById(R.id.boy);
		girl = (ImageView) findViewById(R.id.girl);
		high = (ImageView) findViewById(R.id.high);
		iv_weight = (ImageView) findViewById(R.id.iv_weight);
		age = (ImageView) findViewById(R.id.age);
		bingling = (ImageView) findViewById(R.id.bingling);

		// A failure in any of these image loads is printed and swallowed, so initData still runs
		// and the form stays usable.
		try {
			Glide.with(RegUserInfoNewActivity.this).load(R.drawable.liaojie_boy).asBitmap().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.liaojie_boy).into(boy);
			Glide.with(RegUserInfoNewActivity.this).load(R.drawable.liaojie_girl).asBitmap().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.liaojie_girl).into(girl);
			Glide.with(RegUserInfoNewActivity.this).load(R.drawable.liaojie_high).asBitmap().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.liaojie_high).into(high);
			Glide.with(RegUserInfoNewActivity.this).load(R.drawable.liaojie_weight).asBitmap().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.liaojie_weight).into(iv_weight);
			Glide.with(RegUserInfoNewActivity.this).load(R.drawable.liaojie_age).asBitmap().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.liaojie_age).into(age);
			Glide.with(RegUserInfoNewActivity.this).load(R.drawable.liaojie_bingling).asBitmap().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.liaojie_bingling).into(bingling);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initData();

	}

	/**
	 * Copies the cached login user's profile into both the display views and the raw fields, so an
	 * unchanged form can be resubmitted as is.
	 */
	private void initData() {
		Userinfo userinfo = RongYunUtil.getCurrentLoginReponseEntity(RegUserInfoNewActivity.this).getUserinfo();
		// Each value is applied only when present. A missing value leaves its raw field null and
		// its TextView showing whatever the layout set.
		if (userinfo.getAge() != null) {
			ageNum = userinfo.getAge();
			bind_age.setText(ageNum + "岁");
		}
		if (userinfo.getHeight() != null) {
			height = userinfo.getHeight();
			bind_height.setText(height + "cm");
		}
		if (userinfo.getWeight() != null) {
			weight = userinfo.getWeight();
			bind_weight.setText(weight + "Kg");
		}
		// performClick goes through the listener, which sets both the icons and sex. Any stored
		// value other than "1" selects girl, and a missing value defaults to boy with "1".
		if (userinfo.getSex() != null) {
			sex = userinfo.getSex();
			if (sex.equals("1")) {
				ll_boy.performClick();
			} else {
				ll_girl.performClick();
			}
		} else {
			sex = "1";
			ll_boy.performClick();
		}
		// The type is stored and shown as its label text, and regInfo maps that label back to a
		// numeric id.
		if (userinfo.getType() != null) {
			bind_type.setText(userinfo.getType());
		}
		if (userinfo.getNickname() != null) {
			bind_name.setText(userinfo.getNickname());
		}
		// Only a stored picture URL sets isHavePic here. Otherwise a placeholder is drawn and
		// submit will ask for an avatar until an upload succeeds.
		if (userinfo.getPicture() != null) {
			isHavePic = true;
			Glide.with(RegUserInfoNewActivity.this).load(userinfo.getPicture()).thumbnail(.5f).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.liaojie_head)
					.centerCrop().crossFade().into(head_image);
		} else {
			try {
				Glide.with(RegUserInfoNewActivity.this).load(R.drawable.liaojie_head).asBitmap().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
						.fitCenter().error(R.drawable.bg_default_img).into(head_image);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reverses the duration code. For example, "-6" shows 半年, "-3" shows 3个月, and "5" shows
		// "5年".
		if (userinfo.getDiabetesduration() != null) {
			durationNum = userinfo.getDiabetesduration();
			if (durationNum.equals("-6")){
				bind_tage.setText("半年");
			}
			else if(durationNum.equals("-3")){
				bind_tage.setText("3个月");
			}
			else{
				bind_tage.setText(durationNum + "年");
			}
			
		}
		LoginReponseEntity entity = RongYunUtil.getCurrentLoginReponseEntity(RegUserInfoNewActivity.this);
		if (entity.getMark().getShowScorePage().equals("0")) {
		}
		// Shown only after the profile has been applied, so the screen can't be left through this
		// button before initData completes.
		img_backAdd.setVisibility(View.VISIBLE);
	}

	/**
	 * On each touch-down that reaches the activity, the soft keyboard is hidden if a focused view
	 * has a window token. The event is still passed to the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (RegUserInfoNewActivity.this.getCurrentFocus() != null && RegUserInfoNewActivity.this.getCurrentFocus().getWindowToken() != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(RegUserInfoNewActivity.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * One listener serves every clickable view and dispatches by view id. Each value picker
	 * updates the display view and the matching raw field together.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				RegUserInfoNewActivity.this.finish();
				break;
			case R.id.head_image:
				// Creates the image folders before a capture, because the camera writes there.
				// savePicture later deletes the cameraPatient folder after a successful upload.
				FileUtil.createFileFolder(AppInfoUtil.getAppFilePath(RegUserInfoNewActivity.this) + "/tyjy/pub/images/");
				FileUtil.createFileFolder(AppInfoUtil.getAppFilePath(RegUserInfoNewActivity.this) + "/tyjy/pub/images/cameraPatient/");
				new ActionSheetDialog(RegUserInfoNewActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
						.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The camera is launched only when external storage is mounted.
								// Otherwise the item does nothing and shows no message.
								if (SystemInfoUtil.isSDCardMounted()) {
									ComponentInteractive.launchCamera(mBaseActivity, TAKE_PHOTO);
								}

							}
						}).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								ComponentInteractive.launchPhoto(mBaseActivity, PHOTOS);
							}
						}).show();
				break;
			case R.id.ll_boy:
				iv_boy.setImageDrawable(getResources().getDrawable(R.drawable.boygirl_choose));
				iv_girl.setImageDrawable(getResources().getDrawable(R.drawable.girl_unchoose));
				sex = "1";
				break;
			case R.id.ll_girl:
				iv_boy.setImageDrawable(getResources().getDrawable(R.drawable.boy_unchoose));
				iv_girl.setImageDrawable(getResources().getDrawable(R.drawable.girl_choose));
				sex = "0";
				break;
			case R.id.tv_bind_age:
				// The dialog is seeded with the current ageNum, which may be null. Its callback
				// stores the bare number and shows it with the 岁 suffix.
				AmountSetDialog2 amountSet2 = new AmountSetDialog2(RegUserInfoNewActivity.this, new AmountSetDialog2.PrioListenerSet2() {
					@Override
					public void refreshTimeUI2(String amount) {
						bind_age.setText(amount + "岁");
						ageNum = amount;
					}
				}, myApp.widthPixels, myApp.highPixels, ageNum);
				Window window = amountSet2.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.dialogstyle); // 添加动画
				amountSet2.setCancelable(true);
				amountSet2.show();
				break;
			case R.id.iv_type:
				// Same labels and order as the tv_bind_type case. The chosen index selects the
				// label, and regInfo turns that label into ids 1 to 4 in this order.
				final String[] typeItems = {"1型", "2型", "妊娠型", "其它类型"};
				MedMealDialog typeDialog = new MedMealDialog(RegUserInfoNewActivity.this, typeItems, new MedMealDialog.PrioListenerMedMeal() {
					@Override
					public void refreshMedMeal(int itemIndex) {
						bind_type.setText(typeItems[itemIndex]);
					}
				}, myApp.widthPixels, myApp.highPixels);
				Window windowIvType = typeDialog.getWindow();
				windowIvType.setGravity(Gravity.BOTTOM);
				windowIvType.setWindowAnimations(R.style.dialogstyle); // 添加动画
				typeDialog.setCancelable(true);
				typeDialog.show();
				break;
			case R.id.tv_bind_type:
				final String[] items = {"1型", "2型", "妊娠型", "其它类型"};
				MedMealDialog medDialog = new MedMealDialog(RegUserInfoNewActivity.this, items, new MedMealDialog.PrioListenerMedMeal() {
					@Override
					public void refreshMedMeal(int itemIndex) {
						bind_type.setText(items[itemIndex]);
					}
				}, myApp.widthPixels, myApp.highPixels);
				Window windowType = medDialog.getWindow();
				windowType.setGravity(Gravity.BOTTOM);
				windowType.setWindowAnimations(R.style.dialogstyle); // 添加动画
				medDialog.setCancelable(true);
				medDialog.show();
				break;
			case R.id.tv_bind_type2:
				// Converts the dialog's choice into the duration code. For example, 半年 becomes
				// "-6", 3个月 becomes "-3", and "2" is kept as "2" and shown as "2年". No initial
				// value is passed.
				AmountSetDialog amountSet = new AmountSetDialog(RegUserInfoNewActivity.this, new AmountSetDialog.PrioListenerSet() {
					@Override
					public void refreshTimeUI(String amount) {
						if(amount.equals("半年")){
							bind_tage.setText(amount);
							durationNum = "-6";
						}
						else if(amount.equals("3个月")){
							bind_tage.setText(amount);
							durationNum = "-3";
						}
						else{
							bind_tage.setText(amount + "年");
							durationNum = amount;
						}
					}
				}, myApp.widthPixels, myApp.highPixels, null);
				Window windowTage = amountSet.getWindow();
				windowTage.setGravity(Gravity.BOTTOM);
				windowTage.setWindowAnimations(R.style.dialogstyle); // 添加动画
				amountSet.setCancelable(true);
				amountSet.show();
				break;
			case R.id.tv_bind_height:
				// Seeded with the current height. The callback stores the bare value and shows it
				// with "cm".
				AmountSetHighDialog amountSetHigh = new AmountSetHighDialog(RegUserInfoNewActivity.this, new AmountSetHighDialog.PrioListenerSetHigh() {
					@Override
					public void refreshTimeUI(String amount) {
						bind_height.setText(amount + "cm");
						height = amount;
					}
				}, myApp.widthPixels, myApp.highPixels, height);
				Window windowHigh = amountSetHigh.getWindow();
				windowHigh.setGravity(Gravity.BOTTOM);
				windowHigh.setWindowAnimations(R.style.dialogstyle); // 添加动画
				amountSetHigh.setCancelable(true);
				amountSetHigh.show();
				break;
			case R.id.tv_bind_weight:
				// Seeded with the current weight. The callback stores the bare value and shows it
				// with "Kg".
				AmountSetWeightDialog amountSetWeight = new AmountSetWeightDialog(RegUserInfoNewActivity.this, new AmountSetWeightDialog.PrioListenerSetWeight() {
					@Override
					public void refreshTimeUI(String amount) {
						bind_weight.setText(amount + "Kg");
						weight = amount;
					}
				}, myApp.widthPixels, myApp.highPixels, weight);
				Window windowWeight = amountSetWeight.getWindow();
				windowWeight.setGravity(Gravity.BOTTOM);
				windowWeight.setWindowAnimations(R.style.dialogstyle); // 添加动画
				amountSetWeight.setCancelable(true);
				amountSetWeight.show();
				break;

			case R.id.btn_submit:
				// Checks run in this order and only the first empty one produces a toast. They
				// test the displayed text rather than the raw fields, and the avatar is checked
				// last through isHavePic.
				if (!StringUtil.isNotNull(bind_name.getText().toString())) {
					NormalUtil.showToast(mBaseActivity, R.string.reg_name_null);
				} else if (!StringUtil.isNotNull(bind_age.getText().toString())) {
					NormalUtil.showToast(mBaseActivity, R.string.reg_age_null);
				} else if (!StringUtil.isNotNull(bind_height.getText().toString())) {
					NormalUtil.showToast(mBaseActivity, R.string.reg_height_null);
				} else if (!StringUtil.isNotNull(bind_weight.getText().toString())) {
					NormalUtil.showToast(mBaseActivity, R.string.reg_weight_null);
				} else if (!StringUtil.isNotNull(bind_type.getText().toString())) {
					NormalUtil.showToast(mBaseActivity, R.string.reg_type_null);
				} else if (!StringUtil.isNotNull(bind_tage.getText().toString())) {
					NormalUtil.showToast(mBaseActivity, R.string.reg_atype_null);
				} else if (!isHavePic) {
					NormalUtil.showToast(mBaseActivity, R.string.reg_image_null);
				} else {
					try {
						regInfo();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a DatePickerDialog for DATE_ID, starting at the date held in calendar. Any other id
	 * yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dateDialog = null;
		switch (id) {
		case DATE_ID:
			dateDialog = new DatePickerDialog(this, onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			break;
		}
		return dateDialog;
	}

	/**
	 * Captured when the activity instance is created, so both the picker's start date and the age
	 * arithmetic use that moment.
	 */
	Calendar calendar = Calendar.getInstance();
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Age is the whole-year difference only, so a year 40 below the captured year gives
			// "40". Only the text changes; ageNum is left as it was.
			int curryears = calendar.get(Calendar.YEAR) - year;
			bind_age.setText(curryears + "");
		}
	};

	/**
	 * Swallows the back key with a reminder toast and skips the superclass handler, so back never
	 * closes this screen. All other keys get the normal handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(mBaseActivity, "请完善个人信息！", Toast.LENGTH_LONG).show();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Sends the form to the update endpoint. A success response commits the new values locally and
	 * moves to HomeActivity.
	 */
	private void regInfo() throws ParseException {
		showLoadingView(RegUserInfoNewActivity.this);
		// The uid comes from the cached login entity. The remaining values come from the raw
		// fields, except nickname and type, which are read from the views.
		map.put("id", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(RegUserInfoNewActivity.this).getUserinfo().getUid()));
		map.put("nickname", bind_name.getText().toString());
		map.put("age", ageNum);
		map.put("sex", sex);
		int typeId;
		// Maps type labels to ids: "1型" is 1, "2型" is 2, "妊娠型" is 3, and any other text, including
		// "其它类型", is 4.
		if (bind_type.getText().toString().equals("1型"))
			typeId = 1;
		else if (bind_type.getText().toString().equals("2型"))
			typeId = 2;
		else if (bind_type.getText().toString().equals("妊娠型"))
			typeId = 3;
		else
			typeId = 4;
		map.put("diabetestype", typeId + "");
		map.put("diabetesduration", durationNum);
		map.put("height", height);
		map.put("weight", weight);
		// The loading view shown above is dismissed at the end of the callback, whichever branch
		// runs. A null result shows the no-data toast, and a false state shows the server's msg.
		HttpClientUtil.doPost(mBaseActivity, "https://health.example/interfaces/user/updateUser", map, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				if (result != null) {
					Log.i("info", "完善信息...." + result);
					JSONObject json = JSONObject.parseObject(result);
					if (json.getBooleanValue("state")) {
						// 保存用户昵称
						SharedPreferences sharedPreferences = getSharedPreferences("RCIM", MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("nickName", bind_name.getText().toString());
						editor.commit();

						// Updates the shared cached entity in place, then serializes it and saves
						// it as the account. Later screens read the new profile and a "0"
						// showPersonalInformationPage mark.
						LoginReponseEntity entity = RongYunUtil.getCurrentLoginReponseEntity(RegUserInfoNewActivity.this);
						entity.getUserinfo().setAge(ageNum);
						entity.getUserinfo().setHeight(height);
						entity.getUserinfo().setWeight(weight);
						entity.getUserinfo().setSex(sex);
						entity.getUserinfo().setType(bind_type.getText().toString());
						entity.getUserinfo().setNickname(bind_name.getText().toString());
						entity.getUserinfo().setDiabetesduration(durationNum);
						entity.getMark().setShowPersonalInformationPage("0");
						String logData = JSONObject.toJSON(entity).toString();
						ShareManager.setAccount(RegUserInfoNewActivity.this, logData);
						Intent intent = new Intent(mBaseActivity, HomeActivity.class);
						// Finishing after starting HomeActivity removes this screen from the back
						// stack.
						startActivity(intent);
						finish();

					} else {
						NormalUtil.showToast(mBaseActivity, json.getString("msg"));
					}
				} else {
					NormalUtil.showToast(mBaseActivity, "数据无返回");
				}
				dismissLoadingView();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only requests a collection after the activity is torn down.
		System.gc();
	}

	/**
	 * Results other than RESULT_OK are ignored, so cancelling the camera, gallery or crop leaves
	 * the current avatar unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PHOTO:
				/** 照相获取图片 */
				String strPhotoName = ShareUtil.getCameraPhotoPath(this);
				if (strPhotoName != null) {
					try {
						Bitmap bm = ImageUtil.YasuoBitMap(strPhotoName);
						ImageUtil.reviewPicRotate(mBaseActivity, bm, strPhotoName);
						ComponentInteractive.cropPic(RegUserInfoNewActivity.this, Uri.fromFile(new File(strPhotoName)), CROP_IMAGE);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, "请释放手机缓存，再尝试更换头像", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case PHOTOS:
				/** 从相册获取图片 */
				if (data != null) {
					// Gallery results go straight to cropping with the returned content URI.
					Uri uri = data.getData();
					ComponentInteractive.cropPic(RegUserInfoNewActivity.this, uri, CROP_IMAGE);
				}
				break;
			case CROP_IMAGE:
				if (data != null) {
					// The cropped bitmap is read from the "data" extra, compressed as JPEG at
					// quality 60 and Base64-encoded before upload. A failure, including a missing
					// extra, shows the free-memory toast.
					Bitmap photo = (Bitmap) data.getExtras().getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					try {
						photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
						byte[] bytes = stream.toByteArray();
						String base64Image = new String(Base64.encode(bytes));
						savePicture(base64Image);
					} catch (Exception e) {
						Toast.makeText(this, "请释放手机缓存，再尝试更换头像", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Uses its own local map, so the submit map in the field is untouched. On success, the
	 * returned picture URL is stored in the "RCIM" preferences and the cached account, then shown
	 * in head_image. The folder for captured photos is cleared, a "send_head_image" broadcast is
	 * sent and isHavePic is set, which lets submit pass its avatar check.
	 */
	private void savePicture(String base64Image) {
		showLoadingView(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(RegUserInfoNewActivity.this).getUserinfo().getUid()));
		map.put("base64Code", base64Image);
		map.put("extension", "png");
		HttpClientUtil.doPost(mBaseActivity, "https://health.example/interfaces/user/changePictureByBase64", map, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {

				if (result != null) {
					JSONObject json = JSONObject.parseObject(result);
					if (json.getBooleanValue("state")) {
						String regData = json.getString("data");
						// The returned data object is parsed as a Userinfo, and only its picture
						// URL is used.
						Userinfo userInfo = JSONObject.parseObject(regData, Userinfo.class);
						String picUrl = userInfo.getPicture();
						// 保存用户头像
						SharedPreferences sharedPreferences = getSharedPreferences("RCIM", MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("picture", picUrl);
						editor.commit();

						LoginReponseEntity entity = RongYunUtil.getCurrentLoginReponseEntity(RegUserInfoNewActivity.this);
						entity.getUserinfo().setPicture(picUrl);
						String logData = JSONObject.toJSON(entity).toString();
						ShareManager.setAccount(RegUserInfoNewActivity.this, logData);
						try {
							Glide.with(RegUserInfoNewActivity.this).load(picUrl).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
									.error(R.drawable.sex_boy).centerCrop().crossFade().into(head_image);
						} catch (Exception e) {
							e.printStackTrace();
						}
						FileUtil.deleteFile(AppInfoUtil.getAppFilePath(RegUserInfoNewActivity.this) + "/tyjy/pub/images/cameraPatient/");
						Intent intent = new Intent("send_head_image");
						sendBroadcast(intent);
						isHavePic = true;
						NormalUtil.showToast(mBaseActivity, "上传头像成功");
					} else {
						NormalUtil.showToast(mBaseActivity, "上传头像失败");
					}
				} else {
					NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
				}
				dismissLoadingView();
			}
		});
	}

	/**
	 * Posts the user's uid and the "did" intent extra to the choose-doctor endpoint. On success it
	 * shows a dialog built with strname whose positive button closes this activity; a false state
	 * shows the server's msg and a null result shows a generic error.
	 */
	private void selDoctor() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(RongYunUtil.getCurrentLoginReponseEntity(RegUserInfoNewActivity.this).getUserinfo().getUid()));
		map.put("did", getIntent().getStringExtra("did"));
		HttpClientUtil.doPost(this, "https://health.example/interfaces/doctor/chooseDoctor/v1", map, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				if (result != null) {
					JSONObject json = JSONObject.parseObject(result);
					if (json.getBooleanValue("state")) {
						MyDialog.Builder del = new MyDialog.Builder(RegUserInfoNewActivity.this, strname, null, 18);
						del.setPositiveButton(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								RegUserInfoNewActivity.this.finish();
								dialog.dismiss();
							}
						}).create().show();
					} else {
						NormalUtil.showToast(RegUserInfoNewActivity.this, json.getString("msg"));
					}
				} else {
					NormalUtil.showToast(mBaseActivity, R.string.squrl_error);
				}
			}
		});
	}

}
