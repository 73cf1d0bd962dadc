/*
 * Shows one article in a WebView, using a URL built from the "pid" extra and a title from the
 * "title" extra, or "文章详情" when none is given. Back, from the button or the key, first steps back
 * through the WebView history. Once there is no history left, it closes the screen, or, when
 * started with "from" equal to "Jpush", calls checkLocalAccount. checkLocalAccount posts a SKIP
 * message whose handler calls ActivityGoToUtil.goTo with whether a stored account exists. The
 * loading view is dismissed when the page finishes, and Umeng page statistics are reported in
 * onResume and onPause.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.ActivityGoToUtil;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.StringUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;
import cn.solvelia.tyjy.pub.util.manager.GlobalManager;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;

import com.umeng.analytics.MobclickAgent;

public class ArticleActivity extends BaseActivity {

	private final String mPageName = "ArticleActivity";
	private WebView webView;
	/****** 加载网页信息 ******/
	private String browserUrl;
	
	private TextView tv_re ;
	//是否从极光过来的
	boolean FromJPush;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		
		tv_re = (TextView)findViewById(R.id.tv_text);
		String title = getIntent().getStringExtra("title");
		if(TextUtils.isEmpty(title)){
			title = "文章详情";
		}
		tv_re.setText(title);
		webView = (WebView) findViewById(R.id.webView);
		View v = findViewById(R.id.img_backAdd);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(FromJPush){
					checkLocalAccount();
				}else{
					finish();
				}
				
			}
		});
		
		String fromActivity = getIntent().getStringExtra("from");
		if(fromActivity != null && "Jpush".equals(fromActivity)){
			FromJPush = true;
		}
		
		// 根据传递过来的文章id拼接URL
		browserUrl = "https://articles.example/view/post/to/" + getIntent().getStringExtra("pid");
		Log.i("info", "网址......." + browserUrl);
		// 设置支持缩放
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSaveFormData(false);

		// 设置不显示滚动条
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(true);
		// Clears the cache and history so each open fetches the page fresh and back navigation
		// starts at this article.
		webView.clearCache(true);
		webView.clearHistory();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(mWebViewClient);
		webView.loadUrl(browserUrl);
		// Paired with dismissLoadingView in onPageFinished.
		mBaseActivity.showLoadingView(this);
	}

	private WebViewClient mWebViewClient = new WebViewClient() {
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mBaseActivity.dismissLoadingView();
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// goBack consumes the key while history remains. Otherwise back finishes the screen or
		// runs checkLocalAccount, and false is returned.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(FromJPush){
				checkLocalAccount();
			}else{
				finish();
			}
		}
		return false;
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
		// 在Activity页面统计页面调用MobclickAgent.onResume(context);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Loading is stopped and the WebView destroyed before the activity itself is torn down.
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
	}

	private static final int SKIP = 1;
	/**
	 * Even with no delay the message is queued, so goTo runs on a later pass of the main loop.
	 */
	private static final long SKIP_DELAY_TIME = 0;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SKIP:
				// A nonzero arg1 means a stored account was found.
				ActivityGoToUtil.goTo(msg.arg1 != 0, ArticleActivity.this);
				overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
				break;
			default:
				break;
			}
		}
	};
	
	private void checkLocalAccount() {
		String account = ShareManager.getAccount(mBaseActivity);
		// With no stored account, the empty message keeps arg1 at 0, so goTo gets false. Otherwise
		// the login entity is saved to the application first, and arg1 = 1 makes goTo get true.
		if (StringUtil.isEmpty(account)) {
			mHandler.sendEmptyMessageDelayed(SKIP, SKIP_DELAY_TIME);
		} else {
			// 保存用户信息
			MyApp app = (MyApp) getApplicationContext();
			app.setLoginEntity(GlobalManager.getAccount(mBaseActivity));
			
			Message msg = new Message();
			msg.what = SKIP;
			msg.arg1 = 1;
			mHandler.sendMessageDelayed(msg, SKIP_DELAY_TIME);
		}
	}
}
