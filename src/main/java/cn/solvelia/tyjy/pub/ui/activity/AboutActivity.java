/*
 * Shows a screen titled "关于我们" with the app's version name read through AppInfoUtil, and closes
 * itself when the back image is tapped.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.AppInfoUtil;
import cn.solvelia.tyjy.pub.util.BaseActivity;

/**
 * 关于我们：版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.tv_text)).setText("关于我们");
		((TextView) findViewById(R.id.tv_version)).setText("版本 " + AppInfoUtil.getVersionName(this));
		// The back image only finishes the activity, and no result is returned to the caller.
		findViewById(R.id.img_backAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
