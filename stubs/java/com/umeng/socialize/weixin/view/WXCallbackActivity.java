/*
 * Stand-in for the Umeng share SDK's WeChat callback screen (WeChat and the share cloud service
 * can't be had here). WeChat never calls back, so the screen just closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
