/*
 * Base activity that keeps a self reference for subclasses, owns one loading dialog created on
 * first use and dismissed on destroy, and offers network helpers. In the points flow, userSignIn
 * posts the task to the server; when the reply reports a score, showPopWindows shows a full-screen
 * popup holding the given FlakeView and animated text for two seconds.
 */
package cn.solvelia.tyjy.pub.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.widget.flake.FlakeView;

import com.alibaba.fastjson.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 所有界面的基类：持有自身引用 mBaseActivity，提供加载中提示框。
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * One logger shared by all subclasses.
	 */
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
		// Dismissing before super.onDestroy keeps the dialog from outliving its window.
		dismissLoadingView();
		super.onDestroy();
	}

	/** 显示加载中提示框 */
	public void showLoadingView() {
		showLoadingView(this);
	}

	public void showLoadingView(Context context) {
		// The dialog is created once with the context of the first call; later contexts are
		// ignored.
		if (mLoadingView == null) {
			mLoadingView = new ProgressDialog(context);
			mLoadingView.setMessage("正在加载...");
			mLoadingView.setCanceledOnTouchOutside(false);
		}
		// Shown only when not already showing and never on a finishing activity.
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

	/** WIFI是否打开 */
	public boolean checkEnable(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager != null && wifiManager.isWifiEnabled();
	}

	/** WIFI下本机的IP地址 */
	public String getLocalIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// WifiManager packs the IPv4 address with the first octet in the lowest byte, so the bytes
		// are read from low to high.
		int ip = wifiManager.getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	/** 移动网络下本机的IP地址 */
	public String getLocalIpAddress() {
		try {
			// Returns the first non-loopback IPv4 address on any interface, in the order the
			// system lists them, or null when there is none or an error occurs.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 得到积分时的提示：金币落下，文字（如 "+10积分"）放大，两秒后消失 */
	public void showPopWindows(View parent, String text, FlakeView flakeView, boolean focusable, Activity activity) {
		View view = activity.getLayoutInflater().inflate(R.layout.pop_score, null);
		// A view can have only one parent, so a FlakeView reused from an earlier popup is detached
		// first and then placed at the back of the new popup's frame, filling it.
		if (flakeView.getParent() != null) {
			((ViewGroup) flakeView.getParent()).removeView(flakeView);
		}
		((FrameLayout) view.findViewById(R.id.pop_flake)).addView(flakeView, 0, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView pop_text = (TextView) view.findViewById(R.id.pop_text);
		pop_text.setText(text);
		pop_text.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.coin_scale));
		// The popup covers the whole screen, and the transparent background lets the screen below
		// show through.
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, focusable);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		// The Handler binds to the calling thread's looper, and the popup closes itself after 2000
		// ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Dismissal is skipped if the popup is already closed or its window is gone, e.g.
				// because the activity has left.
				if (popupWindow.isShowing() && popupWindow.getContentView().getWindowToken() != null) {
					popupWindow.dismiss();
				}
			}
		}, 2000);
	}

	/** 完成一项积分任务（type 为任务类型），得到积分时弹出提示 text */
	public void userSignIn(String type, final Activity activity, final View view, final FlakeView flakeView,
			final String text) {
		Map<String, String> map = new HashMap<String, String>();
		// Request body: the user id from RongYunUtil and the task type.
		map.put("uid", RongYunUtil.getUid(activity));
		map.put("type", type);
		HttpClientUtil.doPost(activity, "https://health.example/interfaces/user/userSignIn", map,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						// A popup appears only when state is true and data contains scoreStatus;
						// any other reply is ignored.
						JSONObject json = JSONObject.parseObject(result);
						if (json.getBooleanValue("state") && json.getJSONObject("data") != null
								&& json.getJSONObject("data").containsKey("scoreStatus")) {
							showPopWindows(view, text, flakeView, false, activity);
						}
					}
				});
	}
}
