/*
 * Explains one scoring task and lets the user act on it, using the type (1 to 7) and isDone extras
 * sent by the score centre. initViews sets the title, fills the score and intro texts for types 5
 * to 7, and hides the to-do controls when isDone is 1. The to-do button either starts a class for
 * the task or, for type 5, signs in through userSignIn. On later resumes, checkStatus asks the
 * server whether the task is now done. Both requests switch the same three views into the finished
 * state.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.fragment.BloodFragment;
import cn.solvelia.tyjy.pub.ui.fragment.BloodPressFragment;
import cn.solvelia.tyjy.pub.ui.fragment.InsulinFragment;
import cn.solvelia.tyjy.pub.ui.fragment.MedFragment;
import cn.solvelia.tyjy.pub.ui.widget.flake.FlakeView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.RongYunUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：单个积分的说明和赚取渠道
 */
@SuppressLint("NewApi")
public class ScoreIntroActivity extends BaseActivity {
	
	private final String mPageName = "ScoreIntroActivity";
	private  TextView type_name,type_score;
	private TextView type_intro,type_to_do,type_not_finish,type_finish;
	/**
	 * Task type from the intent extras; it is 0 when the extra is missing, which matches no text
	 * branch and no to-do action.
	 */
	private int type = 0;
	private FlakeView flakeView;
	private ImageView img_backAdd;
	 /**
	  * Stays false until the first onResume ends, so the status check is skipped on the opening
	  * resume, where isDone from the intent already set the state, and runs on each later return.
	  */
	 private boolean isFlush = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_to_get);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		// flakeView is paused and resumed with the activity; it is created in initViews, which
		// onCreate runs before the first onResume.
		flakeView.resume();
		if(isFlush){
			checkStatus();
		}
		isFlush = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		flakeView.pause();
	}

	
	private void initViews() {
		flakeView = new FlakeView(this);
		type = getIntent().getIntExtra("type", 0);
		TextView soecription_name = (TextView) findViewById(R.id.tv_text);
		soecription_name.setText("积分说明");
		type_name = (TextView) findViewById(R.id.type_name);
		type_score = (TextView) findViewById(R.id.type_score);
		type_to_do = (TextView) findViewById(R.id.type_to_do);
		type_to_do.setOnClickListener(bOnClickListener);
		type_intro = (TextView) findViewById(R.id.type_intro);
		type_not_finish = (TextView) findViewById(R.id.type_not_finish);
		type_finish = (TextView) findViewById(R.id.type_finish);
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(bOnClickListener);
		// Types 1 to 4 set only the title, leaving the score, button and intro texts as the layout
		// defines them.
		if(1==type){
			type_name.setText("血糖积分奖励");
		}else if(2==type){
			type_name.setText("血压积分奖励");
		}else if(3==type){
			type_name.setText("用药积分奖励");
		}else if(4==type){
			type_name.setText("胰岛素积分奖励");
		}else if(5==type){ 
			type_name.setText("签到积分奖励");
			type_score.setText("+10");
			type_to_do.setText("签到");
			type_intro.setText("完成签到即可获得积分，每日上限10分");
		}else if(6==type){
			type_name.setText("健康任务积分奖励");
			type_score.setText("+10");
			type_intro.setText("完成健康任务，即可获得积分，每日上限10分");
		}else if(7==type){
			type_name.setText("分享积分奖励");
			type_score.setText("+20");
			type_intro.setText("分享做健美操或者使用计步器的成果，即可获得积分，每周上限20分");
		}
		// Only the value 1 changes the views; any other value, or a missing extra, keeps the
		// not-finished state.
		int isDone = getIntent().getIntExtra("isDone", 0);
		if(1==isDone){
			type_not_finish.setVisibility(View.GONE);
			type_to_do.setVisibility(View.GONE);
			type_finish.setVisibility(View.VISIBLE);
		}
	}
	
	View.OnClickListener bOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				finish();
				break;
			// Type 5 calls the sign-in request instead of opening another class; type 7 and any
			// other type do nothing here.
			case R.id.type_to_do:
				if(1==type){
					Intent intent = new Intent(mBaseActivity, BloodFragment.class);
					startActivity(intent);
				}else if(2==type){
					Intent intent = new Intent(mBaseActivity, BloodPressFragment.class);
					startActivity(intent);
				}else if(3==type){
					Intent intent = new Intent(mBaseActivity, MedFragment.class);
					startActivity(intent);
				}else if(4==type){
					Intent intent = new Intent(mBaseActivity, InsulinFragment.class);
					startActivity(intent);
				}else if(5==type){
					userSignIn();
				}else if(6==type){
					Intent intent = new Intent(mBaseActivity, HealthActivityNew.class);
					startActivity(intent);
				}
				break;
			default:
				break;
		
			}
		}

	};
	/**
	 * Posts uid and type and, when data.status is "1", shows the finished state. The loading view
	 * shown first is dismissed both when the status is null and after a reply is parsed.
	 */
	private void checkStatus() {
	try {
		showLoadingView(this);
		AjaxCallBack ajaxCallBack = new AjaxCallBack() {
			public void callBack(AjaxStatus ajaxstatus) {
				if (ajaxstatus == null) {
					dismissLoadingView();
				} else {
					JsonUtil jsonUtil = new JsonUtil();
					Object object = jsonUtil.initJson(ajaxstatus.getContentAsString());
					if (object instanceof HashMap<?,?>) {
						HashMap<String, Object> map = (HashMap<String, Object>) object;
						if (map.containsKey("data") && map.get("data") instanceof HashMap<?,?>) {
							HashMap<String, Object> data = (HashMap<String, Object>) map.get("data");
							// A status other than "1" leaves the views as they are, so a task
							// already shown as finished stays finished.
							if ("1".equals(data.get("status").toString())) {
								type_not_finish.setVisibility(View.GONE);
								type_to_do.setVisibility(View.GONE);
								type_finish.setVisibility(View.VISIBLE);
							}
						}
					} else {
						Toast.makeText(mBaseActivity, "无数据", Toast.LENGTH_SHORT).show();
					}
					dismissLoadingView();
				}
			}
		};
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(ScoreIntroActivity.this).getUserinfo().getUid()));
		params.put("type", type+"");
		
		FastHttp.ajax("https://health-app.example/interfaces/score/checkStatus", params, ajaxCallBack);
	
	} catch (Exception e) {
		e.printStackTrace();
	}
	}
	/**
	 * Posts only uid; success is recognised by a scoreStatus map inside data rather than by a
	 * status flag.
	 */
	private void userSignIn() {
		try {
			showLoadingView(this);
			AjaxCallBack ajaxCallBack = new AjaxCallBack() {
				public void callBack(AjaxStatus ajaxstatus) {
					if (ajaxstatus == null) {
						dismissLoadingView();
					} else {
						JsonUtil jsonUtil = new JsonUtil();
						Object object = jsonUtil.initJson(ajaxstatus.getContentAsString());
						if (object instanceof HashMap<?,?>) {
							HashMap<String, Object> map = (HashMap<String, Object>) object;
							if (map.containsKey("data") && map.get("data") instanceof HashMap<?,?>) {
								HashMap<String, Object> data = (HashMap<String, Object>) map.get("data");
								
								if (data.containsKey("scoreStatus") && data.get("scoreStatus") instanceof HashMap<?,?>) {
									// showPopWindows is anchored on the back button and shows the
									// +10积分 text together with flakeView.
									showPopWindows(img_backAdd, "+10积分", flakeView, false,ScoreIntroActivity.this);
									type_not_finish.setVisibility(View.GONE);
									type_to_do.setVisibility(View.GONE);
									type_finish.setVisibility(View.VISIBLE);
								}
							}
						} else {
							Toast.makeText(mBaseActivity, "无数据", Toast.LENGTH_SHORT).show();
						}
						// Dismissed for every non-null reply, including the 无数据 case and a reply
						// without scoreStatus, where the to-do button stays visible.
						dismissLoadingView();
					}
				}
			};
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(ScoreIntroActivity.this).getUserinfo().getUid()));
			
			FastHttp.ajax("https://health-app.example/interfaces/user/userSignIn", params, ajaxCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
