/*
 * Handles the "myreceiver" alarm broadcast, which is the only action it reacts to. It picks whose
 * name heads the reminder, loops an asset sound through a shared static MediaPlayer, and re-arms
 * walk alarms one week later. It then posts a notification when the app is in the background, or
 * opens AlarmDialogActivity when it is in the foreground. onReceive copies the intent extras into
 * fields that scheduleAlarms, notifycation and showDialog read later, so those methods rely on
 * onReceive having run first on the same instance.
 */
package cn.solvelia.tyjy.pub.util.manager;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.activity.AlarmDialogActivity;
import cn.solvelia.tyjy.pub.ui.activity.HealthResultActivity;
import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
import cn.solvelia.tyjy.pub.util.AppInfoUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import java.io.IOException;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class AlarmReceiver extends BroadcastReceiver {
	private Context context;
	private int notifyId;
	private int clockId;
	private String sign;
	private String remind;
	private String walk;
	private String remindName;
	/**
	 * Static so the looping sound outlives this receiver instance; it is created once and reused
	 * by later broadcasts.
	 */
	public static MediaPlayer mediaPlayer;
	private NotificationCompat.Builder mBuilder;
	private int NOTIFIC;

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("myreceiver".equals(intent.getAction())) {
			this.context = context;
			String docMark = RongYunUtil.getCurrentLoginReponseEntity(this.context).getMark().getDoctorMark();
			// A doctor mark of "1" puts the doctor's real name plus the doctor suffix before the
			// reminder text; null or any other value uses the fixed app name instead.
			if (docMark!=null) {
				if (docMark.equals("1")) {
					remindName=RongYunUtil.getCurrentLoginReponseEntity(this.context).getDoctorinfo().getRealname()
							+"医生";
				}else {
					remindName="糖友家园";
				}
			}else {
				remindName="糖友家园";
			}
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			// reset puts the player back to idle, so setDataSource is allowed even after an
			// earlier alarm left it prepared or playing.
			mediaPlayer.reset();
			AssetManager assets = context.getAssets();
			try {
				AssetFileDescriptor fileDescriptor = assets
						.openFd("lanjingling.mp3");
				try {
					mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
							fileDescriptor.getStartOffset(),
							fileDescriptor.getLength());
				} finally {
					// The descriptor is closed in finally whether or not setDataSource succeeds.
					fileDescriptor.close();
				}
				mediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				// Looping keeps the sound going until other code stops the static player.
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			}
			Bundle bundle = intent.getExtras();
			sign = bundle.getString("sign");
			notifyId = bundle.getInt("signId");
			clockId = bundle.getInt("clockIds");
			remind = bundle.getString("remind");
			walk = bundle.getString("walk");
			NOTIFIC = bundle.getInt("NOTIFIC");
			// Only walk reminders re-arm themselves; other reminders fire just this once.
			if ("true".equals(walk)) {
				scheduleAlarms(context, clockId);
			}
			// In the foreground, NOTIFIC 0 gives the general alarm title and 1 gives the walk
			// timer title; any other value shows nothing.
			if (!AppInfoUtil.isAppRunOnForeground(this.context)) {
				notifycation();
			} else {
				if (NOTIFIC == 0) {
					showDialog("糖友家园闹铃提醒");
				} else if (NOTIFIC == 1) {
					showDialog("健康大步走计时提醒");
				}
			}
		}
	}

	/**
	 * Rebuilds the extras with walk forced to "true" and NOTIFIC set to 0. The trigger time is now
	 * with seconds and milliseconds cleared plus seven days, so 08:30:42 on day 100 becomes
	 * 08:30:00 on day 107; the lenient Calendar rolls past the year end into the next year. The
	 * pending intent uses the clockId field as its request code together with FLAG_UPDATE_CURRENT,
	 * so cancelling and then setting replaces any earlier alarm for that clock instead of adding a
	 * second one.
	 */
	public void scheduleAlarms(Context ctxt, int clockIds) {
		AlarmManager mgr = (AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(ctxt, AlarmReceiver.class);
		i.setAction("myreceiver");
		Bundle bundle = new Bundle();
		bundle.putString("sign", sign);
		bundle.putInt("signId", notifyId);
		bundle.putInt("clockIds", clockIds);
		bundle.putString("walk", "true");
		bundle.putInt("NOTIFIC", 0);
		bundle.putString("remind", remind);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.DAY_OF_YEAR,
				calendar.get(Calendar.DAY_OF_YEAR) + 7);
		i.putExtras(bundle);
		PendingIntent pIntent = PendingIntent.getBroadcast(context, clockId, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mgr.cancel(pIntent);
		mgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pIntent);
	}

	public void notifycation() {
		mBuilder = new NotificationCompat.Builder(context);
		PendingIntent pendingIntent = null;
		// Non-walk reminders open HomeActivity when tapped. Walk reminders keep a null content
		// intent unless sign is HealthActivityNew, which points to HealthResultActivity below.
		if (!"true".equals(walk)) {
			Intent resultIntent = new Intent(context, HomeActivity.class);
			pendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
					0);
		}
		// sign selects the title and text; any other value adds no icon or text to the builder.
		if (sign.equals("BgRemindActivity")) {
			mBuilder.setSmallIcon(R.drawable.tyjy_user_icon)
					.setContentTitle("血糖提醒")
					.setContentText(remindName+"提醒您：您该检测血糖了！")
					.setContentIntent(pendingIntent);

		} else if (sign.equals("MedRemindActivity")) {
			mBuilder.setSmallIcon(R.drawable.tyjy_user_icon)
					.setContentTitle("用药提醒")
					.setContentText(remindName+"提醒您：您该用药了！")
					.setContentIntent(pendingIntent);
		} else if (sign.equals("InsulinRemindActivity")) {
			mBuilder.setSmallIcon(R.drawable.tyjy_user_icon)
					.setContentTitle("胰岛素提醒")
					.setContentText(remindName+"提醒您：您该注射胰岛素了！")
					.setContentIntent(pendingIntent);
		}else if (sign.equals("HealthActivityNew")) {
			Intent resultIntent = new Intent(context, HealthResultActivity.class);
			pendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
					0);
			mBuilder.setSmallIcon(R.drawable.tyjy_user_icon)
					.setContentTitle("闹铃提醒")
					.setContentText(remindName+"提醒您：健康大步走任务完成，计时结束了")
					.setContentIntent(pendingIntent);
		}

		Notification mNotification = mBuilder.build();

		// These fields are set on the built Notification directly. Assigning flags replaces
		// whatever the builder had set, leaving only auto-cancel on tap, plus default vibration.
		mNotification.icon = R.drawable.tyjy_user_icon;

		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		mNotification.defaults = Notification.DEFAULT_VIBRATE;

		mNotification.when = System.currentTimeMillis();

		// notifyId comes from the signId extra, so a later alarm with the same id replaces this
		// notification.
		MyApp.mNotificationManager.notify(notifyId, mNotification);
	}

	/**
	 * The receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is added; if starting
	 * the dialog throws, a notification is posted instead.
	 */
	public void showDialog(String title) {
		try {
			Intent intent = new Intent(context, AlarmDialogActivity.class);		
			intent.putExtra("remind", remindName+remind);
			intent.putExtra("title", title);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}catch (Exception e) {
			notifycation();
			e.printStackTrace();
			Log.i("info", "notifycation......Exception");
		}
	}
}
