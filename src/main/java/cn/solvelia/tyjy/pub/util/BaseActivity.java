package cn.solvelia.tyjy.pub.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类：持有自身引用 mBaseActivity，提供加载中提示框。
 */
public class BaseActivity extends FragmentActivity {
	public static final CommonLog log = LogFactory.createLog();
	protected BaseActivity mBaseActivity;
	private ProgressDialog mLoadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseActivity = this;
	}

	@Override
	protected void onDestroy() {
		dismissLoadingView();
		super.onDestroy();
	}

	/** 显示加载中提示框 */
	public void showLoadingView() {
		showLoadingView(this);
	}

	public void showLoadingView(Context context) {
		if (mLoadingView == null) {
			mLoadingView = new ProgressDialog(context);
			mLoadingView.setMessage("正在加载...");
			mLoadingView.setCanceledOnTouchOutside(false);
		}
		if (!mLoadingView.isShowing() && !isFinishing()) {
			mLoadingView.show();
		}
	}

	/** 关闭加载中提示框 */
	public void dismissLoadingView() {
		if (mLoadingView != null && mLoadingView.isShowing()) {
			mLoadingView.dismiss();
		}
	}
}
