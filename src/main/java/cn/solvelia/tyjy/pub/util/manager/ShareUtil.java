/*
 * Base class holding the camera photo count, the camera photo path and the device id, each as one
 * key in the private "tyjypub.pre" preferences file. ShareManager extends this class and writes
 * its own keys into the same file through getSharedPreferences. A missing key reads as 0 for the
 * count and "" for the strings. Each setter commits synchronously.
 */
package cn.solvelia.tyjy.pub.util.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ShareUtil
{
    private static final String CAMERA_PHOTO_COUNT="camera_photo_count";
    private static final String CAMERA_PHOTO_PATH="camera_photo_path";
    private static final String DEVICE_ID="device_id";

    public static int getCameraPhotoCount(Context context)
    {
        SharedPreferences sp = getSharedPreferences(context);
        // Returns 0 until setCameraPhotoCount has stored a value.
        return sp.getInt(CAMERA_PHOTO_COUNT, 0);
    }

    public static void setCameraPhotoCount(Context context, int cameraPhotoCount)
    {
        SharedPreferences sp = getSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putInt(CAMERA_PHOTO_COUNT, cameraPhotoCount);
        editor.commit();
    }


    public static String getCameraPhotoPath(Context context)
    {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(CAMERA_PHOTO_PATH, "");
    }

    public static void setCameraPhotoPath(Context context, String cameraPhotoPath)
    {
        SharedPreferences sp = getSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putString(CAMERA_PHOTO_PATH, cameraPhotoPath);
        editor.commit();
    }

    public static String getDeviceID(Context context)
    {
        SharedPreferences sp = getSharedPreferences(context);
        // Returns "" when no device id has been saved yet, so callers check for an empty string
        // rather than null.
        return sp.getString(DEVICE_ID, "");
    }

    public static void setDeviceID(Context context, String deviceID)
    {
        SharedPreferences sp = getSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putString(DEVICE_ID, deviceID);
        editor.commit();
    }

    /**
     * This is protected so subclasses open the same file. Every key here and in ShareManager,
     * except the account, lives in this one file, so key names must stay distinct. MODE_PRIVATE
     * limits the file to this app.
     */
    protected static SharedPreferences getSharedPreferences(Context context)
    {
        return context.getSharedPreferences("tyjypub.pre", Context.MODE_PRIVATE);
    }
}
