/*
 * Static helpers for facts about the app: the manifest version name, whether this app's process is
 * in the foreground, and the directory for app files, each read through the given Context.
 */
package cn.solvelia.tyjy.pub.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class AppInfoUtil {

	/** 清单中的版本名 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string instead of null when the package lookup fails.
			return "";
		}
	}

	/** 应用是否在前台 */
	public static boolean isAppRunOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// The process list can be null; that counts as not in the foreground.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			// Only the process whose name equals the package name is checked; other processes of
			// the app are ignored.
			if (info.processName.equals(context.getPackageName())) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/** 应用的文件目录，图片等存放在其下 */
	public static String getAppFilePath(Context context) {
		// Prefers the app's external files directory and falls back to internal storage when that
		// call returns null, e.g. when external storage is unavailable.
		return context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null).getPath()
				: context.getFilesDir().getPath();
	}
}
