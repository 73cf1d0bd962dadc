/*
 * An Android screen with two tabs. The sport tab shows a header with up to five video previews and
 * the first video's details, above a list of shared posts and their comments. The achievements tab
 * lists per-achievement progress. init binds views and listeners and then calls showMainPage,
 * whose HTTP callback fills the header and the comment adapter. Tapping a comment control opens an
 * input bar and saves a list position in seekToPosition/seekToOffsetY. That position is restored
 * when the root view shrinks and after each reload. An "isFlushSport" broadcast redraws the
 * comment rows.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.SportAchievementViewsEntity;
import cn.solvelia.tyjy.pub.entity.SportCommentViewsEntity;
import cn.solvelia.tyjy.pub.entity.SportShareViewsEntity;
import cn.solvelia.tyjy.pub.entity.SportVideosEntity;
import cn.solvelia.tyjy.pub.ui.adapter.SportVideoCommentsAdapter;
import cn.solvelia.tyjy.pub.ui.widget.AndroidBugsSolution;
import cn.solvelia.tyjy.pub.ui.widget.CustomArc2;
import cn.solvelia.tyjy.pub.ui.widget.KeyBoardView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class TodaySportActivity extends BaseActivity implements AndroidBugsSolution.OnKeyboardListener{
	// Passed to MobclickAgent.onPageStart in onResume and onPageEnd in onPause, so both calls must
	// use the same name.
	private final String mPageName = "TodaySportActivity";
	// Registered in init and unregistered in onDestroy; holds the only reference needed to
	// unregister.
	private MyBroadcastReciver broadcastReciver;
	private MyApp myApp;
	private KeyBoardView root_view;
	private ListView lv_comments;
	private ListView lv_achievement;
	private LinearLayout rl_iv_achievement;
	private RelativeLayout rl_sport;
	private RelativeLayout rl_achievements;
	private View shop_tv_line1;
	private View shop_tv_line2;
	private TextView tv_videos;
	private ImageView img_backAdd;
	private View headerView;
	private TextView tv_persons;
	private LinearLayout ll_video;
	private ImageView iv_video_big;
	private ImageView iv_small_left1;
	private ImageView iv_small_left2;
	private ImageView iv_small_right1;
	private ImageView iv_small_right2;
	private TextView tv_title;
	private TextView tv_degree;
	private TextView tv_treatment;
	private TextView tv_body;
	private SportVideoCommentsAdapter commentsAdapter;
	// Inner adapter defined at the end of this class; it stays empty until showAchievement hands
	// it data.
	private SportAchievementAdapter achievementAdapter;
	private List<SportShareViewsEntity> sportShareViewsEntities;
	private List<SportAchievementViewsEntity> achievementViewsEntities;
	private List<SportVideosEntity> sportVideosEntitys;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_today);
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is nulled after unregistering, so a second onDestroy call does not
		// unregister it twice.
		if (broadcastReciver != null) {
			unregisterReceiver(broadcastReciver);
			broadcastReciver = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	// Order matters here: every view the HTTP callbacks touch, including the header views and
	// sendMassgeLayout, is looked up before showMainPage runs at the end.
	private void init(){
		myApp = (MyApp) getApplication();
		IntentFilter intentFilter = new IntentFilter();
		// This action string must match the check in MyBroadcastReciver.onReceive, or the
		// broadcast is ignored.
		intentFilter.addAction("isFlushSport");
		broadcastReciver = new MyBroadcastReciver();
		registerReceiver(broadcastReciver, intentFilter);
		
		root_view = (KeyBoardView) findViewById(R.id.root_view);
		lv_comments = (ListView) findViewById(R.id.lv_comments);
		commentsAdapter = new SportVideoCommentsAdapter(this);
		lv_achievement = (ListView) findViewById(R.id.lv_achievement);
		achievementAdapter = new SportAchievementAdapter(this);
		rl_iv_achievement = (LinearLayout) findViewById(R.id.rl_iv_achievement);
		rl_sport = (RelativeLayout) findViewById(R.id.rl_sport);
		rl_sport.setOnClickListener(hOnClickListener);
		rl_achievements = (RelativeLayout) findViewById(R.id.rl_achievements);
		rl_achievements.setOnClickListener(hOnClickListener);
		tv_sport = (TextView) findViewById(R.id.tv_sport);
		tv_achievements = (TextView) findViewById(R.id.tv_achievements);
		shop_tv_line1 = findViewById(R.id.shop_tv_line1);
		shop_tv_line2 = findViewById(R.id.shop_tv_line2);
		tv_videos = (TextView) findViewById(R.id.tv_videos);
		tv_videos.setOnClickListener(hOnClickListener);
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(hOnClickListener);
		
		// The header is inflated against lv_comments without attaching. It is added to the list
		// later in showMainPage, once the first successful response arrives.
		headerView =LayoutInflater.from(this).inflate(R.layout.activity_sport_today_header, lv_comments,false);
		tv_persons = (TextView) headerView.findViewById(R.id.tv_persons);
		ll_video = (LinearLayout) headerView.findViewById(R.id.ll_video);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_video.getLayoutParams();
		// The video strip spans the screen width at half that height; for example, widthPixels
		// 1080 gives a 1080x540 strip.
		layoutParams.width = myApp.widthPixels;
		layoutParams.height = layoutParams.width / 2;
		ll_video.setLayoutParams(layoutParams);
		iv_video_big = (ImageView) headerView.findViewById(R.id.iv_video_big);
		iv_small_left1 = (ImageView) headerView.findViewById(R.id.iv_video_small_left1);
		iv_small_left2 = (ImageView) headerView.findViewById(R.id.iv_video_small_left2);
		iv_small_right1 = (ImageView) headerView.findViewById(R.id.iv_video_small_right1);
		iv_small_right2 = (ImageView) headerView.findViewById(R.id.iv_video_small_right2);
		iv_video_big.setOnClickListener(hOnClickListener);
		iv_small_left1.setOnClickListener(hOnClickListener);
		iv_small_left2.setOnClickListener(hOnClickListener);
		iv_small_right1.setOnClickListener(hOnClickListener);
		iv_small_right2.setOnClickListener(hOnClickListener);
		tv_title = (TextView) headerView.findViewById(R.id.tv_title);
		tv_degree = (TextView) headerView.findViewById(R.id.tv_degree);
		tv_treatment = (TextView) headerView.findViewById(R.id.tv_treatment);
		tv_body = (TextView) headerView.findViewById(R.id.tv_body);
		
		// The input bar stays hidden until a comment control in an adapter row is tapped.
		sendMassgeLayout = this.findViewById(R.id.sendLayout);
		sendMassgeLayout.setVisibility(View.GONE);
		messageEdit =(EditText) findViewById(R.id.et_msg);
		// Acts as a toggle. If the input bar is visible, a tap hides it and the keyboard.
		// Otherwise it records where the list should scroll and opens the bar for a new comment or
		// a reply.
		commentsAdapter.setOnItemViewClick(new SportVideoCommentsAdapter.OnItemViewClick() {
			@Override
			public void onItemClick(View v, int position, Object itemObj,int offsetY,List<SportCommentViewsEntity> viewsEntity,int ip) {
				if (sendMassgeLayout.isShown()) {
					sendMassgeLayout.setVisibility(View.GONE);
					hiddenKeybord();
				} else {
					// One is added because the header view occupies list index 0. Adapter row 3
					// with offsetY 120 is saved as list position 4, offset 120, for
					// setSelectionFromTop.
					seekToPosition = position + 1;
					seekToOffsetY = offsetY;
					System.out.println("需要定位的位置="+position+"精准偏移Y="+offsetY);
					SportShareViewsEntity sportShareViewsEntity=(SportShareViewsEntity) itemObj;
					commentsAdapter.popupInputMethodWindow();
					sendMassgeLayout.setVisibility(View.VISIBLE);
					// iv_comment opens a plain comment on the post, with reply flag false, target
					// "0" and no nickname. ll_include opens a reply to the comment at index ip,
					// passing that comment's uid and nickname with reply flag true.
					switch (v.getId()) {
					case R.id.iv_comment:
						commentsAdapter.showPopup(sendMassgeLayout,false, Long.toString(sportShareViewsEntity.getId()), "0", null, position);
						break;
					case R.id.ll_include:
						Log.i("TAG", "uidNickname..."+sportShareViewsEntity.getSportCommentViews().get(ip).getUidNickname());
						commentsAdapter.showPopup(sendMassgeLayout,true, Long.toString(sportShareViewsEntity.getId()), Long.toString(sportShareViewsEntity.getSportCommentViews().get(ip).getUid()), sportShareViewsEntity.getSportCommentViews().get(ip).getUidNickname(),position);
						break;

					}
					// Focus is moved to the text field so the keyboard input goes there.
					messageEdit.requestFocus();
				}
			}
		});
		// Tapping anywhere on a list row closes an open input bar and its keyboard.
		lv_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (sendMassgeLayout.isShown()) {
					sendMassgeLayout.setVisibility(View.GONE);
					hiddenKeybord();
				}
			}
		});
			
			// KeyBoardView reports size changes. A smaller height (for example, when the keyboard
			// appears) triggers a scroll back to the saved position. The scroll is posted so it
			// runs after the current layout pass.
			root_view.setOnResizeListener(new KeyBoardView.OnResizeListener() {
				@Override
				public void OnResize(int w, int h, int oldw, int oldh) {
					if (h < oldh) {
						lv_comments.postDelayed(new Runnable() {
							@Override
							public void run() {
								lv_comments.setSelectionFromTop(seekToPosition,
										seekToOffsetY);
							}
						}, 0);
					}

				}
			});
			
		// Loads the sport tab's data; the achievements tab loads only when its tab is tapped.
		showMainPage();
	}
	
	// -1 means no position has been saved yet; showMainPage restores the scroll only when this is
	// not -1.
	private int seekToPosition = -1;
	private int seekToOffsetY = -1;
	private View sendMassgeLayout;
	private EditText messageEdit;
	/**
	 * 隐藏键盘
	 */
	public void hiddenKeybord() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		boolean isOpen = manager.isActive();
		if (isOpen) {
			if (manager != null) {
				View f = getCurrentFocus();
				if (null != f) {
					manager.hideSoftInputFromWindow(f.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	// One listener serves the back button, both tab headers and the videos link. Any exception
	// thrown while switching tabs is printed rather than propagated.
	private View.OnClickListener hOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.img_backAdd:
					finish();
					break;
				// Selecting the sport tab shows the comment list and its underline, and hides the
				// achievement list and placeholder. It darkens this tab's label, greys the other,
				// then refetches the main page.
				case R.id.rl_sport:
					findViewById(R.id.lv_comments_layout).setVisibility(View.VISIBLE);
					shop_tv_line1.setVisibility(View.VISIBLE);
					shop_tv_line2.setVisibility(View.GONE);
					lv_achievement.setVisibility(View.GONE);
					rl_iv_achievement.setVisibility(View.GONE);
					tv_sport.setTextColor(0xFF767B8A);
					tv_achievements.setTextColor(0xFFC0C2C8);
					showMainPage();
					break;
				// The achievement list and placeholder are not shown here; showAchievement makes
				// one of them visible depending on the response.
				case R.id.rl_achievements:
					findViewById(R.id.lv_comments_layout).setVisibility(View.GONE);
					shop_tv_line1.setVisibility(View.GONE);
					shop_tv_line2.setVisibility(View.VISIBLE);
					tv_achievements.setTextColor(0xFF767B8A);
					tv_sport.setTextColor(0xFFC0C2C8);
					showAchievement();
					break;
				case R.id.tv_videos:
					startActivity(new Intent(TodaySportActivity.this,TodaySportVideosActivity.class));
					break;
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// Posts the logged-in uid. The callback handles three cases: a null result toasts a generic
	// error; a false "state" toasts the server's "msg"; otherwise it parses "data" and fills
	// "count", "sportVideos" and "sportShareViews".
	private void showMainPage(){
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			HttpClientUtil.doPost(this, "https://sport-api.example/interfaces/sport/showMainPageByUid", map, new HttpClientUtil.HttpCallBack() {
				@Override
				public void callBack(String result) {
					if(result!=null){
						JSONObject json=JSONObject.parseObject(result);
						if(json.getBooleanValue("state")){
							String regData = json.getString("data");
							json=JSONObject.parseObject(regData);
							tv_persons.setText(json.getString("count"));
							regData = json.getString("sportVideos");
							sportVideosEntitys = JSONArray.parseArray(regData, SportVideosEntity.class);
							// Slot order is fixed, with the big preview first, so the i-th video
							// from the response fills the i-th image view.
							final ArrayList<ImageView> imageViews=new ArrayList<ImageView>();
							imageViews.add(iv_video_big);
							imageViews.add(iv_small_left1);
							imageViews.add(iv_small_left2);
							imageViews.add(iv_small_right1);
							imageViews.add(iv_small_right2);
							for (int i=0;i<sportVideosEntitys.size();i++) {
								final SportVideosEntity entity = sportVideosEntitys.get(i);
									try {
										Glide.with(TodaySportActivity.this).load(entity.getVideoPreview()).thumbnail(0.5f).error(R.drawable.bg_default_img).crossFade().into(imageViews.get(i));
									} catch (Exception e) {
										e.printStackTrace();
									}
								// Each preview opens TodaySportFollowMeActivity for its own video,
								// passing the id as a string extra "id".
								imageViews.get(i).setOnClickListener(new View.OnClickListener() {
										
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(TodaySportActivity.this,TodaySportFollowMeActivity.class);
										intent.putExtra("id",entity.getId()+"");
										startActivity(intent);
									}
								});
								// Only the first video's title, difficulty, course and body part
								// fill the header's text fields.
								if (i==0) {
									tv_title.setText(entity.getTitle());
									// The difficulty string is parsed as an int and mapped to one
									// of three labels. A value of 2 or less gives the first label,
									// 3 or 4 gives the second, and 5 or more gives the third.
									int degree = Integer.parseInt(entity.getDegreeOfDifficulty());
									if (degree>2) {
										if (degree>=2&&degree<5) {
											tv_degree.setText("普通");
										}else {
											tv_degree.setText("困难");
										}
									}else {
										tv_degree.setText("零基础");
									}
									tv_treatment.setText("疗程："+entity.getCourseOfTreatment());
									tv_body.setText("部位："+entity.getPartOfBody());
								}
							}
							regData = json.getString("sportShareViews");
							sportShareViewsEntities = JSONArray.parseArray(regData, SportShareViewsEntity.class);
							// The show flag is reset to false on every post before the list is
							// handed to the adapter.
							for (SportShareViewsEntity entity:sportShareViewsEntities) {
								entity.setShow(false);
							}
							commentsAdapter.setData(sportShareViewsEntities);
							// showMainPage runs again on each sport-tab tap, so this check keeps
							// the header from being added twice.
							if (lv_comments.getHeaderViewsCount()==0) {
								lv_comments.addHeaderView(headerView, null, false);
							}
							lv_comments.setAdapter(commentsAdapter);
							commentsAdapter.notifyDataSetChanged();
							// After a reload, the list returns to the last position saved by a
							// comment tap.
							if (seekToPosition!=-1) {
								lv_comments.setSelectionFromTop(seekToPosition,seekToOffsetY);
							}
						}else {
							NormalUtil.showToast(TodaySportActivity.this, json.getString("msg"));
						}
					}else {
						NormalUtil.showToast(TodaySportActivity.this, "数据异常");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private TextView tv_sport;
	private TextView tv_achievements;
	// Posts the logged-in uid and applies the same three-way handling of null, failed and
	// successful results as showMainPage. A non-empty "sportAchievementViews" list shows the list;
	// a null or empty one shows the placeholder layout instead.
	private void showAchievement(){
		try {
			Map<String,String> hashMap=new HashMap<String,String>();
			hashMap.put("uid", RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid().toString());
			HttpClientUtil.doPost(this,"https://sport-api.example/interfaces/sport/showAchievement", hashMap, new HttpClientUtil.HttpCallBack() {
				@Override
				public void callBack(String result) {
					if(result!=null){
						JSONObject json=JSONObject.parseObject(result);
						if(json.getBooleanValue("state")){
							String regData = json.getString("data");
							json=JSONObject.parseObject(regData);
							regData = json.getString("sportAchievementViews");
							achievementViewsEntities = JSONArray.parseArray(regData, SportAchievementViewsEntity.class);
							if (achievementViewsEntities!=null&&achievementViewsEntities.size()>0) {
								lv_achievement.setVisibility(View.VISIBLE);
								achievementAdapter.setData(achievementViewsEntities);
								lv_achievement.setAdapter(achievementAdapter);
								achievementAdapter.notifyDataSetChanged();
							}else {
								rl_iv_achievement.setVisibility(View.VISIBLE);
							}
						}else {
							NormalUtil.showToast(TodaySportActivity.this, json.getString("msg"));
						}
					}else {
						NormalUtil.showToast(TodaySportActivity.this, "数据异常");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Only redraws the comment rows from the adapter's current data; it does not refetch from the
	// server.
	private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("isFlushSport")) {
				commentsAdapter.notifyDataSetChanged();
			}
		}
		
	}
	// Renders one row per achievement from the list given to setData. getCount is 0 while no list
	// is set, and getItem/getItemId return fixed placeholders.
	class SportAchievementAdapter extends BaseAdapter{
		private List<SportAchievementViewsEntity> data;

		public void setData(List<SportAchievementViewsEntity> sportShareViewsEntities) {
			this.data = sportShareViewsEntities;
		}

		public SportAchievementAdapter(Context context) {
			this.context=context;
			inflater = LayoutInflater.from(context);
		}
		private Context context;
		private LayoutInflater inflater;
		@Override
		public int getCount() {
			return data==null?0:data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder holder;
			if (convertView==null) {
				holder=new Holder();
				convertView = inflater.inflate(R.layout.activity_sport_my_achievement, null);
				holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_achievement_now=(TextView) convertView.findViewById(R.id.tv_achievement_now);
				holder.achievement_progress=(CustomArc2) convertView.findViewById(R.id.achievement_progress);
				holder.rl_achieving=(RelativeLayout) convertView.findViewById(R.id.rl_achieving);
				holder.iv_achieved=(ImageView) convertView.findViewById(R.id.iv_achieved);
				convertView.setTag(holder);
			}else {
				holder=(Holder) convertView.getTag();
			}
			SportAchievementViewsEntity entity = data.get(position);
			holder.tv_name.setText(entity.getTitle());
			// addTime is treated as epoch milliseconds and shown as a yyyy-MM-dd date. A new
			// formatter is created for each row.
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");  
			java.sql.Date date=new java.sql.Date((entity.getAddTime()));  
			String datestr=format.format(date);
			holder.tv_time.setText(datestr);
			// The progress fraction is scaled and truncated; for example, 0.756 becomes 75.
			// Exactly 100 shows the achieved icon; any other value shows the percentage text and
			// the arc.
			int progress = (int) (entity.getProgress()*100);
			if (progress==100) {
				holder.rl_achieving.setVisibility(View.GONE);
				holder.iv_achieved.setVisibility(View.VISIBLE);
			}else {
				holder.iv_achieved.setVisibility(View.GONE);
				holder.rl_achieving.setVisibility(View.VISIBLE);
				holder.tv_achievement_now.setText(progress+"%");
				holder.achievement_progress.setProgress(progress);
			}
			return convertView;
		}
		/**
		 * Caches a row's child views so getView does not look them up again on reuse.
		 */
		class Holder{
			TextView tv_name;
			TextView tv_time;
			TextView tv_achievement_now;
			CustomArc2 achievement_progress;
			RelativeLayout rl_achieving;
			ImageView iv_achieved;
		}
		
	}
	
	@Override
	public void onKeyboardChanged(int state) {
		
	}
	
}
