/*
 * Plays one sport task video in a SurfaceView, shows the task details fetched from the backend,
 * and reports completion, shares and written experience back to it. On creation, init wires the
 * views and listeners and starts the detail request. That request fills playTaskUrl,
 * completionStatus, count and courseOfTreatment, which the click handlers depend on. play prepares
 * a MediaPlayer asynchronously. The first time a not-yet-completed video ends, its completion
 * listener calls saveTask and sets completionStatus to "1", which unlocks sharing and sending
 * experience. countFirst tells the handlers whether a new player must be built (0) or the existing
 * one resumed, and it is reset wherever the player is released in a flow that may play again.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.ScoreEntity;
import cn.solvelia.tyjy.pub.entity.SportVideosEntity;
import cn.solvelia.tyjy.pub.ui.widget.AndroidBugsSolution;
import cn.solvelia.tyjy.pub.ui.widget.AndroidBugsSolution.OnKeyboardListener;
import cn.solvelia.tyjy.pub.ui.widget.flake.FlakeView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.ScreenUtils;
import cn.solvelia.tyjy.pub.util.StringUtil;
import cn.solvelia.tyjy.pub.util.UmengShareUtil;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Implements OnKeyboardListener so AndroidBugsSolution.assistActivity can register this activity,
 * but keyboard changes are ignored.
 */
@SuppressLint({ "HandlerLeak", "ShowToast", "SimpleDateFormat" })
public class TodaySportFollowMeActivity extends BaseActivity implements
		OnClickListener, OnKeyboardListener {
	private SurfaceView task_view;
	private SeekBar task_skbProgress;
	private LinearLayout task_controll;
	private ImageView task_sv_back, task_sv_start, task_img_backAdd,
			task_playUrl;
	// Created fresh for each new playback session and set to null after every release, so every
	// handler null-checks it before use.
	public MediaPlayer mediaPlayer;
	private String playTaskUrl;
	// Playback position in milliseconds, used as the start point passed to play; updated from the
	// seek bar and saved when the surface is destroyed during playback.
	private int currentPosition;
	// isplaying keeps the progress thread looping; videoFlag means the user wants playback (pause
	// icon shown); isHoTai is set once the activity has gone to the background; isStop is set
	// after either play button was pressed; isFullPlay tracks the requested orientation;
	// isFinishTask is set after the server accepted completion; isPlayFlake is true while in
	// landscape.
	private boolean isplaying, videoFlag, isHoTai, isStop, isFullPlay,
			isFinishTask, isPlayFlake;
	private TextView tv_video_time, tv_acttion_num, tv_calorie, tv_video_name,
			tv_video_release_time, tv_video_time_back, tv_video_done,
			task_img_share, task_now_time,tv_send_msg;
	private RatingBar iv_question1;
	private String taskId;
	private RelativeLayout task_dialog;
	// Returned from the ScrollView touch listener, so true consumes touches and stops the page
	// scrolling while in landscape.
	private boolean canScrolling;
	// Completed sessions and total sessions of the course; the done bar width is count * fullWidth
	// / courseOfTreatment, for example 2 * 300 px / 5 = 120 px.
	private int count, courseOfTreatment;
	// "0" means not completed and any other value means completed; it stays null until details
	// arrive, which keeps share and send blocked.
	private String completionStatus;
	private UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);
	private ScrollView scrollView;
	private EditText et_experience;
	private FlakeView flakeView;
	private final String mPageName = "TodaySportFollowMeActivity";

	// Only requests the other orientation and flips the flag; the layout itself is rearranged in
	// onConfigurationChanged when the system reports the new orientation.
	private void full() {
		if (isFullPlay) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (!isFullPlay) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		isFullPlay = !isFullPlay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_me_do);
		AndroidBugsSolution.assistActivity(this, this);
		init();
	}

	@Override
	protected void onDestroy() {
		stopView();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// The flake animation view is paused and resumed with the activity.
		flakeView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		flakeView.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Tells the next surfaceCreated that the activity left the foreground, so the player must
		// be rebuilt from currentPosition.
		isHoTai = true;
	}

	private void init() {
		flakeView = new FlakeView(this);
		// The extra "id" is sent as svid in the detail, completion and share requests.
		taskId = getIntent().getStringExtra("id");
		task_now_time = (TextView) findViewById(R.id.task_now_time);
		task_img_backAdd = (ImageView) findViewById(R.id.task_img_backAdd);
		task_img_backAdd.setOnClickListener(this);
		task_view = (SurfaceView) findViewById(R.id.task_view);
		task_dialog = (RelativeLayout) findViewById(R.id.task_dialog);
		task_controll = (LinearLayout) findViewById(R.id.task_controll);
		task_sv_back = (ImageView) findViewById(R.id.task_sv_back);
		task_sv_start = (ImageView) findViewById(R.id.task_sv_start);
		task_sv_start.setOnClickListener(this);
		task_playUrl = (ImageView) findViewById(R.id.task_playUrl);
		task_playUrl.setOnClickListener(this);
		task_img_share = (TextView) findViewById(R.id.task_img_share);
		task_img_share.setOnClickListener(this);
		task_skbProgress = (SeekBar) findViewById(R.id.task_skbProgress);
		// Stays disabled until onPrepared knows the duration and enables it.
		task_skbProgress.setEnabled(false);
		tv_video_time = (TextView) findViewById(R.id.tv_video_time);
		tv_acttion_num = (TextView) findViewById(R.id.tv_acttion_num);
		tv_calorie = (TextView) findViewById(R.id.tv_calorie);
		tv_video_name = (TextView) findViewById(R.id.tv_video_name);
		iv_question1 = (RatingBar) findViewById(R.id.iv_question1);
		tv_video_time_back = (TextView) findViewById(R.id.tv_video_time_back);
		tv_video_done = (TextView) findViewById(R.id.tv_video_done);
		tv_video_release_time = (TextView) findViewById(R.id.tv_video_release_time);
		et_experience = (EditText) findViewById(R.id.et_experience);
		tv_send_msg = (TextView) findViewById(R.id.tv_send_msg);
		tv_send_msg.setOnClickListener(this);
		// Asynchronous; the fields it fills are read only later from callbacks and clicks.
		showSportVideoDetail();
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A finger-down anywhere on the page hides the soft keyboard opened for the
				// experience field.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (getCurrentFocus() != null
							&& getCurrentFocus().getWindowToken() != null) {
						InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				return canScrolling;
			}
		});
		findViewById(R.id.full).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				full();
			}
		});
		task_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the video only fades the controls in when they are hidden;
				// switchMediaController then hides them again after 3 seconds.
				if (!task_controll.isShown()) {
					switchMediaController(true);
				}
			}
		});
		task_view.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		task_view.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					currentPosition = mediaPlayer.getCurrentPosition();
					stopView();
					mediaPlayer.release();
					mediaPlayer = null;
					countFirst = 0;
				}
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				Log.e("mediaPlayer", "surface surfaceCreated");
				task_skbProgress.setEnabled(false);
				if (isHoTai) {
					try {
						if (countFirst == 0) {
							task_dialog.setVisibility(View.VISIBLE);
							if (mediaPlayer == null) {
								mediaPlayer = new MediaPlayer();
							}
							play(currentPosition);
							countFirst++;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if (videoFlag) {// 是否播放
						task_playUrl.setImageResource(R.drawable.view_pause);
					} else {
						isplaying = false;
						if (mediaPlayer != null) {
							mediaPlayer.release();
							mediaPlayer = null;
						}
						task_dialog.setVisibility(View.GONE);
						countFirst = 0;
						task_playUrl.setImageResource(R.drawable.view_play);
					}
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				Log.e("mediaPlayer", "surface changed");
			}
		});
		task_skbProgress
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						int progress = seekBar.getProgress();
						if (null != mediaPlayer) {
							currentPosition = progress;
							mediaPlayer.seekTo(progress);
							task_now_time.setText(getTime(Long
									.valueOf(currentPosition))
									+ "/"
									+ getTime(Long.valueOf(mediaPlayer
											.getDuration())));
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						try {
							currentPosition = progress;
							int i = mediaPlayer.getCurrentPosition();
							task_now_time.setText(getTime(Long.valueOf(i))
									+ "/"
									+ getTime(Long.valueOf(mediaPlayer
											.getDuration())));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
		mSnsPostListener = new SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// A result code of 200 counts as a successful share and triggers userSignIn with
				// the code and point label shown.
				if (eCode == 200) {
					userSignIn("8", TodaySportFollowMeActivity.this,tv_send_msg,flakeView,"+20积分");
				}
			}
		};

	}

	private SnsPostListener mSnsPostListener;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_img_backAdd:
			// Stops and releases the player before closing so no audio outlives the activity.
			stopView();
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			finish();
			break;
		case R.id.task_img_share:
			// Sharing is allowed only after completion has been recorded, either from the server
			// details or by saveTask.
			if (completionStatus == null || completionStatus.equals("0")) {
				NormalUtil.showToast(this,"请先看完视频后，再进行分享");
				return;
			}
			// If a play button has been used, playback is halted before the share panel opens; at
			// position 0 the player is released instead of paused, so the next start prepares a
			// new one.
			if (isStop) {
				isplaying = false;// 播放中
				if (currentPosition == 0) {
					isHoTai = true;
				}
				if (!isHoTai) {
					if (mediaPlayer != null) {
						mediaPlayer.pause();
					}
					task_dialog.setVisibility(View.GONE);
				} else {
					if (mediaPlayer != null) {
						mediaPlayer.release();
					}
					mediaPlayer = null;
					task_dialog.setVisibility(View.GONE);
					countFirst = 0;
					isHoTai = false;
				}
				task_playUrl.setImageResource(R.drawable.view_play);
				videoFlag = false;
			}
			// The share link ends with uid/taskId/ followed by today's date as eight digits in
			// yyyyMMdd form, for example .../42/7/ plus the date.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			Date date = new Date(System.currentTimeMillis());
			String strDate = formatter.format(date);
			String shareTitle = "我在糖友家园" + tv_video_name.getText().toString()
					+ "任务中，今天是第" + peopleNum + "个完成任务的";
			String targetUrl = "https://www.sharesite.example/share_web";
			String shareContent = "帮助糖尿病人有效控糖，我推荐你加入糖友家园.http://www.sharesite.example/share/sport/"
					+ RongYunUtil.getCurrentLoginReponseEntity(this)
							.getUserinfo().getUid() + "/" + taskId + "/"
					+ strDate;
			UmengShareUtil.addSharingPlatform(this, shareTitle, shareContent,
					mController, picUrl, targetUrl, mSnsPostListener);
			break;
		case R.id.task_playUrl:
			isStop = true;
			// The literal string "null" is treated like a missing URL, as well as a real null.
			if (playTaskUrl != null && !playTaskUrl.equals("null")) {
				if (videoFlag) {
					isplaying = false;// 播放中
					// Paused at position 0 is treated like a background return, so the player is
					// released and countFirst is cleared instead of pausing.
					if (currentPosition == 0) {
						isHoTai = true;
					}
					if (!isHoTai) {
						if (mediaPlayer != null) {
							mediaPlayer.pause();
						}
						task_dialog.setVisibility(View.GONE);
					} else {
						if (mediaPlayer != null) {
							mediaPlayer.release();
						}
						mediaPlayer = null;
						task_dialog.setVisibility(View.GONE);
						countFirst = 0;
						isHoTai = false;
					}
					task_playUrl.setImageResource(R.drawable.view_play);
					videoFlag = false;
				} else {
					task_sv_back.setVisibility(View.GONE);
					try {
						// countFirst 0 means no prepared player exists, so a new one is built and
						// prepared. Otherwise the paused player resumes, and a new progress thread
						// is started because pausing set isplaying false and ended the old one.
						if (countFirst == 0) {
							if (mediaPlayer != null) {
								mediaPlayer.release();
								mediaPlayer = null;
							}
							mediaPlayer = new MediaPlayer();
							play(currentPosition);
							task_dialog.setVisibility(View.VISIBLE);
							countFirst++;
						} else {
							mediaPlayer.start();
							new Thread(showProgress).start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					task_playUrl.setImageResource(R.drawable.view_pause);
					videoFlag = true;
				}
			} else {
				NormalUtil.showToast(mBaseActivity, "抱歉，暂无该视频");
			}

			break;
		case R.id.task_sv_start:
			isStop = true;
			if (playTaskUrl != null && !playTaskUrl.equals("null")) {
				// This overlay button only starts playback, never pauses, and hides itself once
				// pressed.
				if (!videoFlag) {
					task_sv_start.setVisibility(View.GONE);
					if (countFirst == 0) {
						if (mediaPlayer != null) {
							mediaPlayer.release();
							mediaPlayer = null;
						}
						mediaPlayer = new MediaPlayer();
						play(currentPosition);
						task_dialog.setVisibility(View.VISIBLE);
						countFirst++;
					}
					task_playUrl.setImageResource(R.drawable.view_pause);
					videoFlag = true;
				}
			} else {
				NormalUtil.showToast(mBaseActivity, "抱歉，暂无该视频");
			}

			break;
		case R.id.tv_send_msg:
			// Requires recorded completion and non-blank text; the text sent is the untrimmed
			// field content.
			if (completionStatus == null || completionStatus.equals("0")) {
				NormalUtil.showToast(this,"请先看完视频后，再分享经验");
				return;
			}
			if(StringUtil.isEmpty(et_experience.getText().toString().trim())){
				NormalUtil.showToast(mBaseActivity, "请先填写分享内容");
				return;
			}
			sendSportShare();
			break;
		}
	}

	/** Moves the progress bar with the player every half second while it plays. */
	private final Runnable showProgress = new Runnable() {
		@Override
		public void run() {
			isplaying = true;
			while (isplaying) {
				// Reads the field once into a local so the UI thread setting it to null cannot
				// break the check-then-use; a released player throws IllegalStateException, which
				// ends the loop.
				MediaPlayer mp = mediaPlayer;
				if (mp == null) {
					break;
				}
				int position;
				try {
					position = mp.getCurrentPosition();
				} catch (IllegalStateException e) {
					break;
				}
				task_skbProgress.setProgress(position);
				try {
					// Updates the bar about twice per second.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// Requires a non-null mediaPlayer and a loaded playTaskUrl. It resets the player, binds the
	// surface and source, and prepares asynchronously; the listeners are set right after
	// prepareAsync and fire later on this player. A failure while setting up only shows a short
	// toast.
	public void play(int startPosition) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(task_view.getHolder());
			mediaPlayer.setDataSource(playTaskUrl);
			mediaPlayer.prepareAsync();
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							// Starts first, then seeks to startPosition. For example, resuming at
							// 45000 ms of a 120000 ms video sets the bar max to 120000 and jumps
							// to 45000.
							mediaPlayer.start();
							int max = mediaPlayer.getDuration();
							task_sv_back.setVisibility(View.GONE);
							task_now_time.setVisibility(View.VISIBLE);
							task_skbProgress.setMax(max);
							task_skbProgress.setEnabled(true);
							mediaPlayer.seekTo(startPosition);
							task_dialog.setVisibility(View.GONE);
							task_controll.setVisibility(View.VISIBLE);
							new Thread(showProgress).start();
							switchMediaController(false);
						}
					});
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer arg0) {
							// Rewinds and pauses instead of releasing, so countFirst stays 1 and
							// the next play tap resumes this player from the start.
							mediaPlayer.seekTo(0);
							mediaPlayer.pause();
							task_playUrl.setImageResource(R.drawable.view_play);
							videoFlag = false;
							isplaying = false;
							// Reports completion only while the status is "0", then marks it "1"
							// so replays do not report again.
							if (completionStatus.equals("0")) {
								saveTask();
								completionStatus = "1";
							}
						}
					});
			mediaPlayer
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							// Releases the player and shows a failure toast; the two switches only
							// log which what and extra codes were reported.
							task_dialog.setVisibility(View.GONE);
							if (mediaPlayer != null) {
								mediaPlayer.release();
								mediaPlayer = null;
							}
							NormalUtil.showToast(mBaseActivity,
									"播放失败,很抱歉您的手机不支持该视频播放……");
							isplaying = false;
							switch (what) {
							case MediaPlayer.MEDIA_ERROR_UNKNOWN:
								Log.i("clock", "MEDIA_ERROR_UNKNOWN");
								break;
							case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
								Log.i("clock", "MEDIA_ERROR_SERVER_DIED");
								break;
							case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
								Log.i("clock",
										"MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
								break;
							case MediaPlayer.MEDIA_ERROR_IO:
								Log.i("clock", "MEDIA_ERROR_IO");
								break;
							case MediaPlayer.MEDIA_ERROR_MALFORMED:
								Log.i("clock", "MEDIA_ERROR_MALFORMED");
								break;
							case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
								Log.i("clock", "MEDIA_ERROR_TIMED_OUT");
								break;
							case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
								Log.i("clock", "MEDIA_ERROR_UNSUPPORTED");
								break;
							default:
								break;
							}
							switch (extra) {
							case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
								Log.i("clock", "MEDIA_INFO_BAD_INTERLEAVING");
								break;
							case MediaPlayer.MEDIA_INFO_BUFFERING_END:
								Log.i("clock", "MEDIA_INFO_BUFFERING_END");
								break;
							case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
								Log.i("clock", "MEDIA_INFO_METADATA_UPDATE");
								break;
							case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
								Log.i("clock", "MEDIA_INFO_NOT_SEEKABLE");
								break;
							case MediaPlayer.MEDIA_INFO_UNKNOWN:
								Log.i("clock", "MEDIA_INFO_UNKNOWN");
								break;
							case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
								Log.i("clock",
										"MEDIA_INFO_VIDEO_RENDERING_START");
								break;
							case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
								Log.i("clock",
										"MEDIA_INFO_VIDEO_TRACK_LAGGING");
								break;
							case MediaPlayer.MEDIA_INFO_BUFFERING_START:
								Log.i("clock", "MEDIA_INFO_METADATA_UPDATE");
								break;
							default:
								break;
							}
							return false;
						}
					});
		} catch (Exception e) {
			Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back gets default handling; every other key is reported unhandled without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	// 0 means no prepared player exists for the current session; play callers increment it and
	// release paths reset it.
	private int countFirst = 0;
	// Completion rank and preview image from the server, used in the share title and share
	// picture.
	private String peopleNum, picUrl = null;

	// 请求当前视频详情
	private void showSportVideoDetail() {
		try {
			showLoadingView(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", Long.toString(RongYunUtil
					.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			map.put("svid", taskId);
			String url = "https://api.backend.example/interfaces/sport/showSportVideoDetail";
			HttpClientUtil.doPost(this, url, map, new HttpClientUtil.HttpCallBack() {
				public void callBack(String result) {
					if (result != null) {
						Log.i("TAG", result);
						JSONObject json = JSONObject.parseObject(result);
						if (json.getBooleanValue("state")) {
							String regData = json.getString("data");
							String regData1 = JSONObject.parseObject(regData).getString("sportVideo");
							SportVideosEntity sportVideosEntity = JSONObject.parseObject(regData1,SportVideosEntity.class);
							peopleNum = sportVideosEntity.getCompletionRank().toString();
							picUrl = sportVideosEntity.getVideoPreview();
							try {
								Glide.with(TodaySportFollowMeActivity.this).load(picUrl).thumbnail(0.5f).error(R.drawable.bg_default_img).crossFade().into(task_sv_back);
							} catch (Exception e) {
								e.printStackTrace();
							}
							playTaskUrl = sportVideosEntity.getVideo();
							int videoTime = sportVideosEntity.getDuration();
							// Duration is in seconds: 125 gives 2 minutes 5 seconds, and 120 gives
							// 2 minutes with the seconds part left out.
							int minutes=videoTime/60;
							int second=videoTime%60;
							if (second!=0) {
								tv_video_time.setText(minutes+"分"+second+"秒");
							}else {
								tv_video_time.setText(minutes+"分");
							}
							tv_acttion_num.setText(sportVideosEntity.getActionNumber()+ "");
							tv_calorie.setText(sportVideosEntity.getCalorie()
									+ "");
							tv_video_name.setText(sportVideosEntity.getTitle());
							iv_question1.setRating(Float
									.parseFloat(sportVideosEntity
											.getDegreeOfDifficulty()));
							// The full width is read from the background bar when the response
							// arrives, and the done bar is sized as a share of it.
							int width = tv_video_time_back.getWidth();
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_video_done
									.getLayoutParams();
							courseOfTreatment = sportVideosEntity
									.getCourseOfTreatment();
							count = sportVideosEntity.getCount();
							layoutParams.width = count * width
									/ courseOfTreatment;
							layoutParams.height = tv_video_time_back
									.getHeight();
							tv_video_done.setLayoutParams(layoutParams);
							completionStatus = sportVideosEntity.getCompletionStatus();
							// Sets the status label and color from the server's completion flag.
							if (completionStatus.equals("0")) {
								tv_video_release_time.setText("未完成");
								tv_video_release_time.setTextColor(getResources().getColor(R.color.refuse_color));
							} else {
								tv_video_release_time.setText("已完成");
								tv_video_release_time.setTextColor(getResources().getColor(R.color.bg_title_bar));
							}
						} else {
							NormalUtil.showToast(TodaySportFollowMeActivity.this, json.getString("msg"));
						}
					} else {
						NormalUtil.showToast(TodaySportFollowMeActivity.this, "数据异常");
					}
					// The loading view is dismissed for both a null result and a parsed one.
					dismissLoadingView();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 完成当前视频任务
	private void saveTask() {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", Long.toString(RongYunUtil
					.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			map.put("svid", taskId);
			String url = "https://api.backend.example/interfaces/sport/completeVideoTask";
			HttpClientUtil.doPost(mBaseActivity, url, map,
					new HttpClientUtil.HttpCallBack() {
						public void callBack(String result) {
							if (result != null) {
								Log.i("TAG", result);
								JSONObject json = JSONObject.parseObject(result);
								if (json.getBooleanValue("state")) {
									String strData = json.getString("data");
									JSONObject jsonData = JSONObject
											.parseObject(strData);
									String regData = jsonData
											.getString("scoreStatus");
									ScoreEntity scoreEntity = JSONObject
											.parseObject(regData,
													ScoreEntity.class);
									isFinishTask = true;
									// Caps count at courseOfTreatment, so the done bar never
									// exceeds the full width.
									if (count < courseOfTreatment) {
										count++;
										int width = tv_video_time_back
												.getWidth();
										RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_video_done
												.getLayoutParams();
										layoutParams.width = count * width
												/ courseOfTreatment;
										layoutParams.height = tv_video_time_back
												.getHeight();
										tv_video_done
												.setLayoutParams(layoutParams);
										tv_video_release_time.setText("已完成");
										tv_video_release_time
												.setTextColor(getResources()
														.getColor(
																R.color.bg_title_bar));
									}
									if (scoreEntity != null) {// 设置提示显示神马
											// The points popup is skipped in landscape;
											// onConfigurationChanged shows it on return to
											// portrait because isFinishTask is now set.
											if (!isPlayFlake) {
												showPopWindows(tv_send_msg,"+10积分",flakeView, false,TodaySportFollowMeActivity.this);
												}
									}
									peopleNum = jsonData
											.getString("completionRank");
								}
							} else {
								NormalUtil.showToast(mBaseActivity,
										R.string.doclist_error);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 发送运动分享
	private void sendSportShare() {
		try {
			showLoadingView(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", Long.toString(RongYunUtil
					.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			map.put("svid", taskId);
			map.put("comment", et_experience.getText().toString());
			String url = "https://api.backend.example/interfaces/sport/sendSportShare";
			HttpClientUtil.doPost(mBaseActivity, url, map,
					new HttpClientUtil.HttpCallBack() {
						public void callBack(String result) {
							if (result != null) {
								JSONObject json = JSONObject.parseObject(result);
								if (json.getBooleanValue("state")) {
									NormalUtil.showToast(mBaseActivity, json.getString("msg"));
									Intent intent = new Intent("isFlushSport");
									sendBroadcast(intent);
								}
							} else {
								NormalUtil.showToast(mBaseActivity,R.string.doclist_error);
							}
							dismissLoadingView();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Ends the progress thread loop and stops a playing player without releasing it; play calls
	// reset before reuse.
	protected void stopView() {
		isplaying = false;// 播放中
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		}
	}

	// With true, fades the controls in and then calls itself with false. With false, waits 3000
	// ms, fades them out and hides them.
	private void switchMediaController(boolean isShow) {
		if (isShow) {
			task_controll.setVisibility(View.VISIBLE);
			ObjectAnimator obj = ObjectAnimator.ofFloat(task_controll, "alpha",
					0.0f, 1.0f);
			obj.addListener(new AnimatorListenerAdapter() {
				public void onAnimationEnd(Animator animation) {
					switchMediaController(false);
				}
			});
			obj.start();
		} else {
			task_controll.postDelayed(new Runnable() {
				@Override
				public void run() {
					ObjectAnimator obj = ObjectAnimator.ofFloat(task_controll,
							"alpha", 1.0f, 0.0f);
					obj.addListener(new AnimatorListenerAdapter() {
						public void onAnimationEnd(Animator animation) {
							task_controll.setVisibility(View.GONE);
						}
					});
					obj.start();
				}
			}, 3000);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the surrounding views, goes full screen and stretches the video to
		// screen height with no side margins. After 500 ms it scrolls to the top and blocks
		// scrolling.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			System.out.println("横屏");
			Log.i("TAG", "横屏");
			// Marks landscape so saveTask does not show the points popup over full-screen video.
			isPlayFlake = true;
			findViewById(R.id.task_rl).setVisibility(android.view.View.GONE);
			findViewById(R.id.tv_margin).setVisibility(android.view.View.GONE);
			findViewById(R.id.tv_margin2).setVisibility(android.view.View.GONE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) task_view.getLayoutParams();
			int newHeight =ScreenUtils.getScreenHeight(this);
			params.height = newHeight;
			params.leftMargin = 0;
			params.rightMargin = 0;
			params.topMargin = 0;
			android.widget.RelativeLayout.LayoutParams task_controllParams = (android.widget.RelativeLayout.LayoutParams) task_controll.getLayoutParams();
			task_controllParams.leftMargin = 0;
			task_controllParams.rightMargin = 0;
			scrollView.postDelayed(new Runnable() {

				@Override
				public void run() {
					ViewHelper.setScrollY(scrollView, 0);
					canScrolling = true;
				}
			}, 500);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			System.out.println("竖屏");
			isPlayFlake = false;
			// isPlayFlake was just set false, so this depends only on isFinishTask and shows the
			// popup on each return to portrait after completion.
			if (!isPlayFlake&&isFinishTask) {
				showPopWindows(tv_send_msg,"+10积分",flakeView, false,TodaySportFollowMeActivity.this);
			}
			findViewById(R.id.task_rl).setVisibility(android.view.View.VISIBLE);
			findViewById(R.id.tv_margin)
					.setVisibility(android.view.View.VISIBLE);
			findViewById(R.id.tv_margin2).setVisibility(
					android.view.View.VISIBLE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) task_view
					.getLayoutParams();
			// Portrait height is 18 times the default_arc_width dimension, with margins of one
			// unit; at 10 px that gives 180 px height and 10 px margins.
			int newHeight = getResources().getDimensionPixelOffset(
					R.dimen.default_arc_width) * 18;
			params.height = newHeight;
			params.leftMargin = getResources().getDimensionPixelOffset(
					R.dimen.default_arc_width) * 1;
			params.rightMargin = getResources().getDimensionPixelOffset(
					R.dimen.default_arc_width) * 1;
			android.widget.RelativeLayout.LayoutParams task_controllParams = (android.widget.RelativeLayout.LayoutParams) task_controll
					.getLayoutParams();
			task_controllParams.leftMargin = getResources()
					.getDimensionPixelOffset(R.dimen.default_arc_width) * 1;
			task_controllParams.rightMargin = getResources()
					.getDimensionPixelOffset(R.dimen.default_arc_width) * 1;
			canScrolling = false;
		}

	}

	@SuppressLint("SimpleDateFormat")
	private String getTime(Long timeView) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return sdf.format(timeView);

	}

	@Override
	public void onKeyboardChanged(int state) {
	}

}
