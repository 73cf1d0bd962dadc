/*
 * Edits three pairs of low and high blood glucose bounds (fasting, before meal, after meal, going
 * by the messages in checkData) and returns them to the caller as a result. The starting values
 * come from Intent extras, or from the server if queryUserInfo runs, and are also kept as baseline
 * strings. When the user leaves through the back arrow or the back key, the screen closes at once
 * if every field still equals its baseline; otherwise checkData validates the fields. Valid,
 * in-range values are returned straight away, while out-of-range values first need confirming in a
 * dialog. Both paths put the same six extras into a RESULT_OK intent.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.views.MyDialog;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.manager.StringUtil;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "NewApi", "ShowToast" })
public class SettingInfoBloodEditorActivity extends BaseActivity {

	private ImageView img_backAdd;
	// The bottom_* fields hold the low bounds and the high_* fields the high bounds. Suffix 1 is
	// fasting, 2 is before meal and 3 is after meal, and checkData pairs each bottom field with
	// the high field of the same suffix.
	private EditText bottom_blood1, bottom_blood2, bottom_blood3, high_blood1,
			high_blood2, high_blood3;

	private TextView tv_record;

	// These are the values as last loaded, from extras or the server, and they are not updated
	// while the user types. The back handlers compare them with the raw field text, so "5" against
	// "5.0" or an added trailing space counts as a change. blood_note is only displayed.
	private String b_blood1, b_blood2, b_blood3, h_blood1, h_blood2, h_blood3,
			blood_note;

	// This flag is set to true only when the request callback gets a null status.
	private boolean isWifi;

	// This is the fixed label passed to both onPageStart and onPageEnd, so the two calls refer to
	// the same tracked page.
	private final String mPageName = "SettingInfoBloodEditorActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_document_blood_editor);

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
		MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

	// Binds the views and fills the six fields and the record text from extras named
	// "blood1".."blood3", "height1".."height3" and "note". These are the same keys that the result
	// intents send back, except for the note, which is never returned.
	private void initViews() {
		TextView tv_text = (TextView) findViewById(R.id.tv_text);
		tv_text.setText("控糖计划");
		tv_record = (TextView) findViewById(R.id.tv_record);
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(bOnClickListener);
		bottom_blood1 = (EditText) findViewById(R.id.bottom_blood1);
		bottom_blood2 = (EditText) findViewById(R.id.bottom_blood2);
		bottom_blood3 = (EditText) findViewById(R.id.bottom_blood3);
		high_blood1 = (EditText) findViewById(R.id.high_blood1);
		high_blood2 = (EditText) findViewById(R.id.high_blood2);
		high_blood3 = (EditText) findViewById(R.id.high_blood3);

		Intent intent = this.getIntent();
		b_blood1 = intent.getStringExtra("blood1");
		b_blood2 = intent.getStringExtra("blood2");
		b_blood3 = intent.getStringExtra("blood3");
		h_blood1 = intent.getStringExtra("height1");
		h_blood2 = intent.getStringExtra("height2");
		h_blood3 = intent.getStringExtra("height3");
		blood_note = intent.getStringExtra("note");
		bottom_blood1.setText(b_blood1);
		// Moves the cursor in the first field to the end of its text, so typing appends rather
		// than inserting at the start.
		bottom_blood1.setSelection(bottom_blood1.getText().length());
		bottom_blood2.setText(b_blood2);
		bottom_blood3.setText(b_blood3);
		high_blood1.setText(h_blood1);
		high_blood2.setText(h_blood2);
		high_blood3.setText(h_blood3);
		tv_record.setText(blood_note);

	}

	// Shows the loading view and sends the current user's uid to the detail endpoint. The callback
	// then walks data → userInfo → bgStandard and data → userInfo → updateRecord, and each level
	// is used only if it is present and of the expected map or list type.
	public void queryUserInfo() {
		this.showLoadingView(SettingInfoBloodEditorActivity.this);
		try {
			AjaxCallBack callBack = new AjaxCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void callBack(AjaxStatus status) {
					// A null status is treated as no network: the user sees a toast, the flag is
					// set and the loading view is closed.
					if (status == null) {
						Toast.makeText(mBaseActivity, "当前网络不可用",
								Toast.LENGTH_SHORT).show();
						isWifi = true;
						dismissLoadingView();
					} else {
						JsonUtil ju = new JsonUtil();
						Object obj = ju.initJson(status.getContentAsString());
						// Only a non-map top-level reply shows the "无数据" toast. A map that lacks
						// data, userInfo or bgStandard is skipped silently, and the loading view
						// is still dismissed afterwards.
						if (obj instanceof HashMap) {
							Map<String, Object> map = (Map<String, Object>) obj;
							if (map.containsKey("data")
									&& map.get("data") instanceof HashMap) {
								Map<String, Object> dataMap = (HashMap<String, Object>) map
										.get("data");
								if (dataMap.containsKey("userInfo")
										&& dataMap.get("userInfo") instanceof HashMap) {
									Map<String, Object> userInfoMap = (HashMap<String, Object>) dataMap
											.get("userInfo");
									if (userInfoMap.containsKey("bgStandard")
											&& userInfoMap.get("bgStandard") instanceof HashMap) {
										Map<String, Object> bgStandardMap = (HashMap<String, Object>) userInfoMap
												.get("bgStandard");
										// Each bound is parsed as a double and rounded to one
										// decimal with %.1f, so 5 becomes "5.0" and 6.25 becomes
										// "6.3". The baseline strings are overwritten as well, so
										// server values count as unchanged when the user leaves.
										b_blood1 = String.format("%.1f",
												Double.parseDouble(bgStandardMap
														.get("lowFasting")
														.toString()));
										b_blood2 = String.format("%.1f",
												Double.parseDouble(bgStandardMap
														.get("lowAc")
														.toString()));
										b_blood3 = String.format("%.1f",
												Double.parseDouble(bgStandardMap
														.get("lowPc")
														.toString()));
										h_blood1 = String.format("%.1f",
												Double.parseDouble(bgStandardMap
														.get("highFasting")
														.toString()));
										h_blood2 = String.format("%.1f",
												Double.parseDouble(bgStandardMap
														.get("highAc")
														.toString()));
										h_blood3 = String.format("%.1f",
												Double.parseDouble(bgStandardMap
														.get("highPc")
														.toString()));
										bottom_blood1.setText(b_blood1);
										bottom_blood1
												.setSelection(bottom_blood1
														.getText().length());
										bottom_blood2.setText(b_blood2);
										bottom_blood3.setText(b_blood3);
										high_blood1.setText(h_blood1);
										high_blood2.setText(h_blood2);
										high_blood3.setText(h_blood3);
									}
									// Only element 0 of updateRecord is shown. Type "2" names that
									// record's nickName as the editor, and any other type says
									// "你". recordTime goes through getTimeNow.
									if (userInfoMap.containsKey("updateRecord")
											&& userInfoMap.get("updateRecord") instanceof ArrayList) {
										ArrayList<HashMap<String, Object>> recordArrayList = (ArrayList<HashMap<String, Object>>) userInfoMap
												.get("updateRecord");
										// 只显示最近一条修改记录
										if (!recordArrayList.isEmpty()) {
											if ("2".equals(recordArrayList.get(0)
													.get("type").toString())) {
												tv_record
														.setText(recordArrayList
																.get(0)
																.get("nickName")
																.toString()
																+ "于"
																+ getTimeNow(recordArrayList
																		.get(0)
																		.get("recordTime")
																		.toString())
																+ "进行过修改");
											} else {
												tv_record
														.setText("你于"
																+ getTimeNow(recordArrayList
																		.get(0)
																		.get("recordTime")
																		.toString())
																+ "进行过修改");
											}
										}
									}
								}
							}
						} else {
							Toast.makeText(mBaseActivity, "无数据",
									Toast.LENGTH_SHORT).show();
						}
						SettingInfoBloodEditorActivity.this.dismissLoadingView();
					}
				}
			};
			// The request carries a single pair, the uid of the currently logged-in user turned
			// into a decimal string.
			Map<String, String> pair = new HashMap<String, String>();
			pair.put("uid", Long.toString(RongYunUtil
					.getCurrentLoginReponseEntity(SettingInfoBloodEditorActivity.this)
					.getUserinfo().getUid()));
			FastHttp.ajax(
					"https://api.example/interfaces/user/searchUserDetailedInfo",
					pair, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Only the back arrow is handled here, and every other view id falls through to the default
	// case.
	View.OnClickListener bOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.img_backAdd:
				// Leaving without any edit skips all validation. Once any field differs from its
				// baseline, checkData decides whether the screen closes.
				if (b_blood1.equals(bottom_blood1.getText().toString())
						&& b_blood2.equals(bottom_blood2.getText().toString())
						&& b_blood3.equals(bottom_blood3.getText().toString())
						&& h_blood1.equals(high_blood1.getText().toString())
						&& h_blood2.equals(high_blood2.getText().toString())
						&& h_blood3.equals(high_blood3.getText().toString())) {
					finish();
				} else {
					try {
						checkData();
					} catch (NumberFormatException e) {
						// checkData parses fields with Double.parseDouble, so text such as "." or
						// "4.4.4" throws NumberFormatException. That exception ends here as one
						// generic error dialog.
						showMydialog2("血糖取值不正确");
					}
				}
				break;
			default:
				break;
			}
		}
	};

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same unchanged-or-validate rule as the back arrow in bOnClickListener. false is
			// returned for every key; without super.onKeyDown the back key is not tracked, so the
			// screen closes only through finish().
			if (b_blood1.equals(bottom_blood1.getText().toString())
					&& b_blood2.equals(bottom_blood2.getText().toString())
					&& b_blood3.equals(bottom_blood3.getText().toString())
					&& h_blood1.equals(high_blood1.getText().toString())
					&& h_blood2.equals(high_blood2.getText().toString())
					&& h_blood3.equals(high_blood3.getText().toString())) {
				finish();
			} else {
				try {
					checkData();
				} catch (NumberFormatException e) {
					showMydialog2("血糖取值不正确");
				}
			}
		}
		return false;
	}
	
	// Warns about out-of-range values. The positive button saves anyway, with the same six extras
	// as checkData's in-range path, and closes the screen. The negative button only closes the
	// dialog, so the user stays on the screen to edit.
	private void showMydialog1(String s) {
		MyDialog.Builder builder = new MyDialog.Builder(this, s, null, 13);
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("blood1", bottom_blood1.getText().toString());
				intent.putExtra("blood2", bottom_blood2.getText().toString());
				intent.putExtra("blood3", bottom_blood3.getText().toString());
				intent.putExtra("height1", high_blood1.getText().toString());
				intent.putExtra("height2", high_blood2.getText().toString());
				intent.putExtra("height3", high_blood3.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		builder.setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		MyDialog dialog = builder.create();
		dialog.show();
	}

	// Validation runs in three stages, and each stage stops at its first message. First, a pair
	// counts as filled only when both its low and high fields are non-empty after trimming, and
	// the message lists every unfilled pair. For example, fasting filled with before meal and
	// after meal empty gives the before-meal and after-meal lines. Second come the low-above-high
	// checks. Third come the reference-range checks, which either return the values or ask for
	// confirmation.
	private void checkData() {
		if (StringUtil.isNotNull(bottom_blood1.getText().toString().trim())
				&& StringUtil
						.isNotNull(high_blood1.getText().toString().trim())) {
			if (StringUtil.isNotNull(bottom_blood2.getText().toString().trim())
					&& StringUtil.isNotNull(high_blood2.getText().toString()
							.trim())) {
				if (StringUtil.isNotNull(bottom_blood3.getText().toString()
						.trim())
						&& StringUtil.isNotNull(high_blood3.getText()
								.toString().trim())) {

					// Any field that has reached this point is parsed as a double; a lone "." throws,
					// and the callers show the error dialog for it. The order of
					// checks decides which message appears: three bounds with the low value above
					// the high value are reported first, then each pair, then single ones. Only
					// when every low value is at most its high value do the range checks below
					// run.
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
						// 空腹餐前餐后血糖输入错误
						showMydialog2("空腹血糖取值不正确\n餐前血糖取值不正确\n餐后血糖取值不正确");
					} else if (Double.parseDouble(bottom_blood1.getText()
							.toString().trim()) > Double
							.parseDouble(high_blood1.getText().toString()
									.trim())
							&& Double.parseDouble(bottom_blood2.getText()
									.toString().trim()) > Double
									.parseDouble(high_blood2.getText()
											.toString().trim())) {
						// 空腹餐前血糖输入错误
						showMydialog2("空腹血糖取值不正确\n餐前血糖取值不正确");

					} else if (Double.parseDouble(bottom_blood1.getText()
							.toString().trim()) > Double
							.parseDouble(high_blood1.getText().toString()
									.trim())
							&& Double.parseDouble(bottom_blood3.getText()
									.toString().trim()) > Double
									.parseDouble(high_blood3.getText()
											.toString().trim())) {
						// 空腹餐后血糖输入错误
						showMydialog2("空腹血糖取值不正确\n餐后血糖取值不正确");

					} else if (Double.parseDouble(bottom_blood2.getText()
							.toString().trim()) > Double
							.parseDouble(high_blood2.getText().toString()
									.trim())
							&& Double.parseDouble(bottom_blood3.getText()
									.toString().trim()) > Double
									.parseDouble(high_blood3.getText()
											.toString().trim())) {
						// 餐前餐后血糖输入错误
						showMydialog2("餐前血糖取值不正确\n餐后血糖取值不正确");

					} else if (Double.parseDouble(bottom_blood1.getText()
							.toString().trim()) > Double
							.parseDouble(high_blood1.getText().toString()
									.trim())) {
						// 空腹血糖下限大于上限
						Log.i("info", "11111111");
						// Reached when only the fasting pair has its low bound above its high
						// bound. For example, 6.0 and 5.0 give this message, while before meal
						// 4.4/7.0 is not reported here.
						showMydialog2("空腹血糖取值不正确");

					} else if (Double.parseDouble(bottom_blood2.getText()
							.toString().trim()) > Double
							.parseDouble(high_blood2.getText().toString()
									.trim())) {
						// 餐前血糖下限大于上限
						showMydialog2("餐前血糖取值不正确");

					} else if (Double.parseDouble(bottom_blood3.getText()
							.toString().trim()) > Double
							.parseDouble(high_blood3.getText().toString()
									.trim())) {
						// 餐后血糖下限大于上限
						showMydialog2("餐后血糖取值不正确");

					} else if (!(Double.parseDouble(bottom_blood1.getText()
							.toString().trim()) < 4.0)
							&& !(Double.parseDouble(high_blood1.getText()
									.toString().trim()) > 7.0)) {
						// 空腹血糖在正常范围内
						if (!(Double.parseDouble(bottom_blood2.getText()
								.toString().trim()) < 4.4)
								&& !(Double.parseDouble(high_blood2.getText()
										.toString().trim()) > 7.0)) {
							// Fasting and before meal are in range here, so the after-meal pair
							// alone decides between returning directly and warning.
							if (!(Double.parseDouble(bottom_blood3.getText()
									.toString().trim()) < 4.4)
									&& !(Double.parseDouble(high_blood3
											.getText().toString().trim()) > 10.0)) {
								// All three pairs are in range, so the untrimmed field text is
								// returned without any prompt.
								Intent intent = new Intent();
								intent.putExtra("blood1", bottom_blood1.getText()
										.toString());
								intent.putExtra("blood2", bottom_blood2.getText()
										.toString());
								intent.putExtra("blood3", bottom_blood3.getText()
										.toString());
								intent.putExtra("height1", high_blood1.getText()
										.toString());
								intent.putExtra("height2", high_blood2.getText()
										.toString());
								intent.putExtra("height3", high_blood3.getText()
										.toString());
								setResult(RESULT_OK, intent);
								finish();
							} else {
								// Each warning names every out-of-range pair with its range, and
								// the parts are joined by two tab characters.
								showMydialog1("餐后血糖超过正常范围（正常范围：4.4~10.0）");
							}
						} else if (!(Double.parseDouble(bottom_blood3.getText()
								.toString().trim()) < 4.4)
								&& !(Double.parseDouble(high_blood3.getText()
										.toString().trim()) > 10.0)) {
							// Before meal is out of range and after meal is in range. The last
							// branch covers both being out.
							showMydialog1("餐前血糖超过正常范围（正常范围：4.4~7.0）");
						} else {
							showMydialog1("餐前血糖超过正常范围（正常范围：4.4~7.0）\t\t"
									+ "餐后血糖超过正常范围（正常范围：4.4~10.0）");
						}
					} else if (!(Double.parseDouble(bottom_blood2.getText()
							.toString().trim()) < 4.4)
							&& !(Double.parseDouble(high_blood2.getText()
									.toString().trim()) > 7.0)) {
						if (!(Double.parseDouble(bottom_blood3.getText()
								.toString().trim()) < 4.4)
								&& !(Double.parseDouble(high_blood3.getText()
										.toString().trim()) > 10.0)) {
							// Fasting is out of range while both meal pairs are in range.
							showMydialog1("空腹血糖超过正常范围（正常范围：4.0~7.0）");
						} else {
							showMydialog1("空腹血糖超过正常范围（正常范围：4.0~7.0）\t\t"
									+ "餐后血糖超过正常范围（正常范围：4.4~10.0）");
						}
					} else if (!(Double.parseDouble(bottom_blood3.getText()
							.toString().trim()) < 4.4)
							&& !(Double.parseDouble(high_blood3.getText()
									.toString().trim()) > 10.0)) {
						// Fasting and before meal are out of range, and after meal is within 4.4
						// to 10.0.
						showMydialog1("空腹血糖超过正常范围（正常范围：4.0~7.0）\t\t"
								+ "餐前血糖超过正常范围（正常范围：4.4~7.0）");
					} else {
						// All three pairs are outside their ranges.
						showMydialog1("空腹血糖超过正常范围（正常范围：4.0~7.0）\t\t"
								+ "餐前血糖超过正常范围（正常范围：4.4~7.0）\t\t"
								+ "餐后血糖超过正常范围（正常范围：4.4~10.0）");
					}

				} else {
					// 控糖计划中餐后血糖不能有空值
					showMydialog2("控糖计划中餐后血糖不能有空值");
				}
			} else {
				// The fasting pair is filled but the before-meal pair is not. The after-meal pair
				// decides whether its line is added to the message.
				if (StringUtil.isNotNull(bottom_blood3.getText().toString()
						.trim())
						&& StringUtil.isNotNull(high_blood3.getText()
								.toString().trim())) {
					// 控糖计划中餐前血糖不能有空值
					showMydialog2("控糖计划中餐前血糖不能有空值");
				} else {
					// 控糖计划中餐前、餐后血糖不能有空值
					showMydialog2("控糖计划中餐前血糖不能有空值\n控糖计划中餐后血糖不能有空值");
				}
			}
		} else {
			// The fasting pair is incomplete. Each nested test adds a line for every other pair
			// that is also incomplete.
			if (StringUtil.isNotNull(bottom_blood2.getText().toString().trim())
					&& StringUtil.isNotNull(high_blood2.getText().toString()
							.trim())) {
				if (StringUtil.isNotNull(bottom_blood3.getText().toString()
						.trim())
						&& StringUtil.isNotNull(high_blood3.getText()
								.toString().trim())) {
					// With both meal pairs filled, only the fasting pair is reported.
					Log.i("info", "111112222");
					showMydialog2("控糖计划中空腹血糖不能有空值");
				} else {
					// 控糖计划中空腹、餐后血糖不能有空值
					showMydialog2("控糖计划中空腹血糖不能有空值\n控糖计划中餐后血糖不能有空值");
				}

			} else {
				// Both the fasting and before-meal pairs are incomplete, and the after-meal test
				// decides between two or three lines.
				if (StringUtil.isNotNull(bottom_blood3.getText().toString()
						.trim())
						&& StringUtil.isNotNull(high_blood3.getText()
								.toString().trim())) {
					// 控糖计划中空腹、餐前血糖不能有空值
					showMydialog2("控糖计划中空腹血糖不能有空值\n控糖计划中餐前血糖不能有空值");
				} else {
					// 空腹餐前餐后不能有空值
					showMydialog2("控糖计划中空腹血糖不能有空值\n控糖计划中餐前血糖不能有空值\n控糖计划中餐后血糖不能有空值");
				}
			}
		}
	}

	// Single-button error dialog that only dismisses itself. It leaves the screen open with the
	// fields unchanged so the user can correct them.
	private void showMydialog2(String s) {
		MyDialog.Builder builder = new MyDialog.Builder(this, s, null, 14);
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		MyDialog dialog = builder.create();
		dialog.show();

	}

	// Reads the string as epoch milliseconds and formats it as a year, month and day in the
	// device's default time zone. Non-numeric text throws NumberFormatException to the caller.
	@SuppressLint("SimpleDateFormat")
	public String getTimeNow(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.format(new Date(Long.parseLong(time)));
	}

	// On ACTION_DOWN that reaches the activity, which means the touch was not consumed by a child
	// view, the keyboard of the focused view is hidden. The event is still passed to super.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

}
