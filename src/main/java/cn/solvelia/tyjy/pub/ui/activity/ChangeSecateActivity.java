/*
 * Lets the logged-in user change their password through three fields: current password, new
 * password, and the new password again. Each field has an eye icon that switches it between masked
 * and plain text. A tap on submit disables the button and checks the inputs locally; only when
 * every check passes does it post the uid, old and new password to the server. The button comes
 * back either two seconds after a failed local check or when the server callback runs. A touch
 * that no view handles hides the soft keyboard.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ChangeSecateActivity extends BaseActivity{
	private ImageView img_backAdd;
	private EditText secate_old;
	private EditText secate_new;
	private EditText secate_new_again;
	private TextView btn_usubmit;
	private ImageView cb_password1;
	private ImageView cb_password2;
	private ImageView cb_password3;
	/**
	 * Each flag tells whether its field currently shows plain text; all start false to match the
	 * masked fields, and only the eye icon listeners in initViews flip them.
	 */
	private boolean isCanLook1;
	private boolean isCanLook2;
	private boolean isCanLook3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_secate_change);
		
		// initViews looks up views in the inflated layout, so it has to run after setContentView.
		initViews();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Android calls this only for touches no view consumed, i.e. taps on empty space. The
		// event still goes on to the default handling below.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 点击空白位置 隐藏软键盘  
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
				// HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly forced it up.
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
        return super.onTouchEvent(event);
	}
	
	/**
	 * Shared by the back icon and the submit button; the switch picks the action by view id.
	 */
	OnClickListener fOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				finish();
				break;
			case R.id.btn_usubmit:	
				// Disabled first so repeated taps cannot send a second request. Every path below
				// turns it back on, either through enableSubmitLater or in the network callback.
				btn_usubmit.setEnabled(false);
				final String old_sec=secate_old.getText().toString();
				final String new_sec=secate_new.getText().toString();
				final String new_sec_again=secate_new_again.getText().toString();
				
				// Each field needs at least six characters. A short field shows the same error and
				// breaks out, so only the first short one is reported; for example, a 5-character
				// old password stops here even when both new entries are valid.
				if (old_sec.length() < 6) {
					NormalUtil.showToast(mBaseActivity, R.string.login_passcode_error);
					enableSubmitLater();
					break;
				}
				
				if (new_sec.length() < 6) {
					NormalUtil.showToast(mBaseActivity, R.string.login_passcode_error);
					enableSubmitLater();
					break;
				}
				
				if (new_sec_again.length() < 6) {
					NormalUtil.showToast(mBaseActivity, R.string.login_passcode_error);
					enableSubmitLater();
					break;
				}
				
				if (old_sec.equals("")) {  
					Toast.makeText(ChangeSecateActivity.this, "请输入旧密码", Toast.LENGTH_SHORT).show();
					enableSubmitLater();
                } else if (new_sec.equals("")) {  
                	Toast.makeText(ChangeSecateActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
					enableSubmitLater();
                } else if (new_sec_again.equals("")) {  
                	Toast.makeText(ChangeSecateActivity.this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
					enableSubmitLater();
                }else if (old_sec.equals(new_sec)) {  
                	Toast.makeText(ChangeSecateActivity.this, "旧密码与新密码不能相同", Toast.LENGTH_SHORT).show();
					enableSubmitLater();
				}else if (!new_sec.equals(new_sec_again)) {  
                	Toast.makeText(ChangeSecateActivity.this, "两次新密码不一致", Toast.LENGTH_SHORT).show();
					enableSubmitLater();
				}else {
                	// Reached only when every check passes; the button stays disabled until the
                	// server answers.
                	changeSecateData();
				}
				break;
			default:
				break;
			}
		}
	};
	
	 /**
	  * Finds every view, sets the title and wires the shared click listener; each eye icon gets
	  * its own listener because each toggles a different field.
	  */
	 private void initViews(){
			TextView tv_text = (TextView)findViewById(R.id.tv_text);
			tv_text.setText("修改密码");	
		
			img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
			secate_old= (EditText) findViewById(R.id.secate_old);
			secate_new= (EditText) findViewById(R.id.secate_new);
			secate_new_again= (EditText) findViewById(R.id.secate_new_again);
			btn_usubmit= (TextView) findViewById(R.id.btn_usubmit);
			btn_usubmit.setOnClickListener(fOnClickListener);
			img_backAdd.setOnClickListener(fOnClickListener);
			
			cb_password1 = (ImageView) findViewById(R.id.cb_password1);
			cb_password2= (ImageView) findViewById(R.id.cb_password2);
			cb_password3= (ImageView) findViewById(R.id.cb_password3);
			
			//是否能看到密码
			cb_password1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					 if (!isCanLook1) {
						 // A visible-password input type shows the text. setSelection then puts
						 // the cursor after the last character so typing continues at the end.
						 secate_old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						 isCanLook1 = true;
						 cb_password1.setImageResource(R.drawable.islook2);
						 secate_old.setSelection(secate_old.getText().length());
						 
					 } else {
						 // Back to masked input with the closed-eye icon. Flag and icon always
						 // change together, so the next tap takes the other branch.
						 secate_old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						 cb_password1.setImageResource(R.drawable.islook1);
						 isCanLook1 = false;
						 secate_old.setSelection(secate_old.getText().length());
					 }
				}
			});
			//是否能看到密码
			cb_password2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					 if (!isCanLook2) {
						 secate_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						 isCanLook2 = true;
						 cb_password2.setImageResource(R.drawable.islook2);
						 secate_new.setSelection(secate_new.getText().length());
					 } else {
						 secate_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						 cb_password2.setImageResource(R.drawable.islook1);
						 isCanLook2 = false;
						 secate_new.setSelection(secate_new.getText().length());
					 }
				}
			});
			//是否能看到密码
			cb_password3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					 if (!isCanLook3) {
						 secate_new_again.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						 isCanLook3 = true;
						 cb_password3.setImageResource(R.drawable.islook2);
						 secate_new_again.setSelection(secate_new_again.getText().length());
					 } else {
						 secate_new_again.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						 cb_password3.setImageResource(R.drawable.islook1);
						 isCanLook3 = false;
						 secate_new_again.setSelection(secate_new_again.getText().length());
					 }
				}
			});
		}
	 
	 /**
	  * The Handler binds to the calling thread, which is the UI thread because this runs from a
	  * click listener. It re-enables submit 2000 ms later, so retries after a local validation
	  * error are throttled.
	  */
	 private void enableSubmitLater(){
		 Handler handler = new Handler();   
		 handler.postDelayed(new Runnable() {   
			 public void run() {    
				  //execute the task   
				 btn_usubmit.setEnabled(true);
			 }   
		 }, 2000);
	 }
	 
	 /**
	  * The uid comes from the stored login response, 'password' carries the current password and
	  * 'newpassword' the new one. The repeat field is not sent because it was already checked
	  * equal.
	  */
	 private void changeSecateData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(ChangeSecateActivity.this).getUserinfo().getUid()));
		map.put("password", secate_old.getText().toString());
		map.put("newpassword", secate_new.getText().toString());
		HttpClientUtil.doPost(mBaseActivity, "https://api.example/interfaces/account/changePasswordByUid", map, new HttpClientUtil.HttpCallBack(){
			@Override
			public void callBack(String result) {
				// A null result counts as a failed request and shows a generic error. Otherwise
				// the 'state' flag picks the branch (fastjson reads a missing key as false), and
				// both branches show the server's 'msg'.
				if(result!=null){
					JSONObject json = JSONObject.parseObject(result);
					if(json.getBooleanValue("state")){
						NormalUtil.showToast(mBaseActivity, json.getString("msg"));
						// On success the screen closes; on failure the user stays and can retry.
						finish();
					} else {
						NormalUtil.showToast(mBaseActivity, json.getString("msg"));
					}
				} else {
					NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
				}
				// Runs for every callback outcome, so submit is usable again after a failed
				// request.
				btn_usubmit.setEnabled(true);
			}
		});
	}
}
