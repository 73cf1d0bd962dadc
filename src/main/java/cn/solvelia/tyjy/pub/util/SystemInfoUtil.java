/*
 * Answers device questions: network state from ConnectivityManager, external storage state, a
 * lasting device id kept through ShareUtil, and a phone number check that shows a toast when it
 * fails.
 */
package cn.solvelia.tyjy.pub.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.manager.ShareUtil;

import java.util.UUID;

public class SystemInfoUtil {

	/** 是否有可用的网络连接 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline; isConnected also rules out a
		// network that is still connecting.
		return info != null && info.isConnected();
	}

	/** 是否连着WIFI */
	public static boolean isWifiNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Mobile data and every other connection type return false even when connected.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isSDCardMounted() {
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 本机标识，首次使用时生成并保存 */
	public static String getDeviceId(Context context) {
		String deviceId = ShareUtil.getDeviceID(context);
		// A random UUID is made only when none is stored, and it is saved before returning, so
		// later calls return the same id for as long as ShareUtil keeps it.
		if (StringUtil.isEmpty(deviceId)) {
			deviceId = UUID.randomUUID().toString();
			ShareUtil.setDeviceID(context, deviceId);
		}
		return deviceId;
	}

	/** 验证手机号，不合格时提示 */
	public static boolean checkUsername(Context context, String username) {
		// Eleven digits, a leading 1 and a second digit from 3 to 9: 13812345678 passes, while
		// 12812345678 and the seven-digit 1380013 fail with reg_usname_regex.
		String regex = "^1[3-9]\\d{9}$";
		if (StringUtil.isEmpty(username)) {
			// Empty input gets its own message and is checked before the pattern.
			NormalUtil.showToast(context, R.string.reg_usname_null);
			return false;
		} else if (!username.matches(regex)) {
			NormalUtil.showToast(context, R.string.reg_usname_regex);
			return false;
		}
		return true;
	}
}
