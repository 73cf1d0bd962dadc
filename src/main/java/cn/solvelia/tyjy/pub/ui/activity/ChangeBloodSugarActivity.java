/*
 * Edits one saved blood-sugar reading: the reading, its meal-time category and its note arrive as
 * intent extras, and the user can drag a horizontal ruler to change the value or append a stock
 * phrase to the note. The ruler and the value label share one linear mapping between scroll offset
 * and value. The label is coloured low, normal or high against six thresholds that
 * querySugarcontro fetches for the logged-in user, and the same rule is reapplied by pkBlood on
 * every drag. Saving posts the label text, the note and the intent's id, date and mark, then
 * broadcasts two refresh actions and closes the screen.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Title: ChangeBloodSugarActivity.java<br>
 * Description: 编辑血糖记录<br>
 */

public class ChangeBloodSugarActivity extends BaseActivity {

	/**
	 * Value passed in as the "bgValue" extra; it is used only for the first colouring, while later
	 * edits live in the bg_remal1 text.
	 */
	private float bgvalue;
	private ScrollView scrollview;

	private TextView tv_phrase;
	private EditText et_bnote;
	private TextView task_bt;
	private TextView tv_bg_remal2;
	private TextView bg_time;
	private TextView bg_remal1;
	private HorizontalScrollView hsv_scaleplate;
	/**
	 * Meal-time category from the "mark" extra, defaulting to 1; getMark turns 1 to 7 into a
	 * label, and pkBlood picks the threshold pair from it.
	 */
	private int mark;// 血糖类型分类
	/**
	 * Fetched thresholds: the b_ fields are lower bounds and the h_ fields upper bounds, set 1
	 * from lowFasting/highFasting, set 2 from lowAc/highAc and set 3 from lowPc/highPc. They stay
	 * 0 until the server replies, so any positive value is coloured high before then.
	 */
	private float b_blood1, b_blood2, b_blood3, h_blood1, h_blood2, h_blood3;// 指标

	private final String mPageName = "ChangeBloodSugarActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_bloodsugar);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_text)).setText("编辑血糖记录");
		View view = findViewById(R.id.img_backAdd);
		view.setOnClickListener(fOnClickListener);
		et_bnote = (EditText) findViewById(R.id.et_bnote);
		et_bnote.setText(getIntent().getStringExtra("note"));// 用来接收传递过来的字符串
		// Puts the cursor after the existing note so appended phrases and typing continue at the
		// end.
		et_bnote.setSelection(et_bnote.getText().toString().length()); // 将光标定位到文字最后
		tv_phrase = (TextView) findViewById(R.id.tv_phrase);
		tv_phrase.setOnClickListener(fOnClickListener);
		task_bt = (TextView) findViewById(R.id.task_bt);
		task_bt.setText("保存");
		task_bt.setOnClickListener(fOnClickListener);
		tv_bg_remal2 = (TextView) findViewById(R.id.tv_bg_remal2);// 血糖单位
		bg_time = (TextView) findViewById(R.id.bg_time);// 血糖时间分类
		bg_remal1 = (TextView) findViewById(R.id.bg_remal1);
		hsv_scaleplate = (HorizontalScrollView) findViewById(R.id.hsv_scaleplate);
		mark = getIntent().getIntExtra("mark", 1);

		getMark(bg_time, mark);
		bgvalue = getIntent().getFloatExtra("bgValue", 0);// 血糖值
		bg_remal1.setText(bgvalue + "");
		DecimalFormat fnum = new DecimalFormat("##0.0");
		// The second label shows value times 18 in mg/dl, for example 7.0 gives "126.0 mg/dl".
		tv_bg_remal2.setText(fnum.format(bgvalue * 18) + " mg/dl");

		// The request is asynchronous, so the thresholds and the initial colour arrive after
		// onCreate returns.
		querySugarcontro(ChangeBloodSugarActivity.this);

		scaleRuler(getIntent().getFloatExtra("bgValue", 0), bg_remal1,
				tv_bg_remal2, hsv_scaleplate);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		// Hides the soft keyboard on any touch-down inside the scroll view; returning false lets
		// the scroll view still scroll.
		scrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (getCurrentFocus() != null
							&& getCurrentFocus().getWindowToken() != null) {
						InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				return false;
			}
		});

	}

	/**
	 * 血糖比例尺
	 */
	public void scaleRuler(float bgvalue, final TextView nTvScale,
					   final TextView nTvScale2,
					   final HorizontalScrollView nHsv_scaleplate) {
		Log.i("info", String.valueOf(getIntent().getFloatExtra("bgValue", 0)));
		final DisplayMetrics mDisplayMetrics;
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		// nDensity is the inverse of the screen density, so dividing by it multiplies by density:
		// the ruler is 80 dp per unit, starting at 1.0.
		final float nDensity = 1 / mDisplayMetrics.density;
		// Initial offset in pixels, for example value 6.0 at density 2 gives (6 - 1) * 80 / 0.5 =
		// 800; onTouch inverts this as 1 + 800 * 0.5 / 80 = 6.0.
		final int iScale = (int) ((bgvalue - 1) * 80 / nDensity);
		Log.i("info", String.valueOf(iScale));
		nHsv_scaleplate.setOnTouchListener(new View.OnTouchListener() {
			// Scroll position seen at the previous poll; because it starts at 0, a ruler resting
			// at offset 0 stops at the first check.
			private int lastX = 0;
			private int touchEventId = -9983761;
			// Polls the ruler after the finger lifts: if the offset is unchanged since the last
			// poll the fling has settled and handleStop runs, otherwise it checks again in 50 ms.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						if (lastX == scroller.getScrollX()) {
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId, scroller),
									50);
							lastX = scroller.getScrollX();
						}
					}
				}
			};

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DecimalFormat fnum = new DecimalFormat("##0.0");
				// Recomputes the value from the live offset on each touch event so the labels and
				// colour follow the drag.
				float a = 1 + ((nHsv_scaleplate.getScrollX()) * nDensity / 80);
				nTvScale.setText(fnum.format(a));
				nTvScale2.setText(fnum.format(a * 18) + " mg/dl");
				pkBlood(a, nTvScale);
				// A fling keeps moving after the finger lifts, so the final value is taken from
				// polling rather than from this event.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
				}
				// Returning false leaves scrolling and flinging to the HorizontalScrollView
				// itself.
				return false;
			}

			// Writes the settled value into both labels; ChangeBgData later sends the text of
			// nTvScale, so this is what gets saved.
			private void handleStop(Object view) {
				HorizontalScrollView scroller = (HorizontalScrollView) view;
				DecimalFormat fnum = new DecimalFormat("##0.0");
				float a = 1 + ((scroller.getScrollX()) * nDensity / 80);
				nTvScale.setText(fnum.format(a));
				nTvScale2.setText(fnum.format(a * 18) + " mg/dl");
				pkBlood(a, nTvScale);
			}
		});

		// Deferred by 50 ms so the jump to the starting value runs after onCreate instead of
		// before the ruler is laid out.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				nHsv_scaleplate.scrollTo(iScale, 0);
			}
		}, 50);
	}

	/**
	 * 血糖指标比较参考
	 */
	@SuppressWarnings("deprecation")
	private void pkBlood(Float a, TextView nTvScale) {
		// Mark 1 uses set 1, even marks (2, 4, 6) use set 3, and the other odd marks (3, 5, 7) use
		// set 2; for example mark 4 compares against b_blood3 and h_blood3. Both bounds count as
		// normal.
		if (mark == 1) {
			if (a < b_blood1) {
				nTvScale.setTextColor(0xff0479e2);// 低于血糖指标
			} else if (a >= b_blood1 && a <= h_blood1) {
				nTvScale.setTextColor(0xff67a751);// 血糖正常
			} else {
				nTvScale.setTextColor(0xfffd0002);// 高于血糖指标
			}
		} else if (mark % 2 == 0) {
			if (a < b_blood3) {
				nTvScale.setTextColor(0xff0479e2);// 低于血糖指标
			} else if (a >= b_blood3 && a <= h_blood3) {
				nTvScale.setTextColor(0xff67a751);// 血糖正常
			} else {
				nTvScale.setTextColor(0xfffd0002);// 高于血糖指标
			}
		} else {
			if (a < b_blood2) {
				nTvScale.setTextColor(0xff0479e2);// 低于血糖指标
			} else if (a >= b_blood2 && a <= h_blood2) {
				nTvScale.setTextColor(0xff67a751);// 血糖正常
			} else {
				nTvScale.setTextColor(0xfffd0002);// 高于血糖指标
			}
		}
	}

	/**
	 * 血糖测量时间
	 */
	private void getMark(TextView nView, int mark) {
		String meal = null;
		switch (mark) {
			case 1:
				meal = "早餐前";
				break;
			case 2:
				meal = "早餐后2小时";
				break;
			case 3:
				meal = "午餐前";
				break;
			case 4:
				meal = "午餐后2小时";
				break;
			case 5:
				meal = "晚餐前";
				break;
			case 6:
				meal = "晚餐后2小时";
				break;
			case 7:
				meal = "睡前";
				break;
			default:
				break;
		}
		// Marks outside 1 to 7 leave meal null, so the label is set to null.
		nView.setText(meal);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the phrase picker started from tv_phrase; other results are
		// ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			Log.i("info", data.getStringExtra("phraseData"));
			String bgdata = data.getStringExtra("phraseData");// 解析返回结果
			// A chosen phrase is appended directly after the existing note with no separator, or
			// becomes the whole note when it is empty.
			if (!et_bnote.getText().toString().equals("")) {
				StringBuffer buffer = new StringBuffer();
				buffer.append(et_bnote.getText().toString() + bgdata);
				et_bnote.setText(buffer.toString());
			} else {
				et_bnote.setText(bgdata);
			}
			et_bnote.setSelection(et_bnote.getText().length());
		}

	}

	/**
	 * 编辑血糖数据
	 */
	private void ChangeBgData(String strDate) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", getIntent().getStringExtra("id"));
			// Only the day string from the "strDate" extra is sent, with the time fixed at
			// midnight.
			map.put("recorddate", strDate + " 00:00:00");
			map.put("mark", getIntent().getIntExtra("mark", 1) + "");
			// Sends the label text rather than bgvalue, so an unchanged reading is sent in float
			// toString form and a dragged one in the "##0.0" format.
			map.put("bgvalue", bg_remal1.getText().toString());
			map.put("note", et_bnote.getText().toString());
			HttpClientUtil.doPost(this,
					"https://health.example/interfaces/record/modifyDiabetes",
					map, new HttpClientUtil.HttpCallBack() {
						@Override
						public void callBack(String result) {
							// A null result is treated as a failed request and only shows the
							// generic error toast.
							if (result != null) {
								JSONObject json = JSONObject.parseObject(result);
								if (json.getBooleanValue("state")) {
									// Two broadcasts let listening screens reload after a
									// successful edit; the screen closes only on success, so a
									// rejected edit can be retried.
									Intent intent1 = new Intent("check_sugar");
									sendBroadcast(intent1);
									Intent intent = new Intent("bloodList_flush");
									sendBroadcast(intent);
									NormalUtil.showToast(
											ChangeBloodSugarActivity.this,
											json.getString("msg"));
									finish();
								} else {
									NormalUtil.showToast(
											ChangeBloodSugarActivity.this,
											json.getString("msg"));
								}
							} else {
								NormalUtil.showToast(
										ChangeBloodSugarActivity.this,
										R.string.doclist_error);// 请求时异常
							}
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	View.OnClickListener fOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Routes the three clickable views: phrase picker, save, and back.
			switch (v.getId()) {
				case R.id.tv_phrase:
					startActivityForResult(new Intent(
							ChangeBloodSugarActivity.this, PhraseActivity.class), 1);
					break;
				case R.id.task_bt:
					ChangeBgData(getIntent().getStringExtra("strDate"));
					break;
				case R.id.img_backAdd:
					finish();
					break;

				default:
					break;
			}

		}
	};

	/*
	 * 点击EditText以外的区域时隐藏软键盘
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Same keyboard hiding as the scroll view listener, for touches that reach the activity
		// directly.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	public void querySugarcontro(Context context) {
		try {
			AjaxCallBack callBack = new AjaxCallBack() {
				@SuppressWarnings({ "unchecked" })
				@Override
				public void callBack(AjaxStatus sta) {
					dismissLoadingView();
					if (sta != null) {
						JsonUtil jsonUtil = new JsonUtil();
						Object data = jsonUtil
								.initJson(sta.getContentAsString());
						if (data instanceof HashMap) {
							Map<String, Object> dataMap = (HashMap<String, Object>) data;
							// A response without a "data" map leaves the thresholds at 0 and shows
							// no message; only a non-map body shows the no-data toast.
							if (dataMap.containsKey("data")) {
								if (dataMap.get("data") instanceof HashMap<?, ?>) {
									Map<String, Object> dataJson = (HashMap<String, Object>) dataMap
											.get("data");
									b_blood1 = Float.parseFloat(dataJson.get(
											"lowFasting").toString());
									b_blood2 = Float.parseFloat(dataJson.get(
											"lowAc").toString());
									b_blood3 = Float.parseFloat(dataJson.get(
											"lowPc").toString());
									h_blood1 = Float.parseFloat(dataJson.get(
											"highFasting").toString());
									h_blood2 = Float.parseFloat(dataJson.get(
											"highAc").toString());
									h_blood3 = Float.parseFloat(dataJson.get(
											"highPc").toString());

									// Colours the initial value with the same selection as
									// pkBlood, since no drag has happened yet to trigger it.
									if (mark == 1) {
										if (bgvalue < b_blood1) {
											bg_remal1.setTextColor(0xff0479e2);// 低于血糖指标
										} else if (bgvalue >= b_blood1
												&& bgvalue <= h_blood1) {
											bg_remal1.setTextColor(0xff67a751);// 血糖正常
										} else {
											bg_remal1.setTextColor(0xfffd0002);// 高于血糖指标
										}
									} else if (mark % 2 == 0) {
										if (bgvalue < b_blood3) {
											bg_remal1.setTextColor(0xff0479e2);// 低于血糖指标
										} else if (bgvalue >= b_blood3
												&& bgvalue <= h_blood3) {
											bg_remal1.setTextColor(0xff67a751);// 血糖正常
										} else {
											bg_remal1.setTextColor(0xfffd0002);// 高于血糖指标
										}
									} else {
										if (bgvalue < b_blood2) {
											bg_remal1.setTextColor(0xff0479e2);// 低于血糖指标
										} else if (bgvalue >= b_blood2
												&& bgvalue <= h_blood2) {
											bg_remal1.setTextColor(0xff67a751);// 血糖正常
										} else {
											bg_remal1.setTextColor(0xfffd0002);// 高于血糖指标
										}
									}

								}
							}
						} else {
							Toast.makeText(mBaseActivity, "无数据", Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
			Map<String, String> map = new HashMap<String, String>();
			// The user id comes from the stored login response; if reading it throws, the catch
			// below closes the screen.
			map.put("uid", Long.toString(RongYunUtil
					.getCurrentLoginReponseEntity(context).getUserinfo()
					.getUid().longValue()));
			FastHttp.ajax(
					"https://health.example/interfaces/standard/searchBgStandardByUid",
					map, callBack);
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
	}

}
