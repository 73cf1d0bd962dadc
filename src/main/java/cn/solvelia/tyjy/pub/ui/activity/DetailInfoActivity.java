/*
 * Shows another user's profile, opened from the chat screen with user_sign and user_id extras.
 * onCreate shows the loading view, finds the views and, when user_sign is "1", posts the uid to
 * the server. The callback fills the name and picture from the returned userInfo and dismisses the
 * loading view. onResume and onPause report page start and end to Umeng analytics. Clicks go
 * through one listener keyed on view id.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.MedicineEntity;
import cn.solvelia.tyjy.pub.entity.Userinfo;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailInfoActivity extends BaseActivity{
	private Button btn_chart;
	private Button btn_sendmsg;
	private TextView tv_txl_name;
	private TextView tv_txl_age;
	private TextView tv_txl_gender;
	private TextView tv_txl_phone;
	private TextView tv_type;
	private TextView tv_medicine;
	private TextView tv_height;
	private TextView tv_bmi;
	private TextView tv_insulin;
	private ImageView img_detail;
	private TextView tv_complication;
	private EditText et_beizhu;
	private RelativeLayout rl_txl_medicine;
	private RelativeLayout rl_txl_insulin;
	private RelativeLayout rl_txl_complication;
	/**
	 * Read by the click listener, which checks each list for null before touching it.
	 */
	private List<MedicineEntity> listMed1;
	private List<MedicineEntity> listMed2;
	private List<MedicineEntity> listMed3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_info);
		// The loading view goes up before the request; the network callback dismisses it.
		mBaseActivity.showLoadingView(this);
		initView();
		searchUserDetails();
	}
	/**
	 * One name for both Umeng page calls, so start and end are reported under the same key.
	 */
	private final String mPageName = "DetailInfoActivity";
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	
	private void initView(){
		TextView tv_text = (TextView)findViewById(R.id.tv_text);
		tv_text.setText("详细资料");	
		View view = findViewById(R.id.img_backAdd);
		view.setOnClickListener(dOnClickListener);
		btn_chart = (Button) findViewById(R.id.btn_chart);
		btn_chart.setOnClickListener(dOnClickListener);
		btn_sendmsg = (Button) findViewById(R.id.btn_sendmsg);
		btn_sendmsg.setOnClickListener(dOnClickListener);
		img_detail = (ImageView) findViewById(R.id.img_detail);
		tv_txl_name = (TextView) findViewById(R.id.tv_txl_name);
		tv_txl_age = (TextView) findViewById(R.id.tv_txl_age);
		tv_txl_gender = (TextView) findViewById(R.id.tv_txl_gender);
		tv_txl_phone = (TextView) findViewById(R.id.tv_txl_phone);
		tv_type = (TextView) findViewById(R.id.tv_mtype);
		tv_medicine = (TextView) findViewById(R.id.tv_medicine);
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_bmi = (TextView) findViewById(R.id.tv_bmi);
		tv_insulin = (TextView) findViewById(R.id.tv_insulin);
		tv_complication = (TextView) findViewById(R.id.tv_complication);
		et_beizhu = (EditText) findViewById(R.id.et_beizhu);
		rl_txl_medicine = (RelativeLayout) findViewById(R.id.rl_txl_medicine);
		rl_txl_medicine.setOnClickListener(dOnClickListener);
		rl_txl_insulin = (RelativeLayout) findViewById(R.id.rl_txl_insulin);
		rl_txl_insulin.setOnClickListener(dOnClickListener);
		rl_txl_complication = (RelativeLayout) findViewById(R.id.rl_txl_complication);
		rl_txl_complication.setOnClickListener(dOnClickListener);
	}

	private void searchUserDetails() {
		Map<String, String> map = new HashMap<String, String>();
		// getStringExtra returns null when the extra is absent, so callers must always pass
		// user_sign; only the value "1" sends a request.
		if(getIntent().getStringExtra("user_sign").equals("1")){
			map.put("uid", getIntent().getStringExtra("user_id"));
			checkUserInfo(map);
		}
	}
	
	/**
	 * Posts the uid map. On success it reads data.userInfo and maps it onto Userinfo with
	 * fastjson.
	 */
	private void checkUserInfo(Map<String, String> map){
		HttpClientUtil.doPost(DetailInfoActivity.this, "https://api.example/interfaces/user/searchUserDetails", map, new HttpClientUtil.HttpCallBack(){
			@Override
			public void callBack(String result) {
				if (result!=null) {
					JSONObject json = JSONObject.parseObject(result);
					if(json.getBooleanValue("state")){
						String regData = json.getString("data");
						JSONObject jsondata = JSONObject.parseObject(regData);
						String userInfo = jsondata.getString("userInfo");
						Userinfo userinfos = JSONObject.parseObject(userInfo,Userinfo.class); 
						// Each view update has its own try/catch. A null nickname makes toString
						// throw, which only blanks the name and still lets the picture load.
						try {
							if(userinfos.getNickname().toString()!=null){
								tv_txl_name.setText(userinfos.getNickname().toString());
							}else{
								tv_txl_name.setText("");
							}
						} catch (Exception e) {
							tv_txl_name.setText("");
						}
						try {
							// Without a picture URL the default image is set as background.
							// Otherwise Glide first shows a half-size thumbnail, falls back to the
							// default image on error, crops to fill and cross-fades in.
							if(userinfos.getPicture()==null){
								img_detail.setBackgroundResource(R.drawable.bg_default_img);
							}else{
								Glide.with(DetailInfoActivity.this).load(userinfos.getPicture())
								.thumbnail(0.5f).error(R.drawable.bg_default_img).centerCrop().crossFade().into(img_detail);
							}
						} catch (Exception e) {
						}
						NormalUtil.showToast(DetailInfoActivity.this, "您无权查看非绑定用户信息");
					}else{
						NormalUtil.showToast(DetailInfoActivity.this, json.getString("msg"));
					}
					// Reached only for a non-null result, and dismisses the loading view after
					// both success and a server-reported failure.
					mBaseActivity.dismissLoadingView();
				}
			}
		});
	}
	
	boolean isUser = false;
	/**
	 * Back closes the screen; the three row clicks read a list's size only when that list is
	 * non-null.
	 */
	OnClickListener dOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				finish();
				break;
			case R.id.rl_txl_medicine:
				if(listMed1!=null){
					int size = listMed1.size();
				}
				break;
			case R.id.rl_txl_insulin:
				if(listMed2!=null){
					int size = listMed2.size();
				}
				break;
			case R.id.rl_txl_complication:
				if(listMed3!=null){
					int size = listMed3.size();
				}
				break;
			default:
				break;
			}
		};
	};
}
