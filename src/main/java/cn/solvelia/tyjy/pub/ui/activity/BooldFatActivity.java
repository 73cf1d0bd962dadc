/*
 * Shows and edits four blood-fat readings for the logged-in user. onCreate requests the stored
 * values by uid. For each of tg, tc, hdlc and ldlc, the screen shows the value with a mmol/L unit
 * and copies it into fat1 to fat4, or shows a red 待完善 placeholder. Tapping a row opens a bottom
 * dialog, and its callback updates that row's text and field. The back icon and the back key both
 * post all four fields to the modify endpoint. Page statistics are reported in the
 * onResume/onPause pair.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.FatDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.FatDialog2;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.FatDialog3;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.FatDialog4;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class BooldFatActivity  extends BaseActivity{
	/**
	 * Page name passed to both onPageStart and onPageEnd, so the two calls must use the same
	 * string.
	 */
	private final String mPageName = "BooldFatActivity";
	ImageView  img_backAdd;
	private RelativeLayout	rl_fat1,rl_fat2,rl_fat3,rl_fat4;
	private  TextView		tv_fat1,tv_fat2,tv_fat3,tv_fat4;
	/**
	 * Values sent on save. Each stays null until the server returns a value for it or the user
	 * picks one in a dialog.
	 */
	private String 			fat1,fat2,fat3,fat4;
	private MyApp myApp;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_blood_fat);
		// The application object supplies widthPixels and highPixels, which are passed to each
		// dialog.
		myApp=(MyApp)getApplication();
		//标题
		TextView textView = (TextView) findViewById(R.id.tv_text); 
		textView.setText("血脂");
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(fatListener);
		//文本
		tv_fat1= (TextView) findViewById(R.id.tv_fat1);
		tv_fat2= (TextView) findViewById(R.id.tv_fat2);
		tv_fat3= (TextView) findViewById(R.id.tv_fat3);
		tv_fat4= (TextView) findViewById(R.id.tv_fat4);
		//容器
		rl_fat1= (RelativeLayout) findViewById(R.id.rl_fat1);
		rl_fat2= (RelativeLayout) findViewById(R.id.rl_fat2);
		rl_fat3= (RelativeLayout) findViewById(R.id.rl_fat3);
		rl_fat4= (RelativeLayout) findViewById(R.id.rl_fat4);
		
		
		
		rl_fat1.setOnClickListener(fatListener);
		rl_fat2.setOnClickListener(fatListener);
		rl_fat3.setOnClickListener(fatListener);
		rl_fat4.setOnClickListener(fatListener);
		
		searchBloodFatByUid(); //查询血脂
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
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
	}
	View.OnClickListener fatListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				// The back icon saves first. The screen closes only when the save callback reports
				// a true state.
				modifyBloodFat();   //修改血脂
				break;
			case R.id.rl_fat1:
				
				// The dialog hands back the chosen value as a string. The callback shows it with
				// the unit and keeps the raw string in fat1 for saving. For example, "1.2"
				// displays as "1.2mmol/L".
				FatDialog fDialog = new FatDialog(BooldFatActivity.this,new FatDialog.PrioListenerFat() {
					@Override
					public void refreshFat(String fat) {
						tv_fat1.setText(fat+"mmol/L");
						tv_fat1.setTextColor(getResources().getColor(R.color.black1));
						fat1=fat;
					}
				},myApp.widthPixels,myApp.highPixels);
				// Every dialog is placed at the bottom of the screen with the dialogstyle
				// animation and can be cancelled, which leaves its field unchanged.
				Window window = fDialog.getWindow();
				// 设置显示动画
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.dialogstyle);
				fDialog.setCancelable(true);
				fDialog.show();
				break;
			case R.id.rl_fat2:
				FatDialog2 fDialog2 = new FatDialog2(BooldFatActivity.this,new FatDialog2.PrioListenerFat2() {

					@Override
					public void refreshFat2(String fat) {
						tv_fat2.setText(fat+"mmol/L");
						tv_fat2.setTextColor(getResources().getColor(R.color.black1));
						fat2=fat;
					}
				},myApp.widthPixels,myApp.highPixels);
				Window window2 = fDialog2.getWindow();
				// 设置显示动画
				window2.setGravity(Gravity.BOTTOM);
				window2.setWindowAnimations(R.style.dialogstyle);
				fDialog2.setCancelable(true);
				fDialog2.show();
				break;
			case R.id.rl_fat3:
				FatDialog3 fDialog3 = new FatDialog3(BooldFatActivity.this,new FatDialog3.PrioListenerFat3() {
					
					@Override
					public void refreshFat3(String fat) {
						tv_fat3.setText(fat+"mmol/L");
						tv_fat3.setTextColor(getResources().getColor(R.color.black1));
						fat3=fat;
					}
				},myApp.widthPixels,myApp.highPixels);
				Window window3 = fDialog3.getWindow();
				// 设置显示动画
				window3.setGravity(Gravity.BOTTOM);
				window3.setWindowAnimations(R.style.dialogstyle);
				fDialog3.setCancelable(true);
				fDialog3.show();
				break;
			case R.id.rl_fat4:
				FatDialog4 fDialog4 = new FatDialog4(BooldFatActivity.this,new FatDialog4.PrioListenerFat4() {
					
					@Override
					public void refreshFat4(String fat) {
						tv_fat4.setText(fat+"mmol/L");
						tv_fat4.setTextColor(getResources().getColor(R.color.black1));
						fat4=fat;
					}
				},myApp.widthPixels,myApp.highPixels);
				Window window4 = fDialog4.getWindow();
				// 设置显示动画
				window4.setGravity(Gravity.BOTTOM);
				window4.setWindowAnimations(R.style.dialogstyle);
				fDialog4.setCancelable(true);
				fDialog4.show();
				break;
			default:
				break;
			}
		}
		
	};
	/**
	 * 查询血脂
	 */
	public void searchBloodFatByUid() {
		try {
			AjaxCallBack callBack = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					if (sta != null) {
						JsonUtil jsonUtil = new JsonUtil();
						// Only a parsed map moves on. Any other result shows the 无数据 toast, while
						// a map without a "data" map leaves the rows as laid out.
						Object object = jsonUtil.initJson(sta
								.getContentAsString());
						if (object instanceof HashMap<?, ?>) {
							Map<String, Object> map = (HashMap<String, Object>) object;
							if (map.containsKey("data")
									&& map.get("data") instanceof HashMap
											<?, ?>) {
								Map<String, Object> dataMap = (HashMap<String, Object>) map
										.get("data");
								//判断是否有数据返回做相应显示
								if(!dataMap.get("tg").toString().equals("null") ){
									tv_fat1.setTextColor(Color.BLACK);
			
									tv_fat1.setText(dataMap.get("tg")+"mmol/L");
									fat1 = dataMap.get("tg").toString(); // 未修改的值保存时原样提交
								}
								else{
									tv_fat1.setTextColor(Color.rgb(255, 0, 0));
									tv_fat1.setText("待完善");
								}
								if(!dataMap.get("tc").toString().equals("null")){
									tv_fat2.setTextColor(Color.BLACK);
									tv_fat2.setText(dataMap.get("tc")+"mmol/L");
									fat2 = dataMap.get("tc").toString(); // 未修改的值保存时原样提交
								}
								else{
									tv_fat2.setTextColor(Color.rgb(255, 0, 0));
									tv_fat2.setText("待完善");
								}
								if(!dataMap.get("hdlc").toString().equals("null")){
									tv_fat3.setTextColor(Color.BLACK);
									tv_fat3.setText(dataMap.get("hdlc")+"mmol/L");
									fat3 = dataMap.get("hdlc").toString(); // 未修改的值保存时原样提交
								}
								else{
									tv_fat3.setText("待完善");
									tv_fat3.setTextColor(Color.rgb(255, 0, 0));
								}
								if(!dataMap.get("ldlc").toString().equals("null")){
									tv_fat4.setTextColor(Color.BLACK);
									tv_fat4.setText(dataMap.get("ldlc")+"mmol/L");
									fat4 = dataMap.get("ldlc").toString(); // 未修改的值保存时原样提交
								}
								else{
									tv_fat4.setText("待完善");
									tv_fat4.setTextColor(Color.rgb(255, 0, 0));
								}
							}
						}else{
							Toast.makeText(mBaseActivity, "无数据", Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
			Map<String, String> map = new HashMap<String, String>();
			// The uid of the current login is the only query parameter.
			map.put("uid",  Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			FastHttp.ajax("https://api.example/interfaces/record/searchBloodFatByUid", map,
					callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 修改血脂
	 */
	public void modifyBloodFat() {
		// All four fields are sent, including values loaded from the server and never edited.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid",  Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
		map.put("tg", fat1);
		map.put("tc", fat2);
		map.put("hdlc", fat3);
		map.put("ldlc", fat4);
		HttpClientUtil.doPost(this, "https://api.example/interfaces/record/modifyBloodFat", map, new HttpClientUtil.HttpCallBack() {

			@Override
			public void callBack(String result) {
				if (result != null) {
					JSONObject json = JSONObject.parseObject(result);
					boolean state = json.getBooleanValue("state");
					// Only a true state closes the screen. False shows a toast, and a null result
					// leaves the screen open with no message.
					if (state) {
						finish();
					} else {
						NormalUtil.showToast(BooldFatActivity.this, "数据无返回");
					}
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key starts the save but still passes the event to super, so the screen's
		// default back handling runs without waiting for the save result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键时先保存血脂
			modifyBloodFat();
		}
		return super.onKeyDown(keyCode, event);
	}
}
