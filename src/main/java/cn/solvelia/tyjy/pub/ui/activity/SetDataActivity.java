/*
 * Shows a doctor's profile with an intro tab and an evaluation tab. onCreate inflates the layout,
 * and initViews binds the views, registers a receiver, selects the intro tab and calls queryData.
 * queryData posts the doctor id and fills the header, the average-score stars, the comment list
 * and the specialty tags from one nested JSON response. A "set_evaluation" broadcast runs
 * queryData again, and onDestroy unregisters the receiver. fOnClickListener switches between the
 * two panels, finishes the screen, or opens EvaluationsActivity for the full comment list.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.EvaluationDoctorEntity;
import cn.solvelia.tyjy.pub.entity.LabelEntity;
import cn.solvelia.tyjy.pub.entity.SelectDoctorEntity;
import cn.solvelia.tyjy.pub.lable.Tag;
import cn.solvelia.tyjy.pub.lable.TagListView;
import cn.solvelia.tyjy.pub.ui.adapter.EvaluationAdapter;
import cn.solvelia.tyjy.pub.ui.widget.CircleImageView;
import cn.solvelia.tyjy.pub.ui.widget.MyListView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:医生资料 <br>
 */
public class SetDataActivity extends BaseActivity {

	private TextView doctoename;

	private TextView tv_docintro;

	private TextView doc_intro;

	private TextView doc_pingjia;

	private TextView shop_bt;

	private TextView tv_eva_more;

	private ImageView iv_intro;

	private ImageView iv_pingjia;

	private LinearLayout ll_intro;

	private LinearLayout ll_evaluation;

	private TagListView tagview;

	private ScrollView scrollView1;

	private CircleImageView doctor_image;

	private TextView tv_doctorfrom;

	private TextView tv_sex;

	private TextView tv_position;

	private RatingBar iv_question1;

	private RatingBar iv_speed1;

	private RatingBar iv_attitude1;

	private ImageView img_backAdd;

	/**
	 * Read from the "user_id" intent extra. queryData sends it as "did", and the "more comments"
	 * click passes it to EvaluationsActivity under "did".
	 */
	private String docId;

	private String docPic;

	private String docName;

	private String docFrom;

	private String docTitle;

	private String docSex;

	private String docIntro;

	/**
	 * Set in initViews and cleared in onDestroy. The null check keeps onDestroy from unregistering
	 * twice.
	 */
	private MyBroadcastReciver broadcastReciver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_data_new);
		initViews();
	}

	/**
	 * Page label for the MobclickAgent calls. onResume starts the page and onPause ends it, so
	 * each visible period is recorded once.
	 */
	private final String mPageName = "SetDataActivity";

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// One unregisterReceiver call removes both filters that initViews registered for this
		// receiver.
		if (broadcastReciver != null) {
			this.unregisterReceiver(broadcastReciver);
			broadcastReciver = null;
		}
	}

	/**
	 * Replaced on every successful queryData response and handed to a new EvaluationAdapter.
	 */
	private List<EvaluationDoctorEntity> entities;

	private MyListView lv_evaluation;

	@SuppressWarnings("deprecation")
	private void initViews() {

		((TextView) findViewById(R.id.textView1)).setText("医生资料");
		// 动态注册广播接收器
		IntentFilter intentFilter1 = new IntentFilter();
		// The two actions are added through separate filters, so the same receiver is registered
		// twice. onReceive tells them apart by action.
		intentFilter1.addAction("set_evaluation");
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("set_service");
		broadcastReciver = new MyBroadcastReciver();
		this.registerReceiver(broadcastReciver, intentFilter1);
		this.registerReceiver(broadcastReciver, intentFilter2);

		// +++++++++++++++++++++++医生轮廓信息+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);

		scrollView1.setVisibility(View.VISIBLE);
		// 返回上一页
		img_backAdd = (ImageView) findViewById(R.id.img_mback);
		img_backAdd.setVisibility(View.VISIBLE);
		img_backAdd.setOnClickListener(fOnClickListener);

		// 介绍与口碑图标
		iv_intro = (ImageView) findViewById(R.id.iv_intro);
		iv_pingjia = (ImageView) findViewById(R.id.iv_pingjia);

		shop_bt = (TextView) findViewById(R.id.shop_bt);
		shop_bt.setVisibility(View.GONE);

		doctor_image = (CircleImageView) findViewById(R.id.doctor_image);
		// 医生简介：
		tv_docintro = (TextView) findViewById(R.id.tv_docintro);
		// 医生名字
		doctoename = (TextView) findViewById(R.id.tv_doctorname);
		// 所属医院
		tv_doctorfrom = (TextView) findViewById(R.id.tv_doctorfrom);
		// 介绍
		doc_intro = (TextView) findViewById(R.id.doc_intro);
		// 口碑
		doc_pingjia = (TextView) findViewById(R.id.doc_pingjia);

		doc_intro.setOnClickListener(fOnClickListener);
		doc_pingjia.setOnClickListener(fOnClickListener);
		// 专业领域
		tagview = (TagListView) findViewById(R.id.tagview);

		tv_sex = (TextView) findViewById(R.id.tv_sex);
		lv_evaluation = (MyListView) findViewById(R.id.lv_evaluation);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_eva_more = (TextView) findViewById(R.id.tv_eva_more);// 用户评价列表
		tv_eva_more.setOnClickListener(fOnClickListener);
		iv_question1 = (RatingBar) findViewById(R.id.iv_question1);
		iv_speed1 = (RatingBar) findViewById(R.id.iv_speed1);
		iv_attitude1 = (RatingBar) findViewById(R.id.iv_attitude1);

		ll_intro = (LinearLayout) findViewById(R.id.ll_intro);
		ll_evaluation = (LinearLayout) findViewById(R.id.ll_evaluation);
		docId = getIntent().getStringExtra("user_id");
		// fOnClickListener is a field initializer, so it exists before onCreate runs. This
		// simulated click runs the doc_intro case: the intro panel shows, the evaluation panel is
		// hidden, and the tab images are set before any data arrives.
		doc_intro.performClick();

		queryData();
	}

	private void queryData() {
		// The loading view is dismissed on every path of the callback: after the state and null
		// branches, and again in the catch block.
		showLoadingView(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("did", docId);
		HttpClientUtil.doPost(mBaseActivity,
				"https://health-service.example/interfaces/user/newSearchDoctorInfo", map,
				new HttpClientUtil.HttpCallBack() {

					@Override
					public void callBack(String result) {
						try {
							if (result != null) {
								JSONObject json = JSONObject
										.parseObject(result);
								// fastjson's getBooleanValue yields false when "state" is missing.
								// A response without the flag is therefore handled like a failure,
								// and its "msg" is shown.
								boolean state = json.getBooleanValue("state");
								if (state) {
									// "data" is read as a string and parsed again. It holds the
									// "doctor", "doctorEvaluateScore", "doctorEvaluateList" and
									// "doctorSpecialty" sections, which the steps below read in
									// turn.
									String strData = json.getString("data");
									JSONObject json1 = JSONObject
											.parseObject(strData);
									String regData1 = json1
											.getString("doctor");
									SelectDoctorEntity doctorEntity = JSONObject
											.parseObject(regData1,
													SelectDoctorEntity.class);
									// 医生头像
									docPic = doctorEntity.getPicture();
									// The thumbnail at 0.8 of full size loads first, and
									// doc_header_null replaces the picture if loading fails.
									Glide.with(SetDataActivity.this)
											.load(docPic).thumbnail(0.8f)
											.error(R.drawable.doc_header_null)
											.centerCrop().crossFade()
											.into(doctor_image);
									// 医生姓名
									docName = doctorEntity.getRealname();
									// 所属医院
									docFrom = doctorEntity.getHospital();
									// 简介
									docIntro = doctorEntity.getIntroduction();
									doctoename.setText(doctorEntity
											.getRealname());
									// 职务
									docTitle = doctorEntity.getTitle();
									// 性别
									if (1 == doctorEntity.getSex()) {
										docSex = "男";
									} else {
										docSex = "女";
									}
									tv_sex.setText(docSex);
									tv_doctorfrom.setText(docFrom);
									tv_docintro.setText(docIntro);
									tv_position.setText(docTitle);
									// 平均分
									String regData2 = json1
											.getString("doctorEvaluateScore");
									EvaluationDoctorEntity entity1 = JSONObject
											.parseObject(
													regData2,
													EvaluationDoctorEntity.class);
									// The scores are on a ten-point scale and are halved for the
									// five-star bars. For example, answerScore 9 gives 9 / 2.0 =
									// 4.5 stars. Dividing by 2.0 keeps the half, where integer
									// division would lose it. If the score section is absent,
									// entity1 is null and the bars keep their earlier ratings.
									if (entity1 != null) {
									iv_question1
											.setRating((float) (entity1
													.getAnswerScore() / 2.0));
									iv_speed1
											.setRating((float) (entity1
													.getSpeedScore() / 2.0));
									iv_attitude1
											.setRating((float) (entity1
													.getAttitudeScore() / 2.0));
									Log.i("info",
											(float) (entity1.getAnswerScore() / 2.0)
													+ "");
									Log.i("info",
											(float) (entity1.getSpeedScore() / 2.0)
													+ "");
									Log.i("info",
											(float) (entity1
													.getAttitudeScore() / 2.0)
													+ "");
									}

									// 评论
									String regData3 = json1
											.getString("doctorEvaluateList");

									entities = JSONArray
											.parseArray(regData3,
													EvaluationDoctorEntity.class);
									// A non-empty list gets a fresh adapter on each query. An
									// empty or missing list shows "暂无评论" and disables tv_eva_more,
									// so its click can no longer open the full list.
									if (entities != null && entities.size() > 0) {
										EvaluationAdapter adapter = new EvaluationAdapter(
												SetDataActivity.this);
										lv_evaluation.setAdapter(adapter);
										adapter.setData(entities);
										adapter.notifyDataSetChanged();
									} else {
										tv_eva_more.setText("暂无评论");
										tv_eva_more.setEnabled(false);
									}
									// 标签
									String regData4 = json1
											.getString("doctorSpecialty");
									List<LabelEntity> labelEntities = JSONArray
											.parseArray(regData4,
													LabelEntity.class);

									// Each LabelEntity's specialtyTag becomes the title of one
									// Tag. If there are no labels, the tag view is hidden instead
									// of left empty.
									if (labelEntities != null
											&& labelEntities.size() > 0) {
										List<Tag> mTags = new ArrayList<Tag>();

										for (int i = 0; i < labelEntities
												.size(); i++) {
											Tag tag = new Tag();
											tag.setTitle(labelEntities.get(i)
													.getSpecialtyTag());
											mTags.add(tag);
										}
										tagview.setTags(mTags);
									} else {
										tagview.setVisibility(View.GONE);
									}
								} else {
									// On a false state, the server's own message is shown, and the
									// views keep whatever they showed before.
									String msg = json.getString("msg");
									NormalUtil.showToast(mBaseActivity, msg);
								}
							} else {
								NormalUtil.showToast(mBaseActivity,
										R.string.doclist_error);
							}
							dismissLoadingView();
						} catch (Exception e) {
							dismissLoadingView();
							e.printStackTrace();
						}
					}
				});

	}

	// 广播接收器自定义类
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the two registered actions reach this receiver, so the action is expected to be
			// non-null here.
			String action = intent.getAction();

			// 收到评价广播后重新查询医生资料
			if (action.equals("set_evaluation")) {
				// A new evaluation changes the averages and the comment list, so the whole profile
				// is queried again.
				queryData();
			}
			if (action.equals("set_service")) {
			}
		}
	}

	// +++++++++++++++++++++++监听事件实现+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	View.OnClickListener fOnClickListener = new View.OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View view) {
			// The cases compare against layout resource ids. One listener serves the back button,
			// both tabs and the "more" link.
			switch (view.getId()) {

			// 返回上一界面
			case R.id.img_mback:
				SetDataActivity.this.finish();
				break;

			// 介绍按钮
			case R.id.doc_intro:
				// Each image load has its own try block. If one throws, the other image still
				// loads and the panel switch below still runs.
				try {
					Glide.with(SetDataActivity.this)
							.load(R.drawable.img_table_left1).asBitmap()
							.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
							.fitCenter().error(R.drawable.bg_default_img)
							.into(iv_intro);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					
					Glide.with(SetDataActivity.this)
							.load(R.drawable.img_table_right2).asBitmap()
							.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
							.fitCenter().error(R.drawable.bg_default_img)
							.into(iv_pingjia);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The selected tab's text is white and the other tab's text is black1. The
				// evaluation case applies the same pattern in reverse.
				doc_pingjia.setTextColor(getResources().getColor(R.color.black1));
				doc_intro.setTextColor(Color.WHITE);
				ll_intro.setVisibility(View.VISIBLE);
				ll_evaluation.setVisibility(View.GONE);
				// Switching panels changes the content height, so the scroll view returns to the
				// top.
				scrollView1.smoothScrollTo(0, 0);
				break;
			// 口碑按钮
			case R.id.doc_pingjia:
				try {
					// In the evaluation state the images are swapped: left variant 2 and right
					// variant 1, where the intro state uses left variant 1 and right variant 2.
					Glide.with(SetDataActivity.this)
							.load(R.drawable.img_table_left2).asBitmap()
							.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
							.fitCenter().error(R.drawable.bg_default_img)
							.into(iv_intro);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
				
					Glide.with(SetDataActivity.this)
							.load(R.drawable.img_table_right1).asBitmap()
							.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
							.fitCenter().error(R.drawable.bg_default_img)
							.into(iv_pingjia);
				} catch (Exception e) {
					e.printStackTrace();
				}
				doc_intro.setTextColor(getResources().getColor(R.color.black1));
				doc_pingjia.setTextColor(Color.WHITE);
				ll_intro.setVisibility(View.GONE);
				ll_evaluation.setVisibility(View.VISIBLE);
				scrollView1.smoothScrollTo(0, 0);
				break;

			// 查看所有评价
			case R.id.tv_eva_more:
				Intent intent = new Intent(SetDataActivity.this,
						EvaluationsActivity.class);
				intent.putExtra("did", docId);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};
}
