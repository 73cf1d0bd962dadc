/*
 * Shows the state of the user's glucose meter and lets the user unbind it or start binding one. On
 * every resume the device strip is cleared and a binding query is posted with the user id. Its
 * callback fills the shared `entity` field and shows either the bound or the unbound panels,
 * depending on whether isbind is "1". It then inflates the device tile. Tapping the status label
 * asks for confirmation and posts an unbind request, whose reply applies the same visibility
 * rules. The tile click and both callbacks read `entity`, so a query reply must arrive before they
 * can show device data.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.BloodGlucoseMeterEntity;
import cn.solvelia.tyjy.pub.ui.fragment.BloodFragment;
import cn.solvelia.tyjy.pub.ui.views.MyDialogChangeBack;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.utils.Log;
import com.zbar.lib.BloodScanActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 智能设备
 * 
 */
public class IntelligentActivity extends BaseActivity implements View.OnClickListener {

	TextView tv_intel_name, tv_isbind, tv_technical_support, tv_bind;
	/**
	 * Latest device record from the server; null until the first query callback sets it, then
	 * replaced by each query and by each unbind reply that carries an isbind value.
	 */
	private BloodGlucoseMeterEntity entity;
	/**
	 * Set to this in initUI and used as the Context for the loading view, the uid lookup, the HTTP
	 * calls and the toast.
	 */
	private IntelligentActivity activity;
	LinearLayout ll_intelligent, ll_bind;
	private LinearLayout ll_unbind;
	private RelativeLayout rl_bind;
	ImageView iv_intel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intelligent_measurement);
		initUI();

	}

	private void initUI() {
		activity = this;
		createBack();
		findID();

	}

	private void findID() {
		((TextView) findViewById(R.id.tv_text)).setText("智能测量");
		iv_intel = (ImageView) findViewById(R.id.iv_intel);
		tv_intel_name = (TextView) findViewById(R.id.tv_intel_name);
		tv_isbind = (TextView) findViewById(R.id.tv_isbind);
		tv_isbind.setOnClickListener(this);

		tv_technical_support = (TextView) findViewById(R.id.tv_technical_support);
		tv_bind = (TextView) findViewById(R.id.tv_bind);
		ll_bind = (LinearLayout) findViewById(R.id.ll_bind);
		ll_bind.setOnClickListener(this);
		ll_intelligent = (LinearLayout) findViewById(R.id.ll_intelligent);
		ll_unbind = (LinearLayout) findViewById(R.id.ll_unbind);

		rl_bind = (RelativeLayout) findViewById(R.id.rl_bind);
		rl_bind.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Cleared before each query because the query callback appends a fresh tile; without this,
		// every return to the screen would add another one.
		ll_intelligent.removeAllViews();
		selectBinding();

	}

	private void addIntelligent() {
		MyApp myApp = (MyApp) getApplication();
		// The loop makes a single pass, so exactly one tile is built, and with i at 0 its
		// separator line is always hidden.
		for (int i = 0; i < 1; i++) {
			@SuppressWarnings("unused")
			final String mac = i + "";
			View include_intelligent = LayoutInflater.from(this).inflate(R.layout.activity_intelligent_include, null);
			LinearLayout include_ll = (LinearLayout) include_intelligent.findViewById(R.id.include_ll);
			LinearLayout.LayoutParams include_ll_params = (LinearLayout.LayoutParams) include_ll.getLayoutParams();
			// Tile and image each take a quarter of the screen width, and the image height copies
			// its width, so a 1080 px screen gives a 270 x 270 image.
			include_ll_params.width = myApp.widthPixels / 4;
			include_ll.setLayoutParams(include_ll_params);
			ImageView include_img = (ImageView) include_intelligent.findViewById(R.id.include_img);
			LinearLayout.LayoutParams include_img_params = (LinearLayout.LayoutParams) include_img.getLayoutParams();
			include_img_params.width = myApp.widthPixels / 4;
			include_img_params.height = include_img_params.width;
			include_img.setLayoutParams(include_img_params);
			TextView include_tv = (TextView) include_intelligent.findViewById(R.id.include_tv);
			include_tv.setText(entity.getName());
			View view_line = include_intelligent.findViewById(R.id.view_line);
			if (i == 0) {
				view_line.setVisibility(View.GONE);
			}

			// Reads `entity` at click time and writes its name, state, support and binding texts
			// back into the header views.
			include_intelligent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_intel_name.setText(entity.getName());
					// Only the exact string "1" counts as bound; any other value shows the unbound
					// label.
					if (entity.getIsbind().equals("1")) {
						tv_isbind.setText("解绑");
					} else {
						tv_isbind.setText("未绑定");
					}
					tv_technical_support.setText("技术支持：" + entity.getTechnical());
					tv_bind.setText("绑定方式：" + entity.getBinding());
				}
			});
			ll_intelligent.addView(include_intelligent);
		}
	}

	private void createBack() {
		findViewById(R.id.img_backAdd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_backAdd:
			finish();
			break;
		// Confirm dialog: the positive button dismisses it and then calls toUnBind; the negative
		// button only dismisses it. The label is disabled while unbound, so this case only runs in
		// the bound state.
		case R.id.tv_isbind:
			try {
				MyDialogChangeBack.Builder bu = new MyDialogChangeBack.Builder(this, "请确定是否解绑？", 2);
				bu.setPositiveButton(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						toUnBind();
					}
				}).setNegativeButton(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// rl_bind is visible only while bound; it opens BloodFragment with the "Intelligent" extra
		// set to false.
		case R.id.rl_bind:
			Intent intent = new Intent(IntelligentActivity.this, BloodFragment.class);
			intent.putExtra("Intelligent", false);
			startActivity(intent);
			break;
		// ll_bind is visible only while unbound; it opens the scan screen.
		case R.id.ll_bind:
			Intent intent1 = new Intent(this, BloodScanActivity.class);
			startActivity(intent1);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 查询绑定
	public void selectBinding() {
		// The loading view is hidden on every callback path: after a null result, after a normal
		// update, or in the catch.
		showLoadingView(activity);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uId", RongYunUtil.getUid(activity));
		HttpClientUtil.doPost(activity, "https://api.health-app.example/interfaces/user/selectBinding", params,
				new HttpClientUtil.HttpCallBack() {

					@Override
					public void callBack(String result) {
						Log.i("info", "xuetang" + result);
						try {
							if (result != null) {
								JSONObject jsonObject = JSONObject.parseObject(result);
								// The response's "data" member becomes the entity; any exception
								// while parsing it or filling the views falls to the catch, which
								// only hides the loading view.
								entity = JSONObject.parseObject(jsonObject.getString("data"),
										BloodGlucoseMeterEntity.class);
								tv_intel_name.setText(entity.getName());
								// Bound shows rl_bind, hides both unbind/bind rows and enables the
								// label. Unbound does the reverse and disables the label, so it
								// cannot open the dialog.
								if (entity.getIsbind().equals("1")) {
									tv_isbind.setText("解绑");
									rl_bind.setVisibility(View.VISIBLE);
									ll_unbind.setVisibility(View.GONE);
									ll_bind.setVisibility(View.GONE);
									tv_isbind.setEnabled(true);
								} else {
									ll_bind.setVisibility(View.VISIBLE);
									ll_unbind.setVisibility(View.VISIBLE);
									rl_bind.setVisibility(View.GONE);
									tv_isbind.setEnabled(false);
									tv_isbind.setText("未绑定");
								}
								tv_technical_support.setText("技术支持：" + entity.getTechnical());
								tv_bind.setText("绑定方式：" + entity.getBinding());
								// The tile is built last because it reads the entity that was just
								// stored.
								addIntelligent();
							}
							dismissLoadingView();
						} catch (Exception e) {
							dismissLoadingView();
						}

					}
				});
	}

	// 解绑
	public void toUnBind() {
		showLoadingView(activity);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uId", RongYunUtil.getUid(activity));
		// Sends the same uid as the query; the reply is expected to carry the new binding state in
		// "data".
		HttpClientUtil.doPost(activity, "https://api.health-app.example/interfaces/user/updateXuty", params,
				new HttpClientUtil.HttpCallBack() {

			@Override
			public void callBack(String result) {
				Log.i("info", "xuetang" + result);
				if (result != null) {
					JSONObject jsonObject = JSONObject.parseObject(result);
					BloodGlucoseMeterEntity reply = JSONObject.parseObject(jsonObject.getString("data"), BloodGlucoseMeterEntity.class);
					// A missing reply or one without isbind leaves `entity` and all views
					// unchanged and only hides the loading view.
					if (reply == null || reply.getIsbind() == null) {
						dismissLoadingView();
						return;
					}
					entity = reply;
					// The success toast appears only when the reply says unbound; a reply still
					// marked "1" keeps the bound layout without any message.
					if (entity.getIsbind().equals("1")) {
						tv_isbind.setText("解绑");
						rl_bind.setVisibility(View.VISIBLE);
						ll_unbind.setVisibility(View.GONE);
						ll_bind.setVisibility(View.GONE);
						tv_isbind.setEnabled(true);
					} else {
						tv_isbind.setText("未绑定");
						ll_bind.setVisibility(View.VISIBLE);
						rl_bind.setVisibility(View.GONE);
						ll_unbind.setVisibility(View.VISIBLE);
						tv_isbind.setEnabled(false);
						Toast.makeText(activity, "解绑成功", Toast.LENGTH_SHORT).show();
					}
				}
				dismissLoadingView();
			}
		});
	}
}
