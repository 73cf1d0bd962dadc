/*
 * Keeps small app settings in Android SharedPreferences: the service status text, the service
 * switch, the loading-image and new-version timestamps, the server-to-phone time offset, the last
 * message for each sn, the account, and a first-start flag. Most keys share the "tyjypub.pre" file
 * that comes from ShareUtil.getSharedPreferences. The account alone lives in its own "AccountMan"
 * file. Each setter writes one key and calls commit(), which writes to disk synchronously on the
 * calling thread. Each getter returns the caller's default, or "" for strings, until that key has
 * been stored.
 */
package cn.solvelia.tyjy.pub.util.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.solvelia.tyjy.pub.util.AppInfoUtil;

public class ShareManager extends ShareUtil
{
    private static final String NEW_VERSION_TIMESTAMP="new_version_timestamp";
    private static final String LOADING_IMAGE_TIMESTAMP="loading_image_timestamp";
    private static final String SERVICE_SWITCH="service_switch";
    
    private final static String SERVICESTAUTS = "servicestauts";
    private final static String LAST_MESSAGE= "last_message";
    private final static String SERVER_TIME_INTERVAL="server_time_interval";
    
    public static void setServiceStauts(Context context, String serviceInfo){
        SharedPreferences sp =getSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putString(SERVICESTAUTS, serviceInfo);
        editor.commit();
    }
    
    public static String getServiceStauts(Context context)
    {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(SERVICESTAUTS, "");
    }
    
    private static final String ACCOUNT="account";
    public static String getAccount(Context context)
    {
    	// The account is read from a separate "AccountMan" file, so setAccount must use that same
    	// file name. Clearing "tyjypub.pre" does not remove the account.
    	SharedPreferences sp=context.getSharedPreferences("AccountMan", Context.MODE_PRIVATE);
        return sp.getString(ACCOUNT, "");
    }
    
    public static void setAccount(Context context, String account){
    	SharedPreferences sp=context.getSharedPreferences("AccountMan", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(ACCOUNT, account);
        editor.commit();
    }

    /**
     * 获取加载图片的时间戳
     * @param context
     * @param defTimeStamp
     * @return
     */
    public static long getLoadingImageTimestamp(Context context, long defTimeStamp)
    {
        SharedPreferences sp = getSharedPreferences(context);
        // The default passed in is returned until setLoadingImageTimestamp has stored a value.
        return sp.getLong(LOADING_IMAGE_TIMESTAMP, defTimeStamp);
    }

    public static void setLoadingImageTimestamp(Context context, long timeStamp)
    {
        SharedPreferences sp = getSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putLong(LOADING_IMAGE_TIMESTAMP, timeStamp);
        editor.commit();
    }

    /**
     * 服务开关
     * @param context
     * @param open
     * @return
     */
    public static boolean getServiceSwitch(Context context, boolean open)
    {
        SharedPreferences sp = getSharedPreferences(context);
        // The open argument is only the fallback; once setServiceSwitch has run, the stored value
        // wins.
        return sp.getBoolean(SERVICE_SWITCH, open);
    }

    public static void setServiceSwitch(Context context, boolean open)
    {
        SharedPreferences sp = getSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putBoolean(SERVICE_SWITCH, open);
        editor.commit();
    }

    /**
     * 获取新版本的时间戳
     * @param context
     * @param defTimeStamp
     * @return
     */
    public static long getNewVersionTimestamp(Context context, long defTimeStamp)
    {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getLong(NEW_VERSION_TIMESTAMP, defTimeStamp);
    }

    public static void setNewVersionTimestamp(Context context, long timeStamp)
    {
        SharedPreferences sp = getSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putLong(NEW_VERSION_TIMESTAMP, timeStamp);
        editor.commit();
    }
    
    /**
     * 获取指定sn的最后一条消息
     * @param context
     * @return
     */
    public static String getLastMessage(String sn, Context context)
    {
        SharedPreferences sp = getSharedPreferences(context);
        // The key is LAST_MESSAGE followed by sn, so each sn gets its own entry: sn "A1" reads
        // "last_messageA1". A null sn gives the key "last_messagenull".
        return sp.getString(LAST_MESSAGE+sn, "");
    }
    
    /**
     * 保存指定sn的最后一条消息
     */
    public static void setLastMessage(String sn, Context context, String lastmessage)
    {
        SharedPreferences sp = getSharedPreferences(context);
        Editor editor = sp.edit();
        // This must build the key the same way as getLastMessage, or a saved message can't be read
        // back.
        editor.putString(LAST_MESSAGE+sn, lastmessage);
        editor.commit();
    }
    
    /**
     * 获取服务器相差手机时间
     * @param context
     * @param defTimeStamp
     * @return
     */
    public static long getServerTimeInterval(Context context, long defTimeStamp)
    {
        SharedPreferences sp = getSharedPreferences(context);
        // The stored offset is whatever setServerTimeInterval last received; until then, the
        // caller's default is returned.
        return sp.getLong(SERVER_TIME_INTERVAL, defTimeStamp);
    }

    public static void setServerTimeInterval(Context context, long timeStamp)
    {
        SharedPreferences sp = getSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putLong(SERVER_TIME_INTERVAL, timeStamp);
        editor.commit();
    }

    public static boolean isFirstStart(Context context) {
    	SharedPreferences sp = getSharedPreferences(context);
    	String versionName = AppInfoUtil.getVersionName(context);
    	// The key is the current version name. A version name with no stored entry reads 0, so
    	// isFirstStart returns true for it even if an earlier version already cleared the flag.
    	int value = sp.getInt(versionName, 0);
        return value <= 0;
    }

    public static void setFirstStart(Context context, boolean isFirstStart) {
    	SharedPreferences sp = getSharedPreferences(context);
    	Editor editor = sp.edit();
    	String versionName = AppInfoUtil.getVersionName(context);
    	// Stores 0 for a first start and 1 otherwise. isFirstStart counts any value <= 0 as a
    	// first start.
    	editor.putInt(versionName, isFirstStart ? 0 : 1);
    	editor.commit();
    }
}
