/*
 * Application subclass that starts push and RongIM messaging when the process starts, records the
 * screen size, and holds login state and a location callback for the rest of the app. onCreate
 * must run before the static mNotificationManager and the pixel fields are read, because until
 * then they are null or zero. getNotifyId hands out increasing ids from a counter that all callers
 * share.
 */
package cn.solvelia.tyjy.pub.util.application;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.LoginReponseEntity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;

public class MyApp extends Application {

	public MyApp app;  
	 /**
	  * Shared counter behind getNotifyId, starting at 0, so the first id handed out is 1.
	  */
	 private static int notifyId = 0;  
	 private LoginReponseEntity loginEntity;
	 /**
	  * Filled from the default display metrics in onCreate and zero before that.
	  */
	 public int highPixels;
	 public int widthPixels;
	 private RongIM.LocationProvider.LocationCallback mLastLocationCallback;
	 
	 HashMap<String, RongIMClient.UserInfo> users = new HashMap<String, RongIMClient.UserInfo>();

	 public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
	 		return mLastLocationCallback;
	 	}

	 	public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback mLastLocationCallback) {
	 		this.mLastLocationCallback = mLastLocationCallback;
	 	}

	 	@Override
	public void onCreate() {
		 super.onCreate();
		 JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
	     JPushInterface.init(this);     		//初始化 JPush
		 // Assigned before initService so the instance passed on is this object.
		 app = this;  
		 initService(app);
		 // Screen size is read once at startup, and no shown code updates these fields afterwards,
		 // for example after a rotation.
		 WindowManager wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		 DisplayMetrics dm = new DisplayMetrics();
		 wManager.getDefaultDisplay().getMetrics(dm);
		 widthPixels = dm.widthPixels;
		 highPixels = dm.heightPixels;
		 // 需在此初始化 RongIM
		 RongIM.init(this,APP_KEY,R.drawable.tyjy_user_icon);
	 }

	 /**
	  * Finds the running process entry whose pid matches this process and returns its name, or
	  * null when no entry matches.
	  */
	 public static String getCurProcessName(Context context) {

		    int pid = android.os.Process.myPid();

		    ActivityManager activityManager = (ActivityManager) context

		            .getSystemService(Context.ACTIVITY_SERVICE);

		    for (ActivityManager.RunningAppProcessInfo appProcess : activityManager

		            .getRunningAppProcesses()) {

		        if (appProcess.pid == pid) {

		            return appProcess.processName;

		        }

		    }

		    return null;

		}
	 public static final String APP_KEY = "YOUR_RONGCLOUD_APP_KEY";  

	 public static NotificationManager mNotificationManager;  

	 /**
	  * Fills the static manager that AlarmReceiver.notifycation posts its reminders through.
	  */
	 private void initService(Context context) {  

	  mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  

	 }  

	 public LoginReponseEntity getLoginEntity() {
		return loginEntity;
	}

	public void setLoginEntity(LoginReponseEntity loginEntity) {
		this.loginEntity = loginEntity;
	}

	/**
	 * Pre-increments, so successive calls give 1, 2, 3 and so on; past Integer.MAX_VALUE the int
	 * wraps to negative values.
	 */
	public static int getNotifyId() {  

	  notifyId++;  

	  return notifyId;  

	 }  
}
