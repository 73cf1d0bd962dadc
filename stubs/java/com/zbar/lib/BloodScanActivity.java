/*
 * Stand-in for the ZBar-based blood-glucose meter scanner screen (a camera scanner, a device which
 * can't be had here). It says that no camera is available and closes on 返回; it scans nothing and
 * gives no result.
 */
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BloodScanActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		TextView message = new TextView(this);
		message.setText("没有可用的摄像头，无法扫描血糖仪二维码");
		message.setGravity(Gravity.CENTER);
		layout.addView(message);

		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(back);

		setContentView(layout);
	}
}
