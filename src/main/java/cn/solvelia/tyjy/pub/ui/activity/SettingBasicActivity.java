/*
 * Shows a basic-settings screen with six toggles (auto update, messages, push, and diabetes,
 * medication and insulin reminders) whose states are loaded from and saved to a settings web
 * service. initViews wires each toggle's listener, then queryCheck fetches the saved settings,
 * sets every toggle and mirrors each value into mapCheck as "1" or "0". Only after all six are
 * loaded does isOpen become true, so listeners react to the user and not to the loading. Each user
 * change updates mapCheck and posts the whole map through saveCheck, and turning a reminder off
 * also zeroes its weekday switches and cancels its alarms.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.database.DatabaseHelperDrugs;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.HttpClientUtil.HttpCallBack;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.manager.AlarmReceiver;
import cn.solvelia.tyjy.pub.util.manager.UpdateUtils;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SettingBasicActivity extends BaseActivity {
	/**
	 * Passed to Umeng page tracking; onPause and onResume must use the same name so page start and
	 * end pair up.
	 */
	private final String mPageName = "SettingBasicActivity";
	private ToggleButton setSlipButton1,setSlipButton2,setSlipButton3;
	private ToggleButton setSlipButton4,setSlipButton5,setSlipButton6;
	/**
	 * Holds the six settings keys plus the uid added by saveCheck, and the whole map is posted on
	 * every change, so each save carries every toggle's value.
	 */
	private HashMap<String, String> mapCheck;
	private Intent intent;
	/**
	 * Stays false until queryCheck has set all six toggles; if the fetch fails or lacks "data" or
	 * "setting", it never turns true and no toggle change is saved.
	 */
	private boolean isOpen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_basic);
		mapCheck = new HashMap<String,String>();
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	
	private void initViews(){
		((TextView)findViewById(R.id.tv_text)).setText("基本设置");
    	View backView = findViewById(R.id.img_backAdd);
    	backView.setOnClickListener(bOnClickListener);
    	
    	setSlipButton1 = (ToggleButton) findViewById(R.id.setSlipButton1);
    	setSlipButton1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// setChecked in queryCheck fires this listener too, so this gate keeps loading
				// from posting settings or starting update checks.
				if(isOpen){
					if (isChecked) {
						mapCheck.put("autoupdate", "1");
						UpdateUtils.selectChange(SettingBasicActivity.this);
						// Turning auto update on runs the update selection and an immediate update
						// check.
						UmengUpdateAgent.forceUpdate(SettingBasicActivity.this);//强制更新，如果有      	
					} else {	
						mapCheck.put("autoupdate", "0");
					}
					saveCheck();
				}
			}
		});
    	setSlipButton2 = (ToggleButton) findViewById(R.id.setSlipButton2);
    	setSlipButton2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isOpen){
					if (isChecked) {
						mapCheck.put("msg", "1");
					} else {	
						mapCheck.put("msg", "0");
					}
					saveCheck();
				}
			}
		});
    	setSlipButton3 = (ToggleButton) findViewById(R.id.setSlipButton3);
    	setSlipButton3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isOpen){
					if (isChecked) {
						mapCheck.put("push", "1");
					} else {	
						mapCheck.put("push", "0");
					}
					saveCheck();
				}
			}
		});
    	setSlipButton4 = (ToggleButton) findViewById(R.id.setSlipButton4);
    	setSlipButton4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isOpen){
					if (isChecked) {
						mapCheck.put("diabetes", "1");
						// Turning the reminder on only records "1" and opens the reminder screen;
						// the weekday switch endpoint and alarms are not touched here.
						intent = new Intent(SettingBasicActivity.this, BgRemindActivity.class);
						startActivity(intent);
					} else {	
						mapCheck.put("diabetes", "0");
						// For example, turning this off sets diabetes to "0", posts "0" for all
						// seven weekdays to switch/saveDiabetesSwitch, cancels the alarms stored
						// under "BgRemindActivity", then saves the full settings map.
						saveBgSwitch("0","switch/saveDiabetesSwitch");
						cancleAlarmClocks("BgRemindActivity");
					}
					saveCheck();
				}
			}
		});
    	setSlipButton5 = (ToggleButton) findViewById(R.id.setSlipButton5);
    	setSlipButton5.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isOpen){
					if (isChecked) {
						mapCheck.put("medication", "1");
						intent = new Intent(SettingBasicActivity.this, MedRemindActivity.class);
						startActivity(intent);
					} else {	
						mapCheck.put("medication", "0");
						saveBgSwitch("0","switch/saveMedicationSwitch");
						cancleAlarmClocks("MedRemindActivity");
					}
					saveCheck();
				}
			}
		});
    	setSlipButton6 = (ToggleButton) findViewById(R.id.setSlipButton6);
    	setSlipButton6.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isOpen){
					if (isChecked) {
						mapCheck.put("insulin", "1");
						intent = new Intent(SettingBasicActivity.this, InsulinRemindActivity.class);
						startActivity(intent);
					} else {	
						mapCheck.put("insulin", "0");
						saveBgSwitch("0","switch/saveInsulinSwitch");
						cancleAlarmClocks("InsulinRemindActivity");
					}
					saveCheck();
				}
			}
		});
    	// Runs after every listener is attached, so the loaded values pass through the listeners
    	// while isOpen is still false.
    	queryCheck();
	}
	
	
    OnClickListener bOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_backAdd:
                    finish();
                    break;
            }
        }
    };
    
    /**
     * Fetches this user's saved settings and expects the response shape data → setting, holding
     * all six keys with values whose text is "1" or anything else for off.
     */
    public void queryCheck(){
    	try {
    	AjaxCallBack ajaxCallBack = new AjaxCallBack() {

			@Override
			public void callBack(AjaxStatus ajaxStatus) {
				if (ajaxStatus != null) {
					JsonUtil util = new JsonUtil();
					Object objResult = util.initJson(ajaxStatus.getContentAsString());
					Log.i("clock", "path=========>"+ajaxStatus.getContentAsString());
					if(objResult instanceof HashMap){
						@SuppressWarnings("unchecked")
						Map<String, Object> map = (HashMap<String, Object>) objResult;
		
						// The "no data" toast below belongs to this check, so it appears only when
						// "data" is missing or not a map; a missing "setting" shows nothing.
						if (map.containsKey("data") && map.get("data") instanceof HashMap) {
							@SuppressWarnings("unchecked")
							Map<String, Object> mapItem = (HashMap<String, Object>) map.get("data");
							if (mapItem.containsKey("setting") && mapItem.get("setting") instanceof HashMap) {
								@SuppressWarnings("unchecked")
								Map<String, Object> mapSub = (HashMap<String, Object>) mapItem.get("setting");
								// Every key is read with toString, so each of the six keys must be
								// present in "setting"; any value other than "1" counts as off.
								if(mapSub.get("autoupdate").toString().equals("1")){
									setSlipButton1.setChecked(true);
									UpdateUtils.selectChange(SettingBasicActivity.this);
									setSlipButton1.setVisibility(View.GONE);
									setSlipButton1.setVisibility(View.VISIBLE);
									mapCheck.put("autoupdate", "1");
								}else{
									setSlipButton1.setChecked(false);
									setSlipButton1.setVisibility(View.GONE);
									setSlipButton1.setVisibility(View.VISIBLE);
									mapCheck.put("autoupdate", "0");
									
								}
								if(mapSub.get("msg").toString().equals("1")){
									setSlipButton2.setChecked(true);
									setSlipButton2.setVisibility(View.GONE);
									setSlipButton2.setVisibility(View.VISIBLE);
									mapCheck.put("msg", "1");
								}else{
									setSlipButton2.setChecked(false);
									setSlipButton2.setVisibility(View.GONE);
									setSlipButton2.setVisibility(View.VISIBLE);
									mapCheck.put("msg", "0");
									
								}
								if(mapSub.get("push").toString().equals("1")){
									setSlipButton3.setChecked(true);
									setSlipButton3.setVisibility(View.GONE);
									setSlipButton3.setVisibility(View.VISIBLE);
									mapCheck.put("push", "1");
								}else{
									setSlipButton3.setChecked(false);
									setSlipButton3.setVisibility(View.GONE);
									setSlipButton3.setVisibility(View.VISIBLE);
									mapCheck.put("push", "0");
									
								}
								if(mapSub.get("diabetes").toString().equals("1")){
									setSlipButton4.setChecked(true);
									setSlipButton4.setVisibility(View.GONE);
									setSlipButton4.setVisibility(View.VISIBLE);
									mapCheck.put("diabetes", "1");
								}else{
									setSlipButton4.setChecked(false);
									setSlipButton4.setVisibility(View.GONE);
									setSlipButton4.setVisibility(View.VISIBLE);
									mapCheck.put("diabetes", "0");
									
								}
								if(mapSub.get("medication").toString().equals("1")){
									setSlipButton5.setChecked(true);
									setSlipButton5.setVisibility(View.GONE);
									setSlipButton5.setVisibility(View.VISIBLE);
									mapCheck.put("medication", "1");
								}else{
									setSlipButton5.setChecked(false);
									setSlipButton5.setVisibility(View.GONE);
									setSlipButton5.setVisibility(View.VISIBLE);
									mapCheck.put("medication", "0");
									
								}
								if(mapSub.get("insulin").toString().equals("1")){
									setSlipButton6.setChecked(true);
									setSlipButton6.setVisibility(View.GONE);
									setSlipButton6.setVisibility(View.VISIBLE);
									mapCheck.put("insulin", "1");
								}else{
									setSlipButton6.setChecked(false);
									setSlipButton6.setVisibility(View.GONE);
									setSlipButton6.setVisibility(View.VISIBLE);
									mapCheck.put("insulin", "0");
									
								}
								// Set only after all six toggles and mapCheck entries are filled,
								// so the first user change already posts a complete map.
								isOpen=true;
								Log.i("clock", "path=========>....11"+mapCheck.toString());
							}
							}
						}else{
							Toast.makeText(mBaseActivity, "无数据",
									Toast.LENGTH_SHORT).show();
						}
					}
				}

			};
			Map<String, String> param = new HashMap<String, String>();
			// Exceptions thrown while building the request, such as while reading the logged-in
			// user's id, are caught below and only printed, leaving isOpen false.
			param.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			FastHttp.ajax("https://tyjy.example/interfaces/setting/searchSetting", param,ajaxCallBack);
			
	    	} catch (Exception e) {
	    		 e.printStackTrace();
	    	}
    }
    
    /**
     * Posts the full mapCheck to saveSetting, refreshing uid each time from the current login.
     */
    private void saveCheck() {
    	mapCheck.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
		HttpClientUtil.doPost(mBaseActivity, "https://tyjy.example/interfaces/setting/saveSetting", mapCheck,
				new HttpCallBack() {
					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							// A missing state counts as false, so it shows whatever "msg" the
							// server sent; a null result shows the generic error string.
							boolean state = json.getBooleanValue("state");
							if (!state) {
								NormalUtil.showToast(mBaseActivity, json.getString("msg"));
							}
						} else {
							NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
						}
					}
				});
	}
    
    /**
     * Posts the same status for all seven weekday keys, mon to sun, to the endpoint path given in
     * text under the interfaces base; the callers here always pass "0" to clear every day.
     */
    private void saveBgSwitch(String status,String text) { 
    	Map<String,String> map = new HashMap<String,String>();
    	map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
    	map.put("mon", status);
    	map.put("tue", status);
    	map.put("wed", status);
    	map.put("thu", status);
    	map.put("fri", status);
    	map.put("sat", status);
    	map.put("sun", status);
    	HttpClientUtil.doPost(mBaseActivity,
				"https://tyjy.example/interfaces/"+text, map,
				new HttpCallBack() {
					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							boolean state = json.getBooleanValue("state");
							if (!state) {
								NormalUtil.showToast(mBaseActivity, json.getString("msg"));
							}
						} else {
							NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
						}
					}
				});
    	}
    
    /**
     * 提醒删除
     */
    public void cancleAlarmClocks(String className){
    	AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    	DatabaseHelperDrugs db = new DatabaseHelperDrugs(this);
		// findClock returns the request codes that were used when these alarms were registered.
		ArrayList<Integer> repeatId = db.findClock(className);
		Log.i("clock", repeatId.toString());
		if(repeatId!=null){
			for(int gmRepeatId:repeatId){
				PendingIntent sender;
				// The intent must match the one used at registration, with the same receiver class
				// and the "myreceiver" action, because AlarmManager cancels only a PendingIntent
				// equal in intent and request code.
				Intent intentAd = new Intent(this, AlarmReceiver.class) ;
				intentAd.setAction("myreceiver") ;
				sender = PendingIntent.getBroadcast(this, gmRepeatId, intentAd,0) ;  
				am.cancel(sender);
			}
			// Records are deleted only after every matching alarm has been cancelled; deleting
			// first would lose the request codes needed to cancel them.
			db.deltClockById(className);
		}
    }

}
