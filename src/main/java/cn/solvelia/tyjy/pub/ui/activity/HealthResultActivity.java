/*
 * Shows the result of a walking session: the minutes, steps and distance passed in the Intent,
 * with 0 or 0.0 shown when an extra is missing. On creation it stops any alarm sound still
 * playing, wires the back, share and finish buttons, and posts the user's id with type 7 to the
 * big-step task endpoint. When the reply's data holds a scoreStatus object, a +10 points popup is
 * shown. The share button posts a summary through the social share controller, and a share that
 * completes with code 200 calls userSignIn with type 9 and a +20 points label. The flakeView
 * animation is paused and resumed along with the activity.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.widget.flake.FlakeView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.UmengShareUtil;
import cn.solvelia.tyjy.pub.util.manager.AlarmReceiver;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class HealthResultActivity extends BaseActivity{
	
	private ImageView		img_backAdd;
	private Button			btn_strut,				//炫耀
									btn_accomplish; 	//完成
	private TextView			tv_minutes,				//用时
										tv_steps,					//步数
										tv_distances;			//距离
	
	
	private String					minutes,	steps,	distances;
	
	private FlakeView flakeView;
	
	private final String			mPageName = "HealthResultActivity";
	
	/**
	 * The share controller is obtained once per activity; onDestroy unregisters the share listener
	 * from it.
	 */
	private final UMSocialService 												mController 						= 	UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	
	private DecimalFormat fnum = new  DecimalFormat("#0.0"); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		
		// flakeView is created in code rather than found in the layout, and is passed to both
		// points popups.
		flakeView 	= 	new FlakeView(this);
		// Any alarm sound still playing is stopped and released, and the shared static reference
		// is set to null, so later checks see null instead of a released player.
		if(AlarmReceiver.mediaPlayer!=null && AlarmReceiver.mediaPlayer.isPlaying()){  
        	AlarmReceiver.mediaPlayer.stop();  
        	AlarmReceiver.mediaPlayer.release();  
        	AlarmReceiver.mediaPlayer=null;  
        }  
		
		((TextView) findViewById(R.id.tv_text)).setText("健康大步走");
		
		img_backAdd = 	(ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(onClickListener);
		
		btn_strut		=		(Button) findViewById(R.id.btn_strut);
		btn_strut.setOnClickListener(onClickListener);
		
		btn_accomplish			=		(Button) findViewById(R.id.btn_accomplish);
		btn_accomplish.setOnClickListener(onClickListener);
		
		tv_minutes				=		(TextView) findViewById(R.id.tv_minutes);
		tv_steps					=		(TextView) findViewById(R.id.tv_steps);
		tv_distances			=		(TextView) findViewById(R.id.tv_distances);
		// The task request is sent before the extras are read; its reply is handled in the
		// callback built inside userTaskBigStep.
		userTaskBigStep();
		
		minutes = getIntent().getStringExtra("minutes");
		steps = getIntent().getStringExtra("steps");
		distances = getIntent().getStringExtra("distances");
		
		// Each missing extra falls back to a zero text: "0" for minutes and steps, and "0.0" for
		// distance.
		if(minutes!=null){
			tv_minutes.setText(minutes);
		}else{
			tv_minutes.setText("0");
		}
		
		if(steps!=null){
			tv_steps.setText(steps);
		}else{
			tv_steps.setText("0");
		}
		
		if(distances!=null){
			tv_distances.setText(distances); 
		}else{
			tv_distances.setText("0.0");
		}
		
		// The listener is built at the end of onCreate; the same instance is handed to the share
		// sheet and unregistered in onDestroy.
		mSnsPostListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Only status code 200 awards share points; any other code does nothing.
				if (eCode == 200) {
					userSignIn("9", HealthResultActivity.this, btn_strut, flakeView, "+20积分"); // 分享积分
				}
			}

		};
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		flakeView.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); 
		MobclickAgent.onResume(this);  
		flakeView.resume();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		 // 移除SNS回调监听
		mController.unregisterListener(mSnsPostListener);
	}
	
	private SocializeListeners.SnsPostListener mSnsPostListener;
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			case R.id.img_backAdd:
				
				HealthResultActivity.this.finish();
				break;
			
			case R.id.btn_strut:
				
				String targetUrl = "https://www.share.example/share_web";
				String message = "帮助糖尿病人有效控糖，我推荐你加入糖友家园.http://www.share.example/share_web?";
				// The title uses the raw extras, not the zero defaults shown on screen.
				String title = "我在糖友家园健康大步走中用了"+minutes+"分钟，走了"+steps+"步，距离"+distances+"米";
				String imgUrl = "https://api.example/static/logo/companyLogo.png";
				
				UmengShareUtil.addSharingPlatform(HealthResultActivity.this, title, message, mController, imgUrl, targetUrl, mSnsPostListener);
				break;
				
			case R.id.btn_accomplish:
				
				HealthResultActivity.this.finish();
				break;
			
			}
		}
	};
	
	private void userTaskBigStep() {

		try {
			
			showLoadingView(this);
			
			AjaxCallBack callBack = new AjaxCallBack() {

				@SuppressWarnings("unchecked")
				@Override
				public void callBack(AjaxStatus status) {

					// A null status means there is no reply, so only the loading view is cleared.
					if (status == null) {
						dismissLoadingView();
						return ;
					}
						
					JsonUtil jsonUtil = new JsonUtil();
					Object object = jsonUtil.initJson(status
							.getContentAsString());
					// The reply is checked level by level: outer map, then data map, then
					// scoreStatus map. The popup appears only when all three are maps, e.g.
					// {"data":{"scoreStatus":{…}}}. A top level that is not a map shows a "no
					// data" toast, and a map without scoreStatus shows nothing.
					if (object instanceof HashMap) {
						Map<String, Object> outMap = (HashMap<String, Object>) object;
						if (outMap.containsKey("data")
								&& outMap.get("data") instanceof HashMap) {
							Map<String, Object> childMap = (HashMap<String, Object>) outMap
									.get("data");
							if (childMap.containsKey("scoreStatus")
									&& childMap.get("scoreStatus") instanceof HashMap) {

								showPopWindows(btn_accomplish, "+10积分", flakeView, false, HealthResultActivity.this);
							}
						}

					}else{
						Toast.makeText(mBaseActivity, "无数据", Toast.LENGTH_SHORT).show();
					}
					// Once status is non-null, the loading view is dismissed on every path.
					dismissLoadingView();
				}
			};

			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", Long.toString(RongYunUtil
					.getCurrentLoginReponseEntity(HealthResultActivity.this)
					.getUserinfo().getUid()));
			// uid is sent as a decimal string, and the type is fixed at 7.
			map.put("type", "7");
			FastHttp.ajax("https://api.example/interfaces/user/userTaskBigStep", map, callBack);

		} catch (Exception e) {
			e.printStackTrace();
			dismissLoadingView();
		}
	}
}
