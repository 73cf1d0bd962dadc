/*
 * Hosts a RongIM conversation screen: a ConversationFragment goes into the layout's container, and
 * the title comes from the launching Uri's 'title' query parameter. Back, from the icon or the
 * hardware key, goes through processBack. While the screen lives, a RongIM conversation behavior
 * listener handles two kinds of tap. A location or rich-content message tap opens a matching
 * screen. A portrait tap asks the server what type of user was tapped and opens a detail screen
 * for that type. onDestroy clears the listener again.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.alibaba.fastjson.JSONObject;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIM.ConversationBehaviorListener;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient.ConversationType;
import io.rong.imlib.RongIMClient.Message;
import io.rong.imlib.RongIMClient.UserInfo;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;

import java.util.HashMap;
import java.util.Map;

public class ChatActivity extends FragmentActivity{

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_rong_chat);
		InitUI();
		setAdapterClick();
		
		ConversationFragment fragment = new ConversationFragment();
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fragmentLayout, fragment);
		// commitAllowingStateLoss lets the add go through even after the activity state was saved,
		// at the cost of that change not being part of the saved state.
		transaction.commitAllowingStateLoss();
	}
	
	@Override
	protected void onDestroy() {
		// The listener is set through a static RongIM call and captures this activity, so it is
		// cleared before teardown to stop it reaching a destroyed screen.
		RongIM.setConversationBehaviorListener(null);
		super.onDestroy();
	}
	
	private void InitUI(){
		Intent intent = getIntent();
		Uri uri = intent.getData();
		// Without a data Uri the title view keeps its layout text; an empty or missing 'title'
		// falls back to a default label.
		if(uri!=null){
			String title = uri.getQueryParameter("title");
			if(TextUtils.isEmpty(title)) {
				title = "会话";
			}
			TextView tv_title = (TextView) findViewById(R.id.chat_title);
			tv_title.setText(title);
		}
		findViewById(R.id.img_backAdd).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				processBack();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes hardware back so it runs the same processBack as the back icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			processBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Closes the chat. The else branch first starts HomeActivity on tab 0 with
	 * FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing HomeActivity in the
	 * task.
	 */
	private void processBack(){
		MyApp mapp = (MyApp) getApplication();
		if(mapp!=null){
			finish();
		}else{
			btnAppClick(this);
			finish();
		}
	}
	
	protected void btnAppClick(Context content) {
		Intent intent = new Intent(content, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tab_num", 0);
		startActivity(intent);
	}
	
	private void setAdapterClick(){
		/**
		 * <p>会话界面操作的监听器。</p>
		 */
		RongIM.setConversationBehaviorListener(new ConversationBehaviorListener() {

			/**
			 * 当点击用户头像后执行。
			 *
			 * @param context        上下文。
			 * @param conversationType 会话类型。
			 * @param user           被点击的用户信息。
			 * @return 如果用户自己处理了点击后的逻辑，请返回 true, 否则请返回 false 走融云默认处理方式。
			 */
			@Override
			public boolean onClickUserPortrait(Context context, ConversationType conversationType, UserInfo user) {
				// Starts the server lookup and returns false, so RongIM's default portrait
				// handling still runs; the lookup result arrives later in its callback.
				if(ChatActivity.this!=null){
					Log.d("Begavior", conversationType.getName() + ":" + user.getName());
					Log.d("Begavior", user.getName() + ":" + user.getUserId());
					Log.d("Begavior", user.getName() + ":" + user.getPortraitUri());
					Log.d("Begavior", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(ChatActivity.this).getUserinfo().getUid()));
					checkDoeoUser(user);
					return false;
				}
				return true;
			}

			/**
			 * 当点击消息时执行。
			 *
			 * @param context 上下文。
			 * @param message 被点击的消息的实体信息。
			 * @return 如果用户自己处理了点击后的逻辑，请返回 true, 否则请返回 false 走融云默认处理方式。
			 */
			@Override
			public boolean onClickMessage(Context context, Message message) {
				// Location messages open LocationActivity with the content as 'location'. Rich
				// content messages open ExcelActivity with weblink "2" and the message's extra as
				// 'excellink'. Other types are only logged, and false is always returned so RongIM
				// also applies its default handling.
				if (message.getContent() instanceof LocationMessage) {
					Intent intent = new Intent(context, LocationActivity.class);
					intent.putExtra("location", message.getContent());
					context.startActivity(intent);
				}else if(message.getContent() instanceof RichContentMessage){
	                RichContentMessage mRichContentMessage = (RichContentMessage) message.getContent();
	                
	                Log.d("Begavior", "extra:"+mRichContentMessage.getExtra());
	                Intent intent = new Intent(context, ExcelActivity.class);
					intent.putExtra("weblink", "2");
					intent.putExtra("excellink", mRichContentMessage.getExtra());
					context.startActivity(intent);
	            }
				Log.d("Begavior", message.getObjectName() + ":" + message.getMessageId());
				return false;
			}
		});
	}
	
	/**
	 * Asks the server for the tapped user's type. Type "1" opens DetailInfoActivity with user_sign
	 * "1", which that screen needs before it loads anything, unless the tapped user is the
	 * logged-in one. Any other type opens SetDataActivity with doc_sign "1". The parameter is
	 * final so the callback can read it.
	 */
	private void checkDoeoUser(final UserInfo user) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", user.getUserId());
		HttpClientUtil.doPost(ChatActivity.this, "https://api.example/interfaces/user/checkType", map, new HttpClientUtil.HttpCallBack(){
			@Override
			public void callBack(String result) {
				if (result!=null) {
					Log.i("clock", ">>>>>>>>>>>>"+result);
					JSONObject json = JSONObject.parseObject(result);
					if(json.getBooleanValue("state")){
						String regData = json.getString("data");
						JSONObject jsondata = JSONObject.parseObject(regData);
						// equals is called on the returned value, so a successful response must
						// carry a 'type' field in its data object.
						if (jsondata.getString("type").equals("1")) {
							// uid + "" turns the long uid into decimal text so it can be compared
							// with RongIM's String user id; for example, 42 becomes "42" and
							// matches a user id of "42".
							if(!(user.getUserId()).equals(RongYunUtil.getCurrentLoginReponseEntity(ChatActivity.this).getUserinfo().getUid()+"")){
								Intent in = new Intent(ChatActivity.this, DetailInfoActivity.class);
								in.putExtra("user_sign", "1");
								in.putExtra("user_name", user.getName());
								in.putExtra("user_id", user.getUserId());
								startActivity(in);
							}
						}else{
							Intent in = new Intent(ChatActivity.this, SetDataActivity.class);
							in.putExtra("doc_sign", "1");
							in.putExtra("user_name", user.getName());
							in.putExtra("user_id", user.getUserId());
							startActivity(in);
						}
					}else{
						NormalUtil.showToast(ChatActivity.this, json.getString("msg"));
					}
				}else{
					NormalUtil.showToast(ChatActivity.this, R.string.doclist_error);
				}
			}
		});
	}
}
