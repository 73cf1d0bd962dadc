/*
 * Serves two screens, chosen by the strUrl extra. With a non-empty URL it hides the feedback form
 * and shows the page in a JavaScript-enabled WebView. Otherwise it shows a text box whose trimmed
 * content is posted with the user's uid through HttpClientUtil.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.StringUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 问题反馈（sign="1"）：输入意见提交到服务器；
 * 给个好评（strUrl）：在网页中打开评价地址。
 */
public class CommentActivity extends BaseActivity {

	private EditText et_feedback;
	private TextView btn_feedback;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		TextView tv_text = (TextView) findViewById(R.id.tv_text);
		findViewById(R.id.img_backAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String strUrl = getIntent().getStringExtra("strUrl");
		// The WebView branch returns early, so et_feedback and btn_feedback stay null in that mode
		// and must not be used there.
		if (!StringUtil.isEmpty(strUrl)) {
			tv_text.setText("给个好评");
			findViewById(R.id.ll_feedback).setVisibility(View.GONE);
			WebView webView = (WebView) findViewById(R.id.wv_comment);
			webView.setVisibility(View.VISIBLE);
			webView.getSettings().setJavaScriptEnabled(true);
			// A plain WebViewClient keeps link navigation inside this WebView.
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(strUrl);
			return;
		}
		tv_text.setText("问题反馈");
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		btn_feedback = (TextView) findViewById(R.id.btn_feedback);
		btn_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_feedback.getText().toString().trim();
				// The text is trimmed first, so input made only of spaces counts as empty and
				// nothing is sent.
				if (StringUtil.isEmpty(content)) {
					NormalUtil.showToast(mBaseActivity, "请输入反馈内容");
				} else {
					sendFeedback(content);
				}
			}
		});
	}

	private void sendFeedback(String content) {
		// The button stays disabled until the response arrives, so a second tap cannot post the
		// same feedback twice.
		btn_feedback.setEnabled(false);
		showLoadingView(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", RongYunUtil.getUid(this));
		map.put("content", content);
		HttpClientUtil.doPost(mBaseActivity, "https://api.example/interfaces/setting/saveFeedback", map, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				dismissLoadingView();
				btn_feedback.setEnabled(true);
				JSONObject json = JSONObject.parseObject(result);
				// getBooleanValue gives false when state is absent, so a reply without a state
				// shows its msg.
				if (json.getBooleanValue("state")) {
					NormalUtil.showToast(mBaseActivity, "提交成功，感谢你的反馈");
					// Finishes only on success. On failure the text stays, so the user can retry.
					finish();
				} else {
					NormalUtil.showToast(mBaseActivity, json.getString("msg"));
				}
			}
		});
	}
}
