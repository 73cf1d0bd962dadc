package cn.solvelia.tyjy.pub.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.manager.AlarmReceiver;

/**
 * 闹铃提醒对话框
 * <p>
 * Started by AlarmReceiver (FLAG_ACTIVITY_NEW_TASK) when a reminder fires while the app is in the
 * foreground. Shows the extras "title" and "remind"; closing it stops the looping alarm sound that
 * AlarmReceiver started.
 */
public class AlarmDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alarm_dialog);
		setFinishOnTouchOutside(false);

		TextView tvTitle = (TextView) findViewById(R.id.tv_alarm_title);
		TextView tvRemind = (TextView) findViewById(R.id.tv_alarm_remind);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			tvTitle.setText(title);
		}
		tvRemind.setText(getIntent().getStringExtra("remind"));

		Button btnOk = (Button) findViewById(R.id.btn_alarm_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopAlarm();
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		stopAlarm();
		super.onBackPressed();
	}

	// 停止闹铃声音
	private void stopAlarm() {
		if (AlarmReceiver.mediaPlayer != null) {
			if (AlarmReceiver.mediaPlayer.isPlaying()) {
				AlarmReceiver.mediaPlayer.stop();
			}
			AlarmReceiver.mediaPlayer.release();
			AlarmReceiver.mediaPlayer = null;
		}
	}
}
