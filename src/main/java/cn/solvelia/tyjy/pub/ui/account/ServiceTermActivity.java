/*
 * Shows the terms-of-service screen: it sets the title and closes on the back icon or the hardware
 * back key. A Handler maps message 0 to showing the loading view and 1 to hiding it, and loadurl
 * sends 0 before starting a WebView load.
 */
package cn.solvelia.tyjy.pub.ui.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;

public class ServiceTermActivity extends BaseActivity {
	
	private final String TAG = "ServiceTermActivity";
	private boolean flag = false;
	
	WebView wv;
	private TextView tv_text;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_term);
		initWidget();
	}
	
	
	private void initWidget(){
		((TextView) findViewById(R.id.tv_text)).setText("服务条款");
		
		View v = findViewById(R.id.img_backAdd);
		v.setOnClickListener(mOnClickListener);
		
		TextView tv_text = (TextView) findViewById(R.id.tv_text);
	}
	// 显示加载框并加载网页
		public void loadurl(final WebView view, final String url) {
			// Queued through myHandler, so the loading view appears on a later pass of the
			// handler's looper rather than during this call.
			myHandler.sendEmptyMessage(0);
			 view.loadUrl(url);
		}
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.img_backAdd:
				finish();
				break;
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// Consumes the back key and finishes directly instead of passing it to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, e);

	}
	
	/**
	 * 控制加载框的显示与隐藏
	 */
	public Handler myHandler = new Handler() {
		// Created in a field initializer with no Looper argument, so it binds to the thread that
		// constructs the activity.
		@Override
		public void handleMessage(Message msg) {
			// Messages are handled only while the current thread is not interrupted; any what
			// value other than 0 or 1 is ignored.
			if (!Thread.currentThread().isInterrupted()) {

				switch (msg.what) {
				case 0:

					showLoadingView(ServiceTermActivity.this);
					break;

				case 1:

					dismissLoadingView();
					break;

				

				default:

					break;

				}

			}

			super.handleMessage(msg);

		}

	};


}
