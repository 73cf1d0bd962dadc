/*
 * Turns JPush broadcasts into app behavior: a custom message whose text looks like JSON becomes a
 * local notification, and a tap on a JPush notification starts an activity. Both paths go through
 * decodePushDataToIntent, which maps the push extras' "type" and "data" to a target screen and
 * falls back to the splash screen. showNotification takes "extras" and "alert" from the message's
 * "android" object, wraps the decoded intent in a one-shot PendingIntent keyed by MyApp's notify
 * id, and posts what getNotification builds.
 */
package cn.solvelia.tyjy.pub.jpush;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.account.DoctorListActivity;
import cn.solvelia.tyjy.pub.ui.activity.ArticleActivity;
import cn.solvelia.tyjy.pub.ui.activity.ExerciseNewActivity;
import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
import cn.solvelia.tyjy.pub.ui.activity.SplashActivity;
import cn.solvelia.tyjy.pub.ui.activity.SuiFangIntroActivity;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	
	/**
	 * Looked up on the first custom message and reused for later messages on this receiver
	 * instance.
	 */
	protected NotificationManager mNM;

	@Override
	@SuppressLint("NewApi")
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();

		// Only custom messages and notification taps do any work; registration, notification
		// arrival, rich push and connection changes fall through.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			if(mNM == null){
				mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			// Only text that begins and ends like a JSON object or array is shown, and plain text
			// is dropped. An array passes this check but fails showNotification's JSONObject
			// parse, so it gets the default text and the splash screen.
			if(message != null && ((message.startsWith("{") && message.endsWith("}"))||(message.startsWith("[") && message.endsWith("]"))) ){
				showNotification(mNM, context, message);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
	            //用户点击通知后的行为
			String extras =  bundle==null?null:bundle.getString(JPushInterface.EXTRA_EXTRA);
	            // A null or empty extras string yields the splash intent, so a tap with no extras
	            // still opens a screen.
	            Intent i = decodePushDataToIntent(context,extras);
	            context.startActivity(i);  //自定义打开的界面
	        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(action)) {
	        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(action)) {
	        }

	    }
	 /**
	   * 推送json信息解析
	   * @param context
	   * @param extras 推送json信息
	   * @return Intent 点击通知后要打开的界面
	   */
	  public static Intent decodePushDataToIntent(Context context,String extras){
		  Intent intent=null;
		  Log.i("TAG", "extras....."+extras);
		  if(!TextUtils.isEmpty(extras)){
			  JsonUtil jsonUtil = new JsonUtil();
			  @SuppressWarnings("unchecked")
			  Map<String,Object>  map = (Map<String,Object>)jsonUtil.initJson(extras);
			  // "data" may be absent; every branch below reads from it only after a null check.
			  @SuppressWarnings("unchecked")
			  Map<String,Object> data = (Map<String,Object>)map.get("data");
			  String type = (String)map.get("type");
			  SharedPreferences sp =  context.getSharedPreferences("RCIM", Context.MODE_PRIVATE);
			  String tokenNow = sp.getString("token","");
			  // A target is chosen only when "type" is present and a non-empty "token" is stored
			  // in the "RCIM" preferences. Otherwise, or when the type names no screen, the splash
			  // screen opens.
			  if(type!=null&&!tokenNow.equals("")){
				  intent = new Intent();
				  // Follow-up reminder: the id comes from "id", or from "postId" when "id" is
				  // missing; purpose and purposeTime are passed as they are, possibly null.
				  if(type.equals("pushFollowUpWarnToUser")){
					  intent.setClass(context, SuiFangIntroActivity.class);
					  String id = null;
					  if(data!=null){
						  id = (String)data.get("id");
						  if(id==null){
							  id = (String)data.get("postId");
						  }
					  }
					  intent.putExtra("id", id);
					  String purpose = data==null?null:(String)data.get("purpose");
					  String purposeTime = data==null?null:(String)data.get("purposeTime");
					  intent.putExtra("purpose", purpose);
					  intent.putExtra("purposeTime", purposeTime);
				  }else if(type.equals("pushHealthEncyclopediaPost")){
					  // Article push: the same id lookup goes into the "pid" extra, and the data's
					  // "purpose" becomes the article "title".
					  intent.setClass(context, ArticleActivity.class);
					  String id = null;
					  if(data!=null){
						  id = (String)data.get("id");
						  if(id==null){
							  id = (String)data.get("postId");
						  }
					  }
					  intent.putExtra("pid", id);
					  String purpose = data==null?null:(String)data.get("purpose");
					  intent.putExtra("title", purpose);
				  }else if(type.equals("pushSportWalkData")){
					  intent.setClass(context, ExerciseNewActivity.class);
				  }else if(type.equals("pushSportWalkWarn")){
					  intent.setClass(context, ExerciseNewActivity.class);
				  }else if(type.equals("informCheckResult")){
					  // Only resultType "2" or "3" picks a screen; any other value, or no data,
					  // leaves the intent without a component, so the check below swaps in the
					  // splash intent. For example
					  // {"type":"informCheckResult","data":{"resultType":"5"}} opens the splash
					  // screen.
					  String resultType = data==null?null:(String)data.get("resultType");
					  if("2".equals(resultType)){
						  intent.setClass(context, HomeActivity.class);
					  }else if("3".equals(resultType)){
						  intent.setClass(context, DoctorListActivity.class);
					  }				  
				  }
				  // Marks the launch as coming from a push; the extra is lost when the splash
				  // fallback replaces this intent.
				  intent.putExtra("from", "Jpush");
			  }
		  }
		  if(intent==null || intent.getComponent()==null){
			  intent = new Intent(context, SplashActivity.class);  //默认打开splash 界面
		  }
		  // The receiver's context is not an Activity, and Android requires this flag to start an
		  // activity from such a context.
		  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  return intent;
	  }
	    // 打印所有的 intent extra 数据
	    private static String printBundle(Bundle bundle) {
	        // Builds one "key:..., value:..." line per extra; the notification id is read as an
	        // int, the connection-change extra as a boolean, and the rest as strings.
	        StringBuilder sb = new StringBuilder();
	        for (String key : bundle.keySet()) {
	            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
	                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
	            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
	                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
	            } else {
	                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
	            }
	        }
	        return sb.toString();
	    }
	    /**
	     * 功能：显示通知栏视图
	     * 参数：mctx 应用的上下文环境
	     */
	    protected void showNotification(NotificationManager manager ,Context mctx, String message)
	    {
	        //确定通知栏被单击后，跳转的界面
	        String extras = null;
	        String alert = null;
	        if (!TextUtils.isEmpty(message)) {
	            try {
	            	// A missing "android" object, or a missing "extras" inside it, throws and is
	            	// swallowed, leaving extras and alert null. A missing "alert" throws after
	            	// extras is set, so the tap target still comes from extras while the text
	            	// falls back to the default.
	            	JSONObject root = new JSONObject(message);
	    			JSONObject androidJson = root.getJSONObject("android");
	    			if(androidJson!=null&&androidJson.length()>0){
	    				JSONObject extrJson = androidJson.getJSONObject("extras");
	    				if(extrJson != null)
	    					extras = extrJson.toString();
	    				alert = androidJson.getString("alert");
	    			}
	    			
	            } catch (JSONException e) {
	            }
	        }
	        String content = null;
	        // Empty or absent alert text falls back to a fixed prompt asking the user to tap and
	        // open.
	        if(!TextUtils.isEmpty(alert)){
				content = alert;
			}else{
				content = "你有一条新消息，请点击打开";
			}
                //设置点击后跳转
                Intent intent = decodePushDataToIntent(mctx, extras);
                // The same id serves as the PendingIntent request code and the notification id,
                // keeping the two paired; ids that differ per message keep earlier notifications
                // from being replaced.
                int notifyId = MyApp.getNotifyId();
                // Request code is the notification id with FLAG_ONE_SHOT: the pending intent can be sent only once.
                PendingIntent contentIntent = PendingIntent.getActivity(mctx, notifyId, intent, PendingIntent.FLAG_ONE_SHOT);
                Notification notification = getNotification(mctx, content,contentIntent);
                // These assignments replace the flags and defaults getNotification set, adding
                // vibration to lights and sound.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_LIGHTS;
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;

                // Send the notification.
                // 设置notification Bar上的ID，主要用于通知栏通知，为防止重复 Id
                manager.notify(notifyId, notification);
	    }
	    /**
	     * 构建通知
	     * @param mctx 上下文
	     * @param msg 通知内容
	     * @param contentIntent 点击通知后的跳转
	     * @return 通知
	     */
	    @SuppressWarnings("deprecation")
		public Notification getNotification(Context mctx  , String  msg  ,PendingIntent  contentIntent){
	    	Notification notification;
	    	// From API 14 up the support builder is used; older devices fill the deprecated
	    	// Notification fields directly with the same title, text, icon, ticker, auto-cancel
	    	// and content intent.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 
	    		NotificationCompat.Builder notifyBuilder = 
	    				  new NotificationCompat.Builder(mctx)  
	    			.setContentTitle(mctx.getString(R.string.app_name))  
	    			.setContentText(msg)
	    			.setTicker(msg)
	    			.setSmallIcon(R.drawable.tyjy_user_icon)  
	    			.setAutoCancel(true)
	    			.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
	    			.setContentIntent(contentIntent); 
	    		notification = notifyBuilder.build(); 
	    	}else {
	    		notification= new Notification();
	    		notification.setLatestEventInfo(mctx, mctx.getResources().getString(R.string.app_name),
	    				msg, contentIntent);
	    		notification.icon = R.drawable.tyjy_user_icon;
	    		notification.tickerText = msg;
	    		notification.flags = Notification.FLAG_AUTO_CANCEL;
	    		notification.defaults = Notification.DEFAULT_LIGHTS;
	    		notification.defaults |= Notification.DEFAULT_SOUND;
	    		notification.contentIntent = contentIntent;
	    	}
			return notification;
	    }
}
