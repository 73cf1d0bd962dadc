/*
 * Shows the location passed in the location extra as text from its toString, under the title 位置信息.
 * If the extra is missing, it shows a toast and closes at once.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.NormalUtil;

/**
 * 会话中的位置消息：显示对方发来的位置（intent里的"location"）。
 */
public class LocationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		((TextView) findViewById(R.id.tv_text)).setText("位置信息");
		findViewById(R.id.img_backAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Parcelable location = getIntent().getParcelableExtra("location");
		if (location == null) {
			NormalUtil.showToast(this, "没有位置信息");
			finish();
			// The return stops the rest of onCreate from reading a null location after finish has
			// been requested.
			return;
		}
		((TextView) findViewById(R.id.tv_location)).setText(location.toString());
	}
}
