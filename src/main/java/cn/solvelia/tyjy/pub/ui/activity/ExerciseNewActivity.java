/*
 * Shows today's step count from a background step service, the calories it implies, and a step
 * ranking fetched from a sport server. A worker thread wakes every 300 ms and, while
 * WalkStepService.FLAG is set, posts to handlerWalk, which reads WalkStepDetector.CURRENT_SETP on
 * the main thread and refreshes the text views. syncAndShowSportWalkPage loads the ranking on
 * create and on each refresh tap; on success it schedules handler2, which then uploads the count
 * through syncSportWalk every 100 s. The handle button switches between a top-three list in a
 * full-height panel and the whole list in a half-height panel, resizing the content layout with
 * ExpandAnimation.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.RankEntity;
import cn.solvelia.tyjy.pub.ui.pedemoter.WalkStepDetector;
import cn.solvelia.tyjy.pub.ui.pedemoter.WalkStepService;
import cn.solvelia.tyjy.pub.ui.widget.CircleImageView;
import cn.solvelia.tyjy.pub.util.ActivityGoToUtil;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.StringUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;
import cn.solvelia.tyjy.pub.util.manager.GlobalManager;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ExerciseNewActivity extends Activity {

	/**
	 * Page name passed to the analytics page start and end calls, so both calls report the same
	 * page.
	 */
	private final String mPageName = "ExerciseNewActivity";

	private ImageView iv_flush;
	private TextView tv_steps;
	private RelativeLayout content;
	private TextView tv_calories;
	private TextView tv_ex_recoerd;
	private TextView tv_custom_sports;
	private ImageView iv_circle;
	private ImageView iv_circle2;
	private ListView lv_mind;
	private ImageView iv_handle;

	/**
	 * False while the panel is at full height and the list is capped at three rows; true after the
	 * handle has shrunk the panel and the list shows every entry. It starts false, so the first
	 * handle tap always takes the shrinking branch.
	 */
	private boolean ishandle;

	private MyApp myApp;

	/**
	 * Latest step count copied from the detector; handlerWalk turns it into the step and calorie
	 * text.
	 */
	private int total_step = 0;
	private static final int STEPS_MSG = 1;
	private DecimalFormat fnum = new DecimalFormat("#0.0");
	private Thread thread;
	private SportRankAdapter rankAdapter;
	private Animation aniDown = null;
	private Animation aniUp = null;
	private Animation aniTranslationUp1 = null;
	private Animation aniTranslationUp2 = null;
	private Animation aniTranslationDown1 = null;
	private Animation aniTranslationDown2 = null;
	private TextView tv_rank;
	private TextView tv_steps_myself;
	private CircleImageView head_image;
	private TextView head_name;
	/**
	 * Replaced by each successful ranking fetch; the handle toggle reuses whatever list was
	 * fetched last.
	 */
	private List<RankEntity> rankentities;
	/**
	 * Message code for mHandler2; a delay of 0 still posts the message, so navigation runs on a
	 * later pass of the main loop, not inside onBackPressed.
	 */
	private final int SKIP = 1;
	private final long SKIP_DELAY_TIME = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cricle_progress_new);
		initView();
	}

	/**
	 * Set only when the launching intent carries "from" equal to "Jpush"; it makes the back action
	 * go through checkLocalAccount instead of simply closing.
	 */
	boolean FromJPush;

	private void initView() {
		myApp = (MyApp) this.getApplication();

		String comeActivityFlag = getIntent().getStringExtra("from");
		if (comeActivityFlag != null
				&& "Jpush".equals(comeActivityFlag)) {
			FromJPush = true;
		}

		rankentities = new ArrayList<RankEntity>();
		rankAdapter = new SportRankAdapter(this);
		View back_btn = findViewById(R.id.img_backd);
		back_btn.setOnClickListener(eOnClickListener);
		content = (RelativeLayout) findViewById(R.id.content);
		tv_steps = (TextView) findViewById(R.id.tv_steps);
		tv_calories = (TextView) findViewById(R.id.tv_calories);
		tv_ex_recoerd = (TextView) findViewById(R.id.tv_ex_recoerd);
		tv_ex_recoerd.setOnClickListener(eOnClickListener);
		tv_custom_sports = (TextView) findViewById(R.id.tv_custom_sports);
		tv_custom_sports.setOnClickListener(eOnClickListener);
		iv_circle = (ImageView) findViewById(R.id.iv_circle);
		iv_circle2 = (ImageView) findViewById(R.id.iv_circle2);
		iv_handle = (ImageView) findViewById(R.id.iv_handle);
		iv_handle.setOnClickListener(eOnClickListener);
		tv_rank = (TextView) findViewById(R.id.tv_rank);
		tv_steps_myself = (TextView) findViewById(R.id.tv_steps_myself);
		head_image = (CircleImageView) findViewById(R.id.head_image);
		head_name = (TextView) findViewById(R.id.head_name);
		iv_flush = (ImageView) findViewById(R.id.iv_flush);
		iv_flush.setOnClickListener(eOnClickListener);
		lv_mind = (ListView) findViewById(R.id.lv_mind);

		tv_steps = (TextView) findViewById(R.id.tv_steps);
		tv_calories = (TextView) findViewById(R.id.tv_calories);

		// 今日步数由后台计步服务数出
		startService(new Intent(this, WalkStepService.class));
		// Fills total_step before the first tick; the text views are first written only when
		// handlerWalk receives a message.
		countStep();
		// 每300毫秒在计步服务运行时刷新步数显示
		// onDestroy interrupts the sleep, which ends the thread.
		if (thread == null) {
			// The loop only signals; views are updated by handlerWalk because they may be touched
			// only from the main thread. Nothing is posted while the service flag is false, so the
			// display stays frozen until the service runs.
			thread = new Thread() {

				@Override
				public void run() {
					super.run();
					int temp = 0;
					while (true) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
						if (WalkStepService.FLAG) {
							Message msg = new Message();
							if (temp != WalkStepDetector.CURRENT_SETP) {
								temp = WalkStepDetector.CURRENT_SETP;
							}
							handlerWalk.sendMessage(msg);
						}

					}
				}
			};

			thread.start();
		}
		// ishandle is false here, so the first load asks the adapter for the top-three view.
		syncAndShowSportWalkPage(!ishandle);
	}

	/**
	 * Runs on the main thread for every tick posted by the worker thread and rewrites all three
	 * labels from the freshest count.
	 */
	Handler handlerWalk = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			countStep();
			tv_steps.setText((total_step) + "步");
			tv_steps_myself.setText((total_step) + "步");
			// 0.04 kcal per step, one decimal: 2500 steps gives "已消耗100.0大卡", 37 steps gives
			// "已消耗1.5大卡".
			tv_calories.setText("已消耗" + fnum.format(total_step * 0.04) + "大卡");
		};
	};

	/**
	 * 读取计步器当前的步数
	 */

	private void countStep() {
		if (WalkStepDetector.CURRENT_SETP % 2 == 0) {
			total_step = WalkStepDetector.CURRENT_SETP;
		} else {
			total_step = WalkStepDetector.CURRENT_SETP + 1;
		}

		// The value the page shows is the detector's count as it stands when this runs.
		total_step = WalkStepDetector.CURRENT_SETP;

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume here pair with page end and pause in onPause, so the page's
		// visible time is reported.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		thread.interrupt();
		// Drops a pending 100 s upload so no sync starts after the screen is gone.
		handler2.removeMessages(STEPS_MSG);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Sends the user id, the current step count and a local timestamp, then fills the header from
	 * data.mySportWorkView and the list from data.sportWalkViews. isThreeFlush decides whether the
	 * adapter shows at most three rows. Exceptions thrown while building the request are caught
	 * and only printed.
	 */
	private void syncAndShowSportWalkPage(final boolean isThreeFlush) {
		try {
			final String url = "https://sport-service.example/interfaces/sport/syncAndShowSportWalkPage/android";
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", Long.toString(RongYunUtil
					.getCurrentLoginReponseEntity(this).getUserinfo().getUid().longValue()));
			map.put("stepCount", WalkStepDetector.CURRENT_SETP + "");
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Formats the moment of the request, e.g. "2024-01-05 08:30:00", in the device's local
			// time zone.
			String time = dateFormat.format(new Date(System.currentTimeMillis())); // 运行步数的时候的时间
			map.put("addTime", time);
			HttpClientUtil.doPost(this, url, map, new HttpClientUtil.HttpCallBack() {
				@Override
				public void callBack(String result) {
					Log.i("TAG", result);
					if (result != null) {
						JSONObject json = JSONObject.parseObject(result);
						boolean state = json.getBooleanValue("state");
						// A false state leaves the rank, header and list unchanged and schedules
						// no upload; only a null result shows the error toast.
						if (state) {
							String strData = json.getString("data");
							JSONObject jsonData = JSONObject
									.parseObject(strData);
							RankEntity entity = JSONObject.parseObject(
									jsonData.getString("mySportWorkView"),
									RankEntity.class);
							tv_rank.setText(entity.getRank() + "");
							// Image errors are caught so the nickname and ranking list below still
							// get filled.
							try {
								Glide.with(ExerciseNewActivity.this)
										.load(entity.getPicture())
										.thumbnail(0.5f)
										.error(R.drawable.sex_boy).crossFade()
										.into(head_image);
							} catch (Exception e) {
								e.printStackTrace();
							}
							head_name.setText(entity.getNickname());

							rankentities = JSONArray.parseArray(
									jsonData.getString("sportWalkViews"),
									RankEntity.class);
							rankAdapter.setData(rankentities, isThreeFlush);
							// Setting the adapter again on each refresh makes the list rebuild all
							// its rows from the new data.
							lv_mind.setAdapter(rankAdapter);
							rankAdapter.notifyDataSetChanged();
							// Starts the upload chain 100 s later; handler2 ignores arg1 and
							// syncSportWalk reads the detector afresh, so the upload sends the
							// count at that later moment. Each successful refresh tap queues one
							// more such message.
							handler2.sendMessageDelayed(handler2.obtainMessage(
									STEPS_MSG, WalkStepDetector.CURRENT_SETP, 0),
									100000L);
						}
					} else {
						NormalUtil.showToast(ExerciseNewActivity.this,
								R.string.doclist_error);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 同步步数
	 */

	private void syncSportWalk() {
		try {
			final String url = "https://sport-service.example/interfaces/sport/syncSportWalk";
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", Long.toString(RongYunUtil
					.getCurrentLoginReponseEntity(this).getUserinfo().getUid().longValue()));
			map.put("stepCount", WalkStepDetector.CURRENT_SETP + "");
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String time = dateFormat.format(new Date(System.currentTimeMillis())); // 运行步数的时候的时间
			map.put("addTime", time);
			HttpClientUtil.doPost(this, url, map, new HttpClientUtil.HttpCallBack() {
				@Override
				public void callBack(String result) {
					Log.i("TAG", result);
					if (result != null) {
						JSONObject json = JSONObject.parseObject(result);
						boolean state = json.getBooleanValue("state");
						if (state) {
							// Each successful upload schedules the next one, so uploads repeat
							// every 100 s for as long as the server keeps answering with state
							// true. A null result, a false state or a closed screen ends the chain.
							handler2.sendMessageDelayed(handler2.obtainMessage(
									STEPS_MSG, WalkStepDetector.CURRENT_SETP, 0),
									100000L);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * One listener shared by the back button, record link, custom sports link, handle and refresh
	 * icon, told apart by view id.
	 */
	View.OnClickListener eOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.img_backd:
				onBackPressed();
				break;
			case R.id.tv_ex_recoerd:
				intent = new Intent(ExerciseNewActivity.this,
						ExerciseRecordActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_handle:
				if (!ishandle) {
					// 展开
					if (aniUp == null) {
						int mContentHeight = content.getHeight();
						// Shrinks to half: a 900 px panel animates from 900 to 450.
						int mCollapsedHeight = mContentHeight / 2;
						aniUp = new ExpandAnimation(mContentHeight,
								mCollapsedHeight);

						aniTranslationUp1 = AnimationUtils.loadAnimation(
								ExerciseNewActivity.this,
								R.anim.activity_translate_out);
						aniTranslationUp2 = AnimationUtils.loadAnimation(
								ExerciseNewActivity.this, R.anim.boot_alaph_1);
					}

					aniUp.setDuration(200);
					content.setAnimation(aniUp);
					aniUp.start();
					iv_circle.setAnimation(aniTranslationUp1);
					aniTranslationUp1.start();
					iv_circle2.setAnimation(aniTranslationUp2);
					aniTranslationUp2.setDuration(200);
					aniTranslationUp2.start();

					aniUp.setFillAfter(true);
					aniTranslationUp1.setFillAfter(true);
					aniTranslationUp2.setFillAfter(true);

					// Full list while shrunk; notifyDataSetChanged after the branch redraws the
					// rows.
					rankAdapter.setData(rankentities, false);

					ishandle = true;

					iv_handle.setImageResource(R.drawable.img_jiankangdabuzoudown);

				} else {
					iv_handle.setImageResource(R.drawable.img_jiankangdabuzouup);

					if (aniDown == null) {
						int mContentHeight = content.getHeight();
						// Since the first tap always shrinks, this runs on a half-height panel and
						// doubles it back: 450 becomes 900.
						int expandedHeight = mContentHeight * 2;
						aniDown = new ExpandAnimation(mContentHeight,
								expandedHeight);

						aniTranslationDown1 = AnimationUtils.loadAnimation(
								ExerciseNewActivity.this,
								R.anim.activity_translate_in);
						aniTranslationDown2 = AnimationUtils.loadAnimation(
								ExerciseNewActivity.this, R.anim.boot_alaph_2);
					}
					aniDown.setDuration(200);
					content.setAnimation(aniDown);
					aniDown.start();
					iv_circle.setAnimation(aniTranslationDown1);
					aniTranslationDown1.start();
					iv_circle2.setAnimation(aniTranslationDown2);

					aniTranslationDown2.setDuration(200);
					aniTranslationDown2.start();
					aniDown.setFillAfter(true);
					aniTranslationDown1.setFillAfter(true);
					aniTranslationDown2.setFillAfter(true);
					rankAdapter.setData(rankentities, true);
					ishandle = false;
				}
				rankAdapter.notifyDataSetChanged();
				break;
			case R.id.tv_custom_sports:
				intent = new Intent(ExerciseNewActivity.this,
						HealthActivityNew.class);
				startActivity(intent);
				break;
			case R.id.iv_flush:// 刷新排名
				syncAndShowSportWalkPage(!ishandle);
				break;

			}

		}
	};

	/**
	 * Resizes the content layout by changing its layout height each frame: height = start + delta
	 * * interpolatedTime, so 900 to 450 gives 675 at t = 0.5 and 450 at t = 1.
	 */
	private class ExpandAnimation extends Animation {
		private final int mStartHeight;
		private final int mDeltaHeight;

		public ExpandAnimation(int startHeight, int endHeight) {
			mStartHeight = startHeight;
			mDeltaHeight = endHeight - startHeight;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			lp.height = (int) (mStartHeight + mDeltaHeight * interpolatedTime);
			content.setLayoutParams(lp);
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}

	/**
	 * Shows ranking rows; in three-row mode only the first three entries of the server list
	 * appear, in the order received.
	 */
	class SportRankAdapter extends BaseAdapter {

		private Context context;
		private List<RankEntity> data;
		private LayoutInflater inflater;
		private boolean isThree;

		public SportRankAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		public void setData(List<RankEntity> sportRankEntities,
				boolean isthreeflush) {
			this.data = sportRankEntities;
			this.isThree = isthreeflush;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (isThree) {
				// Caps the row count: ten entries give 3, two entries give 2.
				count = data.size() > 3 ? 3 : data.size();
			} else {
				if (data == null) {
					count = 0;
				} else {
					count = data.size();
				}
			}
			return count;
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
			Holder holder = null;
			// Rows are inflated once and reused by the list; the Holder stored in the tag saves
			// repeated findViewById calls.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater
						.inflate(R.layout.activity_cricle_progress_new_item,
								null);
				holder.iv_head_image = (CircleImageView) convertView
						.findViewById(R.id.iv_head_image);
				holder.tv_ranking = (TextView) convertView
						.findViewById(R.id.tv_ranking);
				holder.tv_head_name = (TextView) convertView
						.findViewById(R.id.tv_head_name);
				holder.tv_steps_myself = (TextView) convertView
						.findViewById(R.id.tv_steps_myself);

				convertView.setTag(holder);
			}

			else {
				holder = (Holder) convertView.getTag();

			}
			RankEntity entitiyItem = data.get(position);
			try {
				Glide.with(context).load(entitiyItem.getPicture())
						.thumbnail(0.5f).error(R.drawable.sex_boy)
						.centerCrop().crossFade().into(holder.iv_head_image);
			} catch (Exception e) {
				e.printStackTrace();
			}

			int ranking = entitiyItem.getRank();
			// Ranks 1 to 3 get their own fixed ARGB colours, and every other rank uses the black1
			// colour resource.
			if (ranking == 1) {
				holder.tv_ranking.setTextColor(0xffec6847);
			} else if (ranking == 2) {
				holder.tv_ranking.setTextColor(0xff4aaffb);
			} else if (ranking == 3) {
				holder.tv_ranking.setTextColor(0xff5cdd90);
			} else {
				holder.tv_ranking.setTextColor(getResources().getColor(
						R.color.black1));
			}
			holder.tv_ranking.setText(ranking + "");
			holder.tv_head_name.setText(entitiyItem.getNickname());
			holder.tv_steps_myself.setText(entitiyItem.getStepCount() + "步");

			return convertView;
		}

		class Holder {
			CircleImageView iv_head_image;
			TextView tv_ranking;
			TextView tv_head_name;
			TextView tv_steps_myself;
		}

	}

	@Override
	public void onBackPressed() {
		// Only pages opened from a push take the account check; all other launches close normally.
		if (FromJPush) {
			checkLocalAccount();
		} else {
			super.onBackPressed();
		}
	}

	private void checkLocalAccount() {
		// With no stored account, arg1 stays 0; with one, the saved login entity is put into the
		// application first and arg1 is set to 1, which goTo receives as true.
		if (StringUtil.isEmpty(ShareManager.getAccount(this))) {
			mHandler2.sendEmptyMessageDelayed(SKIP, SKIP_DELAY_TIME);
		} else {
			MyApp app = (MyApp) getApplicationContext();
			app.setLoginEntity(GlobalManager.getAccount(this));
			Message msg = new Message();
			msg.what = SKIP;
			msg.arg1 = 1;
			mHandler2.sendMessageDelayed(msg, SKIP_DELAY_TIME);
		}
	}

	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SKIP:

				// arg1 != 0 tells goTo whether an account was found; the transition override
				// applies to the screen change goTo starts.
				ActivityGoToUtil.goTo(msg.arg1 != 0, ExerciseNewActivity.this);
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_from_right);
				break;

			default:
				break;
			}
		}
	};

	private Handler handler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message that arrives while the activity is finishing starts no upload, which ends
			// the 100 s chain.
			if (!isFinishing()) {
				syncSportWalk();
			}
		}
	};
}
