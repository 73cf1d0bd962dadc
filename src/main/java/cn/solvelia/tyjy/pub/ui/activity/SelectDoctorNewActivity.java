/*
 * Shows one doctor's profile, identified by the "did" intent extra, and lets the user switch
 * between an introduction tab and an evaluation tab. On creation the widgets are bound and the
 * introduction tab is selected by a simulated click. A POST then fetches the doctor record, score
 * averages, evaluation list and specialty tags, and its callback writes them into the views and
 * into the doc* fields. Those cached fields are later forwarded as extras when the request button
 * opens ScoreBuySeviceActivity, so they stay null until the fetch succeeds. One click listener
 * routes the clickable views by id, and a second POST, selDoctor, records the choice and shows a
 * confirmation dialog.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.Doctorinfo;
import cn.solvelia.tyjy.pub.entity.EvaluationDoctorEntity;
import cn.solvelia.tyjy.pub.entity.LabelEntity;
import cn.solvelia.tyjy.pub.lable.Tag;
import cn.solvelia.tyjy.pub.lable.TagListView;
import cn.solvelia.tyjy.pub.ui.adapter.EvaluationAdapter;
import cn.solvelia.tyjy.pub.ui.views.MyDialog;
import cn.solvelia.tyjy.pub.ui.widget.CircleImageView;
import cn.solvelia.tyjy.pub.ui.widget.MyListView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.SystemInfoUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Needed because getTime and getTimeLong build SimpleDateFormat without a locale.
 */
@SuppressLint("SimpleDateFormat")
public class SelectDoctorNewActivity extends BaseActivity {
	/** 是否语音播放状态 */
	private boolean isAudioPlaying = false;
	private TextView tv_position;
	private Button button;
	private boolean isNext = false;
	/**
	 * Doctor id read from the "did" extra in initWidget. It is sent as the did parameter in both
	 * POSTs and passed on, as docId or did, to the screens opened from here.
	 */
	private String docId;
	private ImageView img_backAdd, iv_intro, iv_pingjia;
	private TextView doc_intro, doc_pingjia;
	private LinearLayout ll_to_evaluation;
	private CircleImageView doctor_image;
	private Handler handler = null;
	private TextView doctoename;
	private TextView tv_doctorfrom;
	private TextView textView1;
	private TextView tv_sex;
	private RelativeLayout rlAudioContentSel;
	private TextView tv_eva_more;
	private MyListView lv_evaluation;
	private RatingBar iv_question1, iv_speed1, iv_attitude1;
	/**
	 * Evaluation list from the last response. When it is null or empty, the more link shows a
	 * no-comments text and is disabled.
	 */
	private List<EvaluationDoctorEntity> entities;
	private LinearLayout ll_intro, ll_evaluation;
	private ScrollView scrollView1;
	/**
	 * Filled from the doctor record in searchDoctorInfo and forwarded as extras by the btn_please
	 * click. They are null if that click comes before the response.
	 */
	private String docName, docIntro, docFrom, docTitle, docPic, docSex;
	private TagListView tagview;
	private TextView tv_docintro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_doctor_new2);
		// The toast appears only when both checks fail, and loading goes on regardless, so the
		// request is still attempted offline.
		if (!SystemInfoUtil.isNetworkAvailable(mBaseActivity)
				&& !SystemInfoUtil.isWifiNetWork(mBaseActivity)) {// 网络不可用
			NormalUtil.showToast(mBaseActivity, R.string.network_error);
		}
		initWidget();
		// The loading view is dismissed at the end of the searchDoctorInfo callback, after the
		// null and state branches.
		showLoadingView(this);
	}

	private void initWidget() {
		((TextView) findViewById(R.id.tv_text)).setText("医生详情");
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		docId = getIntent().getStringExtra("did");
		doctor_image = (CircleImageView) findViewById(R.id.doctor_image);
		iv_intro = (ImageView) findViewById(R.id.iv_intro);
		iv_pingjia = (ImageView) findViewById(R.id.iv_pingjia);
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(mOnClickListener);

		tagview = (TagListView) findViewById(R.id.tagview);

		tv_docintro = (TextView) findViewById(R.id.tv_docintro);
		tv_eva_more = (TextView) findViewById(R.id.tv_eva_more);
		tv_eva_more.setOnClickListener(mOnClickListener);
		doctoename = (TextView) findViewById(R.id.tv_doctorname);
		tv_doctorfrom = (TextView) findViewById(R.id.tv_doctorfrom);
		button = (Button) findViewById(R.id.btn_please);
		button.setOnClickListener(mOnClickListener);
		textView1 = (TextView) findViewById(R.id.textView1);
		doc_intro = (TextView) findViewById(R.id.doc_intro);
		doc_pingjia = (TextView) findViewById(R.id.doc_pingjia);

		doc_intro.setOnClickListener(mOnClickListener);
		doc_pingjia.setOnClickListener(mOnClickListener);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		lv_evaluation = (MyListView) findViewById(R.id.lv_evaluation);
		tv_position = (TextView) findViewById(R.id.tv_position);
		iv_question1 = (RatingBar) findViewById(R.id.iv_question1);
		iv_speed1 = (RatingBar) findViewById(R.id.iv_speed1);
		iv_attitude1 = (RatingBar) findViewById(R.id.iv_attitude1);
		ll_intro = (LinearLayout) findViewById(R.id.ll_intro);
		ll_evaluation = (LinearLayout) findViewById(R.id.ll_evaluation);
		ll_to_evaluation = (LinearLayout) findViewById(R.id.ll_to_evaluation);
		ll_to_evaluation.setOnClickListener(mOnClickListener);
		// A mydoc value of "1" or "2" hides the request button; any other value, or a missing
		// extra, leaves it visible.
		String myDoc = getIntent().getStringExtra("mydoc");
		if (myDoc != null && (myDoc.equals("1") || myDoc.equals("2"))) {
			button.setVisibility(View.GONE);
		}
		// Runs the doc_intro branch of the click listener so the introduction tab starts selected,
		// with its highlighted images and colors.
		doc_intro.performClick();
		// Must come after docId is read above, since the request sends it.
		searchDoctorInfo();
	}

	private void searchDoctorInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("did", docId);
		HttpClientUtil.doPost(mBaseActivity,
				"https://api.example/interfaces/user/newSearchDoctorInfo", map,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						if (result != null) {
							// The response holds a boolean state, a msg shown on failure, and
							// data, which is itself a JSON string parsed a second time into the
							// doctor, score, list and specialty parts.
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state")) {
								String strData = json.getString("data");
								JSONObject json1 = JSONObject
										.parseObject(strData);
								String regData1 = json1.getString("doctor");
								Doctorinfo doctorEntity = JSONObject
										.parseObject(regData1,
												Doctorinfo.class);
								docPic = doctorEntity.getPicture();
								// A load error is only printed, so the remaining fields are still
								// filled; a failed image shows the default header drawable.
								try {
									Glide.with(SelectDoctorNewActivity.this)
											.load(docPic).thumbnail(0.8f)
											.error(R.drawable.doc_header_null)
											.centerCrop().crossFade()
											.into(doctor_image);
								} catch (Exception e) {
									e.printStackTrace();
								}
								docName = doctorEntity.getRealname();
								docFrom = doctorEntity.getHospital();
								docIntro = doctorEntity.getIntroduction();
								doctoename.setText(doctorEntity.getRealname());
								docTitle = doctorEntity.getTitle();
								docSex = doctorEntity.getSex();
								// Only "1" shows male; any other value, including null, shows
								// female.
								if ("1".equals(doctorEntity.getSex())) {
									tv_sex.setText("男");
								} else {
									tv_sex.setText("女");
								}
								tv_doctorfrom.setText(docFrom);
								tv_docintro.setText(docIntro);
								tv_position.setText(docTitle);
								String regData2 = json1
										.getString("doctorEvaluateScore");
								EvaluationDoctorEntity entity1 = JSONObject
										.parseObject(regData2,
												EvaluationDoctorEntity.class);
								// Scores are halved for the bars, so an answer score of 9 gives
								// 4.5 stars. With no score object the bars keep their layout
								// values.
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
								}
								String regData3 = json1
										.getString("doctorEvaluateList");
								entities = JSONArray.parseArray(regData3,
										EvaluationDoctorEntity.class);
								// A new adapter is built for each response and filled after being
								// attached to the list.
								if (entities != null && entities.size() > 0) {
									EvaluationAdapter adapter = new EvaluationAdapter(
											SelectDoctorNewActivity.this);
									lv_evaluation.setAdapter(adapter);
									adapter.setData(entities);
									adapter.notifyDataSetChanged();
								} else {
									tv_eva_more.setText("暂无评论");
									tv_eva_more.setEnabled(false);
								}
								// 医生标签
								String regData4 = json1
										.getString("doctorSpecialty");
								List<LabelEntity> labelEntities = JSONArray
										.parseArray(regData4,
												LabelEntity.class);
								// Each specialty becomes one Tag holding only its title. With
								// none, the tag view is hidden rather than left empty.
								if (labelEntities != null
										&& labelEntities.size() > 0) {
									List<Tag> mTags = new ArrayList<Tag>();
									for (int i = 0; i < labelEntities.size(); i++) {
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
								NormalUtil.showToast(mBaseActivity,
										json.getString("msg"));
							}
						} else {
							NormalUtil
									.showToast(mBaseActivity, "数据获取失败");
						}
						dismissLoadingView();
					}
				});
	}

	/**
	 * Posts the logged-in user's uid and this docId to record the choice, then shows one of two
	 * MyDialog variants on success. Every failure path shows a toast and re-enables the request
	 * button.
	 */
	private void selDoctor() {
		Map<String, String> map = new HashMap<String, String>();
		// The uid comes from the stored login entity's user info and is sent as a decimal string.
		map.put("uid", String.valueOf(RongYunUtil
				.getCurrentLoginReponseEntity(this).getUserinfo().getUid()
				.longValue()));
		map.put("did", docId);
		HttpClientUtil.doPost(this,
				"https://api.example/interfaces/user/newChooseDoctor", map,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state")) {
								// The dialog depends on whether the stored login entity already
								// carries doctor info. With doctor info, variant 21 is shown with
								// no name; without it, variant 18 is shown with docName.
								if (RongYunUtil.getCurrentLoginReponseEntity(
										SelectDoctorNewActivity.this)
										.getDoctorinfo() != null) {
									MyDialog.Builder bu = new MyDialog.Builder(
											SelectDoctorNewActivity.this,
											null, null, 21);
									bu.setPositiveButton(
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Confirming closes this screen; cancelling only
													// dismisses the dialog and re-enables the button.
													SelectDoctorNewActivity.this
															.finish();
													dialog.dismiss();
												}
											})
											.setNegativeButton(
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															button.setEnabled(true);
														}
													}).create().show();
								} else {
									MyDialog.Builder bu = new MyDialog.Builder(
											SelectDoctorNewActivity.this,
											docName, null, 18);
									bu.setPositiveButton(
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													try {
														// Broadcasts the close_DoctorListActivity action
														// before opening HomeActivity and finishing. Any
														// exception there is printed, and the dialog is
														// still dismissed afterwards.
														Intent intentClose = new Intent(
																"close_DoctorListActivity");
														sendBroadcast(intentClose);
														Intent intent = new Intent(
																mBaseActivity,
																HomeActivity.class);
														startActivity(intent);
														SelectDoctorNewActivity.this
																.finish();
													} catch (Exception e) {
														e.printStackTrace();
													}
													dialog.dismiss();
												}
											}).create().show();
								}
							} else {
								// A refusal from the server shows its msg, while a null result
								// shows the generic request error string; both re-enable the
								// button.
								NormalUtil.showToast(
										SelectDoctorNewActivity.this,
										json.getString("msg"));
								button.setEnabled(true);
							}
						} else {
							button.setEnabled(true);
							NormalUtil.showToast(mBaseActivity,
									R.string.squrl_error);
						}
					}
				});
	}

	/**
	 * Shared by the back icon, the request button, both tab labels, the more-evaluations text and
	 * the write-evaluation row, and dispatches on the view id.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				finish();
				break;
			case R.id.btn_please:
				Intent intent = new Intent(SelectDoctorNewActivity.this,
						ScoreBuySeviceActivity.class);
				intent.putExtra("docId", docId);
				intent.putExtra("docName", docName);
				intent.putExtra("docFrom", docFrom);
				intent.putExtra("docTitle", docTitle);
				intent.putExtra("docPic", docPic);
				intent.putExtra("docSex", docSex);
				startActivity(intent);
				break;
			// The two tab branches mirror each other. The selected side gets its image ending in 1
			// and white text, and the other side gets its image ending in 2 and the black1 color.
			// One panel is shown and the other gone, and the scroll view returns to the top.
			case R.id.doc_intro:
				try {
					Glide.with(SelectDoctorNewActivity.this)
							.load(R.drawable.img_table_left1).asBitmap()
							.thumbnail(0.5f)
							.diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
							.error(R.drawable.bg_default_img).into(iv_intro);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					Glide.with(SelectDoctorNewActivity.this)
							.load(R.drawable.img_table_right2).asBitmap()
							.thumbnail(0.5f)
							.diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
							.error(R.drawable.bg_default_img).into(iv_pingjia);
				} catch (Exception e) {
					e.printStackTrace();
				}
				doc_pingjia.setTextColor(getResources().getColor(
						R.color.black1));
				doc_intro.setTextColor(Color.WHITE);
				ll_intro.setVisibility(View.VISIBLE);
				ll_evaluation.setVisibility(View.GONE);
				scrollView1.smoothScrollTo(0, 0);
				break;
			case R.id.doc_pingjia:
				try {
					Glide.with(SelectDoctorNewActivity.this)
							.load(R.drawable.img_table_left2).asBitmap()
							.thumbnail(0.5f)
							.diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
							.error(R.drawable.bg_default_img).into(iv_intro);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					Glide.with(SelectDoctorNewActivity.this)
							.load(R.drawable.img_table_right1).asBitmap()
							.thumbnail(0.5f)
							.diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
							.error(R.drawable.bg_default_img).into(iv_pingjia);
				} catch (Exception e) {
					e.printStackTrace();
				}
				doc_intro.setTextColor(getResources().getColor(R.color.black1));
				doc_pingjia.setTextColor(Color.WHITE);
				ll_intro.setVisibility(View.GONE);
				ll_evaluation.setVisibility(View.VISIBLE);
				scrollView1.smoothScrollTo(0, 0);
				break;
			// Opens the full evaluation list with the id under the key did, while the
			// write-evaluation row below passes it under docId.
			case R.id.tv_eva_more:
				Intent intent2 = new Intent(SelectDoctorNewActivity.this,
						EvaluationsActivity.class);
				intent2.putExtra("did", docId);
				startActivity(intent2);
				break;
			case R.id.ll_to_evaluation:
				Intent intent3 = new Intent(SelectDoctorNewActivity.this,
						SetEvaluationActivity.class);
				intent3.putExtra("docId", docId);
				startActivity(intent3);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Formats a millisecond duration as minutes and seconds in GMT so no zone offset is added. For
	 * example, 75000 formats as "01:15" and returns 1'15", while 9000 drops the zero minutes and
	 * returns 09". The pattern has no hour field, so whole hours do not appear.
	 */
	private String getTime(Long timeView) {
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		String[] string = sdf.format(timeView).split(":");
		StringBuffer buffer = new StringBuffer();
		if (string[0].equals("00")) {
			buffer.append(string[1] + "\"");
		} else {
			buffer.append(string[0] + "'" + string[1] + "\"");
		}
		return buffer.toString();
	}

	/**
	 * Truncates a duration to whole seconds and adds half a second. For example, 75300 formats as
	 * 01:15 and becomes 60000 + 15000 + 500 = 75500. Hours are not in the pattern, so the result
	 * is at most 3599500.
	 */
	private Long getTimeLong(Long timeView) {
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		String[] string = sdf.format(timeView).split(":");
		Long timeLong = Long.parseLong(string[0]) * 60 * 1000
				+ Long.parseLong(string[1]) * 1000 + 500;
		return timeLong;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the VM for a collection after the activity is torn down; the VM is free to ignore
		// the request.
		System.gc();
	}
}
