/*
 * Lets the user type a new common phrase and posts it with their uid to the add endpoint. On
 * success the screen closes, and the phrase list reloads when it resumes. The submit button is
 * disabled for the length of each attempt and re-enabled when input is rejected or a reply
 * arrives. Page views are reported to the Umeng analytics agent in onResume and onPause.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.manager.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PhraseAddActivity extends BaseActivity {
	private EditText bNote;
	private TextView btn_addBlood;
	private final String mPageName = "PhraseAddActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_phrase);
		initViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity itself, and is not consumed by a child view, hides the
		// soft keyboard of whichever view has focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 初始化界面及各控件
	 * */
	private void initViews() {
		TextView tvText = (TextView) findViewById(R.id.tv_text);
		tvText.setText("添加常用语");

		View view = findViewById(R.id.img_backAdd);
		view.setOnClickListener(bOnClickListener);
		btn_addBlood = (TextView) findViewById(R.id.btn_addBlood);
		btn_addBlood.setOnClickListener(bOnClickListener);
		bNote = (EditText) findViewById(R.id.et_bnote);
	}
	
	OnClickListener bOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				finish();
				break;
			case R.id.btn_addBlood:
				// Disabling the button first keeps repeated taps from sending the same phrase
				// twice while a request is pending.
				btn_addBlood.setEnabled(false);
				addPhrase();
				break;

			default:
				break;
			}
		}
	};

	private void addPhrase() {
		try {
			String add_note = bNote.getText().toString().trim();
			// Trimmed input that StringUtil.isNotNull rejects gets a prompt and the button back,
			// and no request is sent.
			if (!StringUtil.isNotNull(add_note)) {
				NormalUtil.showToast(mBaseActivity, "请输入常用语");
				btn_addBlood.setEnabled(true);
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", Long.toString(RongYunUtil
						.getCurrentLoginReponseEntity(this).getUserinfo()
						.getUid()));
				map.put("language", add_note);
				showLoadingView(this);
				// 提交服务器
				HttpClientUtil.doPost(mBaseActivity,
						"https://api.example/interfaces/commonLanguage/add", map,
						new HttpClientUtil.HttpCallBack() {
							@Override
							public void callBack(String result) {
								if (result != null) {
									JSONObject obj = JSONObject
											.parseObject(result);
									// fastjson's getBooleanValue yields false when state is
									// absent, so a reply without it shows msg instead of closing.
									if (obj.getBooleanValue("state")) {
										finish();
									} else {
										NormalUtil.showToast(mBaseActivity,
												obj.getString("msg"));
									}
								} else {
									NormalUtil.showToast(mBaseActivity,
											R.string.doclist_error);
								}
								// This runs for every reply outcome, so the button and loading
								// view recover after a failure. After success they are reset just
								// as the screen finishes.
								btn_addBlood.setEnabled(true);
								dismissLoadingView();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Page start and end calls are paired across onResume and onPause under the same page name.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

}
