/*
 * Shows the user's points total and which scoring tasks are done, and sends taps on each task tile
 * to a details screen. Each time the activity resumes, querySugarcontro posts the logged-in uid to
 * the score details endpoint. Its callback marks finished tasks with the text 已完成 and a highlight
 * colour, and fills in the score. The click listener later reads those same label texts back to
 * tell the details screen whether a task is done, so the labels are the only state shared between
 * the request and the taps. onCreate runs initViews before the first onResume, so the view fields
 * exist before any callback uses them.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.account.DoctorListActivity;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：积分中心
 */
@SuppressLint("NewApi")
public class ScoreCenterActivity extends BaseActivity {
	
	/**
	 * Page name passed to the analytics page start and end calls in onResume and onPause; both
	 * calls must use the same value.
	 */
	private final String mPageName = "ScoreCenterActivity";
	private TextView rl_health_tv_health, rl_share_tv_share, rl_sign_tv_finish;
	private TextView tv_blood, tv_blood_press, tv_med, tv_insulin,jf_help;
	private RelativeLayout rl_blood, rl_blood_press, rl_med, rl_insulin, rl_sign, rl_health, rl_share,banner_jf_rl;
	private TextView jf_tv;
	private TextView charge;
	private RelativeLayout score_rl;
	private ImageView jf_iv2;
	private ImageView img_backAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		// Runs on every resume, not only the first, so the labels refresh after returning from any
		// screen opened here.
		querySugarcontro();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	@SuppressWarnings("deprecation")
	private void initViews(){
		MyApp myApp = (MyApp) getApplication();
		score_rl = (RelativeLayout) findViewById(R.id.score_rl);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) score_rl
				.getLayoutParams();
		// Header height keeps a 496:750 ratio to the screen width, plus 5 pixels. With widthPixels
		// 1080, 1080*496 = 535680, integer division by 750 gives 714, and +5 gives 719. The cast
		// requires score_rl to sit in a LinearLayout.
		params2.height = (myApp.widthPixels) * (496) / 750 + 5;
		score_rl.setLayoutParams(params2);
		
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(bOnClickListener);
		
		rl_blood = (RelativeLayout) findViewById(R.id.rl_blood);
		rl_blood.setOnClickListener(bOnClickListener);
		banner_jf_rl= (RelativeLayout) findViewById(R.id.banner_jf_rl);
		banner_jf_rl.setOnClickListener(bOnClickListener);
		rl_blood_press = (RelativeLayout) findViewById(R.id.rl_blood_press);
		rl_blood_press.setOnClickListener(bOnClickListener);
		
		rl_med = (RelativeLayout) findViewById(R.id.rl_med);
		rl_med.setOnClickListener(bOnClickListener);
		
		rl_insulin = (RelativeLayout) findViewById(R.id.rl_insulin);
		rl_insulin.setOnClickListener(bOnClickListener);
		
		rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
		rl_sign.setOnClickListener(bOnClickListener);
		
		rl_health = (RelativeLayout) findViewById(R.id.rl_health);
		rl_health.setOnClickListener(bOnClickListener);
		
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		rl_share.setOnClickListener(bOnClickListener);
		jf_iv2 = (ImageView) findViewById(R.id.jf_iv2);
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) jf_iv2
				.getLayoutParams();
			// Width follows the height already set in the layout at a 48:123 ratio, plus one
			// pixel; a height of 246 gives 246*48/123 = 96, then +1 = 97.
			params3.width = (params3.height) * (48) / 123+1;
			jf_iv2.setLayoutParams(params3);
			
		jf_tv = (TextView) findViewById(R.id.jf_tv);
		
		jf_help = (TextView) findViewById(R.id.jf_help);
		jf_help.setOnClickListener(bOnClickListener);
		tv_blood = (TextView) findViewById(R.id.tv_blood);
		tv_blood_press = (TextView) findViewById(R.id.tv_blood_press);
		tv_med = (TextView) findViewById(R.id.tv_med);
		tv_insulin = (TextView) findViewById(R.id.tv_insulin);
		rl_sign_tv_finish = (TextView) findViewById(R.id.rl_sign_tv_finish);
		rl_health_tv_health = (TextView) findViewById(R.id.rl_health_tv_health);
		rl_share_tv_share = (TextView) findViewById(R.id.rl_share_tv_share);
		charge = (TextView) findViewById(R.id.charge);
		charge.setOnClickListener(bOnClickListener);
	}
	
	/**
	 * One listener serves every clickable view and switches on the view id. The seven task tiles
	 * each open ScoreIntroActivity with a type and an isDone flag: rl_blood 1, rl_blood_press 2,
	 * rl_med 3, rl_insulin 4, rl_sign 5, rl_health 6, rl_share 7.
	 */
	View.OnClickListener bOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				finish();
				break;
			case R.id.charge:
				startActivity(new Intent(mBaseActivity, BuyIntegralActivity.class));
				break;
			case R.id.jf_help:
				Intent intent = new Intent(mBaseActivity, ScoreRuleActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_blood:
				Intent intent1 = new Intent(mBaseActivity, ScoreIntroActivity.class);
				intent1.putExtra("type", 1);
				// isDone is 1 only when the label already reads 已完成, and only the score details
				// callback sets that text; before that reply arrives, or if it never does, every
				// tile sends 0.
				if("已完成".equals(tv_blood.getText().toString())){
					intent1.putExtra("isDone", 1);
				}else{
					intent1.putExtra("isDone", 0);
				}
				startActivity(intent1);
				break;
			case R.id.rl_blood_press:
				Intent intent2 = new Intent(mBaseActivity, ScoreIntroActivity.class);
				intent2.putExtra("type", 2);
				if("已完成".equals(tv_blood_press.getText().toString())){
					intent2.putExtra("isDone", 1);
				}else{
					intent2.putExtra("isDone", 0);
				}
				startActivity(intent2);
				break;
			case R.id.rl_med:
				Intent intent3 = new Intent(mBaseActivity, ScoreIntroActivity.class);
				intent3.putExtra("type", 3);
				if("已完成".equals(tv_med.getText().toString())){
					intent3.putExtra("isDone", 1);
				}else{
					intent3.putExtra("isDone", 0);
				}
				startActivity(intent3);
				break;
			case R.id.rl_insulin:
				Intent intent4 = new Intent(mBaseActivity, ScoreIntroActivity.class);
				intent4.putExtra("type", 4);
				if("已完成".equals(tv_insulin.getText().toString())){
					intent4.putExtra("isDone", 1);
				}else{
					intent4.putExtra("isDone", 0);
				}
				startActivity(intent4);
				break;
			case R.id.rl_sign:
				Intent intent5 = new Intent(mBaseActivity, ScoreIntroActivity.class);
				intent5.putExtra("type", 5);
				if("已完成".equals(rl_sign_tv_finish.getText().toString())){
					intent5.putExtra("isDone", 1);
				}else{
					intent5.putExtra("isDone", 0);
				}
				startActivity(intent5);
				break;
			case R.id.rl_health:
				Intent intent6 = new Intent(mBaseActivity, ScoreIntroActivity.class);
				intent6.putExtra("type", 6);
				if("已完成".equals(rl_health_tv_health.getText().toString())){
					intent6.putExtra("isDone", 1);
				}else{
					intent6.putExtra("isDone", 0);
				}
				startActivity(intent6);
				break;
			case R.id.rl_share:
				Intent intent7 = new Intent(mBaseActivity, ScoreIntroActivity.class);
				intent7.putExtra("type", 7);
				if("已完成".equals(rl_share_tv_share.getText().toString())){
					intent7.putExtra("isDone", 1);
				}else{
					intent7.putExtra("isDone", 0);
				}
				startActivity(intent7);
				break;
			// The banner opens DoctorListActivity and tags the intent with this class name under
			// the key from.
			case R.id.banner_jf_rl:
				Intent intent8 = new Intent(ScoreCenterActivity.this, DoctorListActivity.class);
				intent8.putExtra("from", "ScoreCenterActivity");
				startActivity(intent8);
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Builds the request parameters synchronously and hands the callback to FastHttp.ajax. The
	 * try/catch covers only this setup: if the uid lookup throws, the stack trace is printed and
	 * no request is made.
	 */
	public void querySugarcontro() {
		try {
			AjaxCallBack ajaxCallBack = new AjaxCallBack() {
				public void callBack(AjaxStatus ajaxstatus) {
					// A null status is ignored without a message, leaving the labels as they were.
					if (ajaxstatus != null) {
						JsonUtil jsonUtil = new JsonUtil();
						Object object = jsonUtil.initJson(ajaxstatus.getContentAsString());
						// The body must parse to a map that holds a map under data. A body that is
						// not a map shows the 无数据 toast, while a map without a data map changes
						// nothing.
						if (object instanceof HashMap<?,?>) {
							HashMap<String, Object> map = (HashMap<String, Object>) object;
							if (map.containsKey("data") && map.get("data") instanceof HashMap<?,?>) {
								HashMap<String, Object> dataMap = (HashMap<String, Object>) map.get("data");
								
								// Each flag counts as done only when its string form equals "1".
								// Labels are only ever switched to completed, never back, so a
								// label keeps 已完成 until the activity is created again.
								if("1".equals(dataMap.get("diabetes").toString())){
									tv_blood.setText("已完成");
									tv_blood.setTextColor(0xff46aae9);
								}
								if("1".equals(dataMap.get("bp").toString())){
									tv_blood_press.setText("已完成");
									tv_blood_press.setTextColor(0xff46aae9);
								}
								
								if("1".equals(dataMap.get("medication").toString())){
									tv_med.setText("已完成");
									tv_med.setTextColor(0xff46aae9);
								}
								if("1".equals(dataMap.get("insulin").toString())){
									tv_insulin.setText("已完成");
									tv_insulin.setTextColor(0xff46aae9);
								}
								if("1".equals(dataMap.get("signIn").toString())){
									rl_sign_tv_finish.setText("已完成");
									rl_sign_tv_finish.setTextColor(0xff46aae9);
								}
								if("1".equals(dataMap.get("share").toString())){
									rl_share_tv_share.setText("已完成");
									rl_share_tv_share.setTextColor(0xff46aae9);
								}
								// The task flag drives the label of the rl_health tile (type 6),
								// and the share flag above drives rl_share (type 7).
								if("1".equals(dataMap.get("task").toString())){
									rl_health_tv_health.setText("已完成");
									rl_health_tv_health.setTextColor(0xff46aae9);
								}
								String jf = dataMap.get("score").toString();
								// Negative totals are shown as 0: "-5" displays 0, while "120"
								// displays 120.
								if(Integer.parseInt(jf)<0){
									jf_tv.setText("0");
								}else{
									jf_tv.setText(jf);
								}
								
							}
						} else {
							Toast.makeText(mBaseActivity, "无数据", Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
			
			Map<String, String> params = new HashMap<String, String>();
			// uid is the only parameter; it comes from the login entity returned by RongYunUtil.
			params.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(ScoreCenterActivity.this).getUserinfo().getUid()));
			
			FastHttp.ajax("https://health-app.example/interfaces/score/details", params, ajaxCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
