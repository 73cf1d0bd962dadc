/*
 * Shows one follow-up record. handleIntent reads the record id and whether a push opened the
 * screen. initView binds the text views and calls selectById, which fetches the record and fills
 * in the doctor, purpose, note and formatted time. Both the back image and hardware back go
 * through onBackPressed. For push launches that path calls checkLocalAccount, which restores the
 * stored login into MyApp when an account exists and then posts a SKIP message. mHandler passes
 * the message's arg1 to ActivityGoToUtil.goTo as a flag for whether an account was found. The
 * lifecycle methods report page start and end to the analytics agent.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.ActivityGoToUtil;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.StringUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;
import cn.solvelia.tyjy.pub.util.manager.GlobalManager;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class SuiFangIntroActivity extends BaseActivity {
	/**
	 * The what code of the only navigation message that mHandler acts on.
	 */
	private final int SKIP = 1;
	/**
	 * Even with no delay the message goes through the main queue, so goTo runs after
	 * checkLocalAccount and onBackPressed have returned.
	 */
	private final long SKIP_DELAY_TIME = 0;
	private final String mPageName = "SuiFangIntroActivity";

	private ImageView img_backAdd;
	private TextView tv_doc, tv_purpose, tv_date, tv_tip;
	/**
	 * The follow-up record id from the intent; it stays null when the intent has no extras.
	 */
	private String id;
	
	/**
	 * Set when a push opened this screen (JPushReceiver marks its intents with from "Jpush"). When
	 * set, back routes through checkLocalAccount instead of popping this screen.
	 */
	boolean FromJPush;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suifang_excel_intro);
		// Must run before initView, because initView calls selectById, which reads id.
		handleIntent();
		initView();
	}

	private void handleIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			// Comparing from the literal side gives false rather than an exception when "from" is
			// absent.
			FromJPush = "Jpush".equals(bundle.getString("from"));
			id = bundle.getString("id");
		}
	}

	private void initView() {
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(assayListener);

		tv_doc = (TextView) findViewById(R.id.tv_doc);
		tv_purpose = (TextView) findViewById(R.id.tv_purpose);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		
		selectById();
	}

	@Override
	public void onBackPressed() {
		// The slide transition is applied once the queued navigation runs.
		if (FromJPush) {
			checkLocalAccount();
		} else
			super.onBackPressed();
	}

	View.OnClickListener assayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				// Sends the back image through onBackPressed, so it behaves exactly like hardware
				// back, including in the push case.
				onBackPressed();
				break;
			default:
				break;
			}
		}
	};

	private void checkLocalAccount() {
		String account = ShareManager.getAccount(mBaseActivity);
		// No stored account: sendEmptyMessageDelayed leaves arg1 at 0, so goTo receives false.
		if (StringUtil.isEmpty(account)) {

			mHandler.sendEmptyMessageDelayed(SKIP, SKIP_DELAY_TIME);
		} else {
			final MyApp myApp = (MyApp) getApplicationContext();
			// The login entity is placed on MyApp before the message is queued, so it is already
			// set when navigation runs with arg1 = 1.
			myApp.setLoginEntity(GlobalManager.getAccount(mBaseActivity));
			Message msg = new Message();
			msg.what = SKIP;
			msg.arg1 = 1;
			mHandler.sendMessageDelayed(msg, SKIP_DELAY_TIME);

		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SKIP:
				// Turns arg1 into the boolean that goTo expects: 1 gives true and 0 gives false.
				ActivityGoToUtil.goTo(msg.arg1 != 0, SuiFangIntroActivity.this);
				overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right); // 出栈动画
				break;
			default:
				break;
			}
		}
	};

	/** 根据Id获取随访单信息 */
	public void selectById() {

		// The loading view shown here is dismissed in both callback branches, whether the status
		// is null or not.
		showLoadingView(this);
		try {
			AjaxCallBack callBack = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					if (sta == null) {
						dismissLoadingView();
					} else {
						JsonUtil jsonUtil = new JsonUtil();
						Object object = jsonUtil.initJson(sta.getContentAsString());

						if (object instanceof HashMap) {
							@SuppressWarnings("unchecked")
							Map<String, Object> resultMap = (HashMap<String, Object>) object;

							// If "data" or "followUpRecordView" is missing or not a map, the
							// fields keep their layout text and no toast is shown.
							if (resultMap.containsKey("data") && resultMap.get("data") instanceof HashMap) {
								HashMap<?, ?> dataMap = (HashMap<?, ?>) resultMap.get("data");
								if (dataMap.containsKey("followUpRecordView")
										&& dataMap.get("followUpRecordView") instanceof HashMap) {
									HashMap<?, ?> map = (HashMap<?, ?>) dataMap.get("followUpRecordView");
									// A single try covers all four fields, so a missing key stops
									// at that field and the fields after it stay unset.
									try {
									tv_doc.setText("随访医生：" + map.get("doctorRealName").toString());
									tv_purpose.setText("随访目的：" + map.get("purpose").toString());
									tv_tip.setText(map.get("note").toString());
									SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
									// purposeTime is taken as epoch milliseconds and formatted in
									// the device's default time zone. For example, 0 would show as
									// "1970-01-01 00:00" in a UTC zone.
									Date curDate = new Date(Long.parseLong(map.get("purposeTime").toString()));
									String strDate = formatter.format(curDate);
									tv_date.setText("随访时间：" + strDate);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						} else {
							// Shown only when the body does not parse to a JSON object.
							NormalUtil.showToast(SuiFangIntroActivity.this, "数据无返回");
						}
						dismissLoadingView();
					}

				}
			};

			Map<String, String> params = new HashMap<String, String>();
			params.put("id", id);
			FastHttp.ajax("https://api.example/interfaces/follow/up/selectById", params, callBack);

		} catch (Exception e) {
			e.printStackTrace();
		}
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
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	/**
	 * 销毁Activity
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
