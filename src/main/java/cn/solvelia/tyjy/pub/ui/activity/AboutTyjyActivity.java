/*
 * Shows the about screen, with the app version read through AppInfoUtil and a row of tappable
 * entries. Back closes the screen, feedback opens CommentActivity with sign "1", and the about and
 * terms entries each open their own screen. The rating entry only shows a toast. A private helper
 * asks the server for a rating link and opens CommentActivity with it as strUrl when one is
 * returned. The page name is reported to MobclickAgent on resume and on pause, so the analytics
 * page span matches the time the screen is in front.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.account.ServiceTermActivity;
import cn.solvelia.tyjy.pub.util.AppInfoUtil;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于益疗
 *
 */
public class AboutTyjyActivity extends BaseActivity {
	
	/**
	 * MobclickAgent receives this as the page name; onResume and onPause must pass the same string
	 * so the page start and end pair up.
	 */
	private final String mPageName = "AboutTyjyActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tyjy_about);
		TextView tv_title = (TextView) findViewById(R.id.tv_text);
		tv_title.setText("关于益疗");
		TextView splash_version = (TextView) findViewById(R.id.splash_version);
		splash_version.setText(AppInfoUtil.getVersionName(this));
		View v = findViewById(R.id.img_backAdd);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 问题反馈
		v = findViewById(R.id.feedback);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(mBaseActivity, CommentActivity.class);
					// The feedback entry sets a sign extra of "1", while getComment opens the same
					// activity with a strUrl extra instead.
					intent.putExtra("sign", "1");
					startActivity(intent);
			}
		});
		// 关于
		v = findViewById(R.id.about);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mBaseActivity, AboutActivity.class);
				startActivity(intent);
			}
		});
		// 用户协议
		v = findViewById(R.id.service);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mBaseActivity, ServiceTermActivity.class);
				startActivity(intent);
			}
		});
		// 给个好评
		v = findViewById(R.id.comment);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping this entry only shows a short toast; this listener does not call
				// getComment.
				Toast.makeText(mBaseActivity, "好评暂未开启", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * A null result shows the input_name string, and a false state or a missing data field shows
	 * the not-enabled toast. Only a true state with non-null data opens CommentActivity with that
	 * link.
	 */
	private void getComment(){
		HttpClientUtil.doGet(mBaseActivity, "https://api.example/interfaces/",
				null,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state")) {
								String regData = json.getString("data");
								if (regData != null) {
									Intent intent = new Intent(mBaseActivity, CommentActivity.class);
									intent.putExtra("strUrl", regData);
									startActivity(intent);
								} else {
									NormalUtil.showToast(mBaseActivity, "好评暂未开启");
								}
							} else {
								NormalUtil.showToast(mBaseActivity, "好评暂未开启");
							}
						} else {
							NormalUtil.showToast(mBaseActivity, R.string.input_name);
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start is logged before the session resume, and onPause ends the page before
		// pausing the session, so the two calls mirror each other.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}
