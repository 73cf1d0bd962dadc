/*
 * Lets a user rate a doctor on three five-star bars and write a comment. initViews binds the views
 * and attaches listeners that store each bar's rating as a ten-point string in question, speed and
 * attitude. It then calls searchDoctorInfo, which loads the doctor's header from the "docId"
 * extra. The submit button disables itself and calls docEvaluate only after all three scores are
 * set. docEvaluate posts the scores, the comment and the logged-in user's id, finishes on success,
 * and otherwise re-enables the button.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.Doctorinfo;
import cn.solvelia.tyjy.pub.ui.widget.CircleImageView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.manager.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 描述:医生评价 <br>
 */
public class SetEvaluationActivity extends BaseActivity {

	private CircleImageView doctor_image;

	private TextView doctoename;

	private TextView tv_doctorfrom;

	private TextView tv_sex;

	private TextView tv_position;

	private RatingBar iv_question1;

	private RatingBar iv_speed1;

	private RatingBar iv_attitude1;

	private EditText et_evaluation;

	private ImageView img_backAdd;

	private Button btn_please;
	
	private ScrollView scrollView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_data_evaluation);
		initViews();
	}

	private final String mPageName = "SetEvaluationActivity";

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

	private void initViews() {
		((TextView) findViewById(R.id.tv_text)).setText("医生评价");
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(fOnClickListener);

		// +++++++++++++++++++++++医生轮廓信息+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		doctor_image = (CircleImageView) findViewById(R.id.doctor_image);

		et_evaluation = (EditText) findViewById(R.id.et_evaluation);
		btn_please = (Button) findViewById(R.id.btn_please);
		btn_please.setOnClickListener(fOnClickListener);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);

		doctoename = (TextView) findViewById(R.id.tv_doctorname);
		tv_doctorfrom = (TextView) findViewById(R.id.tv_doctorfrom);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_position = (TextView) findViewById(R.id.tv_position);
		iv_question1 = (RatingBar) findViewById(R.id.iv_question1);
		iv_speed1 = (RatingBar) findViewById(R.id.iv_speed1);
		iv_attitude1 = (RatingBar) findViewById(R.id.iv_attitude1);
		// 星级换算为十分制分数
		iv_question1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The stars are doubled onto a ten-point scale with one decimal. For example, 3.5
				// stars becomes "7.0". Locale.US keeps the decimal separator a dot whatever the
				// device locale is.
				question = String.format(Locale.US, "%.1f", rating*2);
			}
		});
		iv_speed1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				speed = String.format(Locale.US, "%.1f", rating*2);
			}
		});
		iv_attitude1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				attitude = String.format(Locale.US, "%.1f", rating*2);
			}
		});
		// A touch on the scroll area hides the soft keyboard. The listener returns false, so the
		// ScrollView still handles the touch and scrolls.
		scrollView1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 当点击scrollview的时候隐藏输入软键盘
				if (event.getAction() == MotionEvent.ACTION_DOWN) {  
		            // Both the focused view and its window token must exist, because
		            // hideSoftInputFromWindow needs the token.
		            if (getCurrentFocus() != null  
		                    && getCurrentFocus().getWindowToken() != null) {  
		                     InputMethodManager manager = (InputMethodManager)  SetEvaluationActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);  
		                    manager.hideSoftInputFromWindow(getCurrentFocus()  
		                            .getWindowToken(),  
		                    InputMethodManager.HIDE_NOT_ALWAYS); 
		                }
		        }  
				return false;
			}
		});


		searchDoctorInfo();// 搜索医生信息
	}
	/**
	 * 搜索医生信息
	 */
	private void searchDoctorInfo(){
		Map<String, String> map = new HashMap<String, String>();
		// The doctor id comes from the "docId" extra. This differs from SetDataActivity, which
		// reads "user_id".
		map.put("did", getIntent().getStringExtra("docId"));
		HttpClientUtil.doPost(mBaseActivity,
				"https://health-service.example/interfaces/user/newSearchDoctorInfo", map,
				new HttpClientUtil.HttpCallBack() {

					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							boolean state = json.getBooleanValue("state");
							if (state) {
								String strData = json.getString("data");
								JSONObject json1 = JSONObject
										.parseObject(strData);
								String regData1 = json1.getString("doctor");
								Doctorinfo doctorEntity = JSONObject
										.parseObject(regData1,
												Doctorinfo.class);
								// Here sex is compared as the string "1". Any other value,
								// including null, shows female.
								if("1".equals(doctorEntity.getSex())){
									tv_sex.setText("男");
								}else{
									tv_sex.setText("女");
								}
								
								doctoename.setText(doctorEntity.getRealname());
								
								tv_doctorfrom.setText(doctorEntity.getHospital());
								
								tv_position.setText(doctorEntity.getTitle());
								
								try {
									Glide.with(SetEvaluationActivity.this)
									.load(doctorEntity.getPicture())
									.thumbnail(0.5f)
									.error(R.drawable.doc_header_null)
									.centerCrop().crossFade().into(doctor_image);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// A false state shows a fixed message. A null result shows
								// nothing, but dismissLoadingView still runs below.
								NormalUtil.showToast(mBaseActivity, "数据获取失败");
							}
						}
						dismissLoadingView();
					}
				});
	}
	/**
	 * Each score stays null until its rating bar changes, because nothing sets a rating in code.
	 * The submit check therefore requires the user to touch all three bars.
	 */
	private String question;
	private String speed;
	private String attitude;
	/**
	 * 评价
	 */
	private void docEvaluate(){
		showLoadingView(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("did", getIntent().getStringExtra("docId"));//评论对方
		// The reviewer's uid comes from the stored login response, so a logged-in user is assumed.
		map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid())); //评论人
		map.put("answerScore", question);//问题等级
		map.put("speedScore", speed);// 速度等级
		map.put("attitudeScore", attitude);//态度
		// The comment text is sent as entered and may be empty. Only the three scores are checked
		// before submitting.
		map.put("evaluateContent", et_evaluation.getText().toString());
		HttpClientUtil.doPost(mBaseActivity,
				"https://health-service.example/interfaces/evaluate/insert", map,
				new HttpClientUtil.HttpCallBack() {

					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							boolean state = json.getBooleanValue("state");
							if (state) {
								String msg = json.getString("msg");
								NormalUtil.showToast(mBaseActivity, msg);
								SetEvaluationActivity.this.finish();
							} else {
								// Every false state is reported as "already evaluated", whatever
								// the server's msg says.
								NormalUtil.showToast(mBaseActivity, "该医生已评价");
							}
						} else {
							NormalUtil.showToast(mBaseActivity,
									R.string.doclist_error);
						}
						// The button is re-enabled after any response, so a failed submit can be
						// retried. On success the screen has already been asked to finish.
						btn_please.setEnabled(true);
						dismissLoadingView();
					}
				});
	}
	
	View.OnClickListener fOnClickListener = new View.OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			// 返回上一界面
			case R.id.img_backAdd:
				SetEvaluationActivity.this.finish();
				break;
			case R.id.btn_please:
				// The button is disabled before validation to block double taps while a request is
				// in flight. It is re-enabled either by the validation failure branch or by
				// docEvaluate's callback.
				btn_please.setEnabled(false);
				if(StringUtil.isNotNull(question) &&StringUtil.isNotNull(speed)&& StringUtil.isNotNull(attitude)){
					docEvaluate();//提交评价
				}else{
					NormalUtil.showToast(mBaseActivity, "请先评完分再提交");
					btn_please.setEnabled(true);
				}
				
				break;
			default:
				break;
			}
		}
	};
}
