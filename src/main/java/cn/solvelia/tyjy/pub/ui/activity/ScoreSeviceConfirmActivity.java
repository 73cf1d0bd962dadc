/*
 * Shows a confirmation page for exchanging points for a supervision service from one doctor, then
 * submits that request. initView fills every view from string extras on the launching Intent and
 * saves the doctor id and week count into fields. The confirm button later reads those fields and
 * passes them to userBuyService. userBuyService posts them with the current user's id, and its
 * callback shows a toast for the returned code and closes the page.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.widget.CircleImageView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class ScoreSeviceConfirmActivity extends BaseActivity {
	private ImageView img_backAdd;
	/**
	 * Set from the "docId" extra in initView and sent as the "did" request parameter, so it is
	 * only valid after onCreate.
	 */
	private String docID;
	private TextView tv_docname, tv_doctitle, tv_dochospital, tv_score_once,
			tv_score_style, tv_score_now, tv_score_exchange, tv_score_surplus,
			tv_confirm;
	private CircleImageView doctor_image;
	/**
	 * Week count parsed from the "style" extra; it picks the service label and is later sent as
	 * "serviceWeek".
	 */
	private int style;
	/**
	 * Umeng统计
	 */
	private final String mPageName = "ScoreSeviceConfirmActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_to_buy_confirm);
		initView();
	}

	private void initView() {
		TextView tv_text = (TextView) findViewById(R.id.tv_text);
		tv_text.setText("服务确认");
		doctor_image = (CircleImageView) findViewById(R.id.doctor_image);
		tv_docname = (TextView) findViewById(R.id.tv_docname);
		tv_doctitle = (TextView) findViewById(R.id.tv_doctitle);
		tv_dochospital = (TextView) findViewById(R.id.tv_dochospital);
		tv_score_style = (TextView) findViewById(R.id.tv_score_style);
		tv_score_once = (TextView) findViewById(R.id.tv_score_once);
		tv_score_now = (TextView) findViewById(R.id.tv_score_now);
		tv_score_exchange = (TextView) findViewById(R.id.tv_score_exchange);
		tv_score_surplus = (TextView) findViewById(R.id.tv_score_surplus);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);

		// Every value comes from a string extra. "score_now", "score_need" and "style" must hold
		// integer strings, because Integer.parseInt throws on null or non-numeric input and
		// onCreate would then fail.
		Intent intent = getIntent();
		 
		Glide.with(this).load(intent.getStringExtra("docPic")).thumbnail(0.5f)
        .error(R.drawable.doc_header_null).centerCrop().crossFade()
        .into(doctor_image);
		tv_docname.setText(intent.getStringExtra("docName"));
		tv_doctitle.setText(intent.getStringExtra("docTitle"));
		tv_dochospital.setText(intent.getStringExtra("docFrom"));
		tv_score_once
				.setText(intent.getStringExtra("score_need") + "积分/次");
		tv_score_now.setText(intent.getStringExtra("score_now") + "积分");
		tv_score_exchange.setText(intent.getStringExtra("score_need") + "积分");
		// The remaining balance is score_now minus score_need. For example, 120 and 50 show
		// "70积分", and a smaller score_now shows a negative number.
		tv_score_surplus
				.setText((Integer.parseInt(intent.getStringExtra("score_now")) - Integer
						.parseInt(intent.getStringExtra("score_need")))
						+ "积分");
		docID = intent.getStringExtra("docId");
		style = Integer.parseInt(intent.getStringExtra("style"));
		// Only 1, 2 and 4 have labels. Any other value leaves the label as laid out but is still
		// sent unchanged on confirm.
		switch (style) {
		case 1:
			tv_score_style.setText("一周监管服务");
			break;

		case 2:
			tv_score_style.setText("二周监管服务");
			break;

		case 4:
			tv_score_style.setText("四周监管服务");
			break;

		default:
			break;
		}
		img_backAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The week count is turned back into text, so the server gets the same number the
				// label was chosen from.
				userBuyService(style+"");
			}
		});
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

	/**
	 * 用户购买监管服务
	 * 
	 * @param weeks
	 */
	private void userBuyService(String weeks) {
		// The loading view is shown before the request and dismissed first thing in the callback,
		// whatever the result.
		showLoadingView(ScoreSeviceConfirmActivity.this);
		Map<String, String> params = new HashMap<String, String>();
		// This needs a logged-in user, because the uid is read from the current login entity when
		// the request is built.
		params.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(
				ScoreSeviceConfirmActivity.this).getUserinfo().getUid()));
		params.put("did", docID);
		params.put("serviceWeek", weeks);

		HttpClientUtil.doPost(mBaseActivity,
				"https://api.example/interfaces/service/userApplyService", params,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						dismissLoadingView();
						// A null result is treated as a failed request: an error toast is shown
						// and the page stays open.
						if (result != null) {
							Log.i("TAG", result);
							JSONObject json = JSONObject.parseObject(result);
							// If "state" is false, nothing is shown and the page does not close.
							if (json.getBooleanValue("state")) {
								int code = Integer
										.parseInt(json.getString("code"));
								Log.i("TAG", code + "");
								// Codes 1–4 mean the request is under review, the user is already
								// supervised by this doctor, the current service is under seven
								// days old, or the application was accepted. Other codes show no
								// toast.
								switch (code) {
								case 1:
									NormalUtil.showToast(mBaseActivity, "监管服务正在审核中");
									break;
								case 2:
									NormalUtil.showToast(mBaseActivity,
											"您已经处于该医生的监管服务中");
									break;
								case 3:
									NormalUtil.showToast(mBaseActivity,
											"您当前的监管服务已监管天数未满七天，还不能重新申请监管服务");
									break;
								case 4:
									NormalUtil.showToast(mBaseActivity,
											"已成功申请监管服务,请等待审核");
									break;

								default:
									break;
								}
								// The page closes after every response whose state is true,
								// including codes that have no message.
								finish();
							}
						} else {
							NormalUtil.showToast(mBaseActivity,
									R.string.doclist_error);
						}
					}
				});

	}
}
