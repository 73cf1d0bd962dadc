/*
 * Runs a timed jogging or fast-walking session with a live step count and distance. The user picks
 * a duration and a type from bottom dialogs; start then launches StepCounterService, spins a
 * circle animation and counts down an hours/minutes/seconds display. A background thread polls the
 * static StepDetector.CURRENT_SETP every 300 ms through handler, which refreshes the step and
 * distance labels. updateHandler receives one countdown tick per second from runnable and
 * delayTime. At zero it schedules a reminder via checkClock and opens HealthResultActivity; pause,
 * stop and exit paths stop the service, and cancleSport resets the screen for a new run.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.MedMealDialog;
import cn.solvelia.tyjy.pub.ui.views.MyDialogChangeBack;
import cn.solvelia.tyjy.pub.ui.widget.SettingsActivity;
import cn.solvelia.tyjy.pub.ui.widget.StepCounterService;
import cn.solvelia.tyjy.pub.ui.widget.StepDetector;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.StringUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;
import cn.solvelia.tyjy.pub.util.manager.AlarmReceiver;

import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.Calendar;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class HealthActivityNew extends BaseActivity {
	// Page name reported to MobclickAgent in onResume and onPause.
	private final String mPageName = "HealthActivityNew";

	// Built once in init and reused by every startService and stopService call, so pause, resume
	// and stop all address the same service.
	private Intent service;
	private TextView tv_start;// 开始
	private TextView tv_cancle;// 暂停/继续
	private TextView tv_distance;// 里程
	private TextView step_number;// 步数
	private TextView tv_walk_time;// 时间
	private TextView tv_walk_type;// 运动类型

	private TextView tv_hour;
	private TextView tv_minute;
	private TextView tv_second;

	private RelativeLayout rl_health_back;// 最外层

	private RelativeLayout rl_time;
	private ImageView iv_circle;
	private Thread thread;

	private ToggleButton mTogBtn;
	private MyApp myApp;// 尺寸

	private ImageView iv_circle2;

	private AlarmManager alarmManager;
	private Calendar calendar;
	// Chosen duration in minutes as a string, one of "15" to "90"; null until the time picker is
	// used.
	String item;
	// Minutes left as shown in tv_minute, not counting the hour digit; set at start and counted
	// down by updateHandler.
	int time;
	private int walkType;//运动类型0：慢跑；1：快走
	
	// True from start until cancleSport; while set, the time and type pickers offer to cancel the
	// run instead of opening.
	private boolean isRun;
	
	// Distance format with one decimal, e.g. 12 jogging steps give 9.6, shown as "9.6m".
	private DecimalFormat fnum = new DecimalFormat("#0.0");
	// Ticks counted in the current minute; when it reaches 60 one minute is taken off time and the
	// seconds restart.
	int count = 0;
	// Seconds shown; starts at 60 so the first decrement shows 59.
	int secondsInt = 60;
	int hoursInt, minutesInt;
	private Double distance = 0.0;
	private int total_step = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_new);

		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_step, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:
			Intent intent = new Intent(this, SettingsActivity.class);
			this.startActivity(intent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting ends the polling thread during its sleep, and removing runnable stops
		// pending countdown ticks, so neither reaches views after destruction.
		thread.interrupt();
		updateHandler.removeCallbacks(runnable);
		stopService(service);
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

	// 初始化所有控件
	private void init() {
		myApp = (MyApp) getApplication();
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		View v = (View) findViewById(R.id.img_backd);
		v.setOnClickListener(hOnClickListener);
		mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn);
		// Starts checked; its listener is only attached once a countdown finishes.
		mTogBtn.setChecked(true);

		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		rl_time.setOnClickListener(hOnClickListener);

		rl_health_back = (RelativeLayout) findViewById(R.id.rl_health_back);

		iv_circle = (ImageView) findViewById(R.id.iv_circle);

		animation = AnimationUtils.loadAnimation(this, R.anim.walk_rotate1);
		LinearInterpolator lir = new LinearInterpolator();
		// A linear interpolator keeps the rotation speed constant instead of easing at each cycle.
		animation.setInterpolator(lir);

		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_start.setOnClickListener(hOnClickListener);

		tv_walk_time = (TextView) findViewById(R.id.tv_walk_time);
		tv_walk_time.setOnClickListener(hOnClickListener);

		tv_walk_type = (TextView) findViewById(R.id.tv_walk_type);
		tv_walk_type.setOnClickListener(hOnClickListener);

		iv_circle2 = (ImageView) findViewById(R.id.iv_circle2);

		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(hOnClickListener);
		// Pause/resume stays disabled until a run starts; start enables it and cancleSport
		// disables it again.
		tv_cancle.setEnabled(false);

		step_number = (TextView) findViewById(R.id.step_number);

		tv_distance = (TextView) findViewById(R.id.distance);

		tv_hour = (TextView) findViewById(R.id.tv_hour);
		tv_minute = (TextView) findViewById(R.id.tv_minute);
		tv_second = (TextView) findViewById(R.id.tv_second);
		service = new Intent(HealthActivityNew.this, StepCounterService.class);

		// CURRENT_SETP is static and outlives the activity, so the service is stopped and the
		// count zeroed before the screen shows anything.
		stopService(service);
		StepDetector.CURRENT_SETP = 0;
		step_number.setText("0");
		tv_distance.setText("0.0m");
		handler.removeCallbacks(thread);

		countStep();
		countDistance();
		// With the count just zeroed, this shows 0 steps and 0.0m.
		tv_distance.setText(fnum.format(distance) + "m");
		step_number.setText(total_step + "");
		if (thread == null) {
			// Every 300 ms, while StepCounterService.FLAG is set, an empty message is sent;
			// handler reads the current count itself, so the message carries no data. onDestroy
			// interrupts the sleep, which ends the thread.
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
						if (StepCounterService.FLAG) {
							Message msg = new Message();
							// 记录内存中的最新步数
							if (temp != StepDetector.CURRENT_SETP) {
								temp = StepDetector.CURRENT_SETP;
							}
							handler.sendMessage(msg);
						}
					}
				}
			};
			thread.start();
		}
	}

	// One listener serves the back image, start, the time area, pause/resume and both pickers; the
	// outer catch logs any exception so a failed click leaves the screen unchanged.
	private View.OnClickListener hOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.img_backd:
					try {
						// If building or showing the confirmation throws, the catch exits directly
						// through backClick.
						MyDialogChangeBack.Builder bu = new MyDialogChangeBack.Builder(HealthActivityNew.this, "您要退出自定义运动吗？", 2);
						bu.setPositiveButton(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								backClick();
							}
						}).setNegativeButton(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
					} catch (Exception e) {
						e.printStackTrace();
						backClick();
					}
					break;
				case R.id.tv_start:
					//开始计时
					//如果步行的时间和类型没有选择,给个提示
					if( StringUtil.isEmpty(tv_walk_time.getText().toString().trim())||StringUtil.isEmpty(tv_walk_type.getText().toString().trim())){
						NormalUtil.showToast(HealthActivityNew.this, "请选择时间和运动类型后，再开始计时");
					}else{
						isRun=true;
						iv_circle.startAnimation(animation);
						isAnim = true;
						startService(service);
						rl_time.setVisibility(View.VISIBLE);
						tv_start.setVisibility(View.GONE);
						// Without a picked duration, 15 minutes is used and also becomes the value
						// sent to the result screen.
						if(item==null){
							item="15";
							intentTime = item;
						}
						// Durations of 60 or more show hour 01 with the remainder as minutes: 75
						// gives "01", time 15 and minutes "15"; 60 gives "01", time 0 and minutes
						// "00".
						if (Integer.parseInt(item)>=60) {
							intentTime = item;
						    tv_hour.setText("01");
							time = (Integer.parseInt(item)-60);
							tv_minute.setText((Integer.parseInt(item)-60)+ "");
							if(Integer.parseInt(item)-60==0){
								tv_minute.setText("00");
						    }
							tv_second.setText("00");
						}else {
							intentTime = item;
							time = Integer.parseInt(item);
							tv_hour.setText("00");
							// Minutes are padded to two digits, so 5 would show as "05".
							if (Integer.parseInt(item) >= 10) {
								tv_minute.setText(item);
							} else {
								tv_minute.setText("0" + item);
							}
							tv_second.setText("00");
						}
						tv_cancle.setEnabled(true);
						// isAnim was set true above, so this posts the first one-second tick.
						delayTime();
					}
					break;
				case R.id.rl_time:
					try {
						// The run is paused before the stop dialog shows; choosing no restarts the
						// animation, the service and the ticks, unless the run was paused already.
						iv_circle.clearAnimation();
						stopService(service);
						isAnim = false;
						MyDialogChangeBack.Builder bu = new MyDialogChangeBack.Builder(HealthActivityNew.this, "是否停止当前自定义运动？", 2);
						bu.setPositiveButton(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								cancleSport();
							}
						}).setNegativeButton(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (tv_cancle.getText().toString().equals("暂停")) {
									isAnim = true;
									iv_circle.startAnimation(animation);
									startService(service);
									delayTime();
								}
							}
						}).create().show();
					} catch (Exception e) {
						e.printStackTrace();
						backClick();
					}

					break;
				case R.id.tv_cancle:
					//“暂停” “继续”按钮的点击
					if (tv_cancle.getText().toString().equals("暂停")) {
						iv_circle.clearAnimation();
						tv_cancle.setText("继续");
						stopService(service);
						isAnim = false;
					} else {
						isAnim = true;
						iv_circle.startAnimation(animation);
						tv_cancle.setText("暂停");
						startService(service);
						delayTime();
					}
					break;
				case R.id.tv_walk_time:
					//选择时间
					//如果在跑步的时候，要给个提示
					if(isRun){
						MyDialogChangeBack.Builder builder = new MyDialogChangeBack.Builder(HealthActivityNew.this, null, 1);
						builder.setPositiveButton(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										cancleSport();
										dialog.dismiss();
									}
								}).setNegativeButton(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
					}else{
						/*运动时间*/
						final String[] str = new String[] { "15分钟", "30分钟",	"45分钟", "60分钟", "75分钟", "90分钟" };
						MedMealDialog amDialog = new MedMealDialog(HealthActivityNew.this, str, new MedMealDialog.PrioListenerMedMeal() {
							@Override
							public void refreshMedMeal(int amount) {
								tv_walk_time.setText(str[amount]);
								final String[] str = new String[] { "15", "30", "45", "60", "75", "90" };
								item = str[amount];		
							}
						}, myApp.widthPixels, myApp.highPixels);
						Window window = amDialog.getWindow();
						window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
						window.setWindowAnimations(R.style.dialogstyle); // 添加动画
						amDialog.setCancelable(true);
						amDialog.show();
					}
					
					break;
				case R.id.tv_walk_type:
					//选择运动类型
					//如果在跑步的时候，要给个提示
					if(isRun){
						MyDialogChangeBack.Builder builder = new MyDialogChangeBack.Builder(HealthActivityNew.this, null, 1);
						builder.setPositiveButton(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										cancleSport();
										dialog.dismiss();
									}
								}).setNegativeButton(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
					}else{
						final String[] str = new String[] { "慢跑", "快走"};
						MedMealDialog	amountMedDialog = new MedMealDialog(HealthActivityNew.this,str, new MedMealDialog.PrioListenerMedMeal() {
							@Override
							public void refreshMedMeal(int amount) {
								tv_walk_type.setText(str[amount]);
								// Index 0 is jogging and 1 fast walking; countDistance uses it
								// from the next poll onward.
								walkType = amount;
							}
						}, myApp.widthPixels, myApp.highPixels);
						Window window = amountMedDialog.getWindow();
						window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
						window.setWindowAnimations(R.style.dialogstyle); // 添加动画
						amountMedDialog.setCancelable(true);
						amountMedDialog.show();
					}
					
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// Cleared at start of a run; the first tick of a run takes one minute off time and sets it, so
	// a 15-minute run moves from 00:15:00 to 00:14:59. cancleSport clears it again.
	boolean fiag = false;
	boolean isAnim = false;

	private Animation animation = null;

	// 更新视图
	Handler updateHandler = new Handler() {
		@SuppressLint("UseValueOf")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Trace for 15 minutes: tick 1 gives 14:59, tick 60 gives 14:00 with secondsInt 0,
			// tick 61 resets count and seconds and gives 13:59.
			case 1:
				if (isAnim) {
					if (!fiag) {
						if(time==0){
						}else{
							time--;
							if (time < 10) {
								tv_minute.setText("0" + time);
							} else {
								tv_minute.setText(time +"");
							}
						}
						
						fiag = true;
					}
					// count only advances in this branch, so once time is 0 the last minute is run
					// down through secondsInt alone.
					if (time > 0) {
						if (count == 60) {
							count = 0;
							secondsInt = 60;
							time--;
							if (time >= 10) {
								tv_minute.setText(time + "");
							} else {
								tv_minute.setText("0" + time);
							}
						}
						count++;
						secondsInt--;
						if (secondsInt >= 10) {
							tv_second.setText("" + secondsInt + "");
						} else {
							tv_second.setText("0" + secondsInt + "");
						}

					} else if (time == 0) {
						// When the minutes run out while the hour shows 01, the hour drops to 00
						// and 59 minutes are loaded.
						if (tv_hour.getText().toString().equals("01")) {
							Toast.makeText(mBaseActivity, "time == 0的时候", Toast.LENGTH_LONG).show();
							tv_hour.setText("00");	
							time = 59;
							tv_minute.setText(time + "");
						}else if(tv_hour.getText().toString().equals("00")&&!(secondsInt==0)){
							secondsInt--;
							if (secondsInt >= 10) {
								tv_second.setText("" + secondsInt + "");
							} else {
								tv_second.setText("0" + secondsInt + "");
							}
						} else {
							//监听点击行为
							mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
										@Override
										public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
											if (isChecked) {
												checkClock();
											}
										}
									});
							checkClock();
							// The result screen gets the chosen duration string, the step total
							// and the formatted distance, all as strings.
							Intent intent = new Intent(mBaseActivity,HealthResultActivity.class);
							intent.putExtra("minutes", intentTime + "");
							intent.putExtra("steps", total_step + "");
							intent.putExtra("distances", fnum.format(distance));
							iv_circle.clearAnimation();
							stopService(service);
							startActivity(intent);
							// 计时结束，不再继续计时
							break;
						}
					}

				}
				// Every path that does not break re-posts the tick; when isAnim is false delayTime
				// posts nothing and the chain stops here.
				delayTime();
				break;
			default:
				break;
			}
		}
	};
	// Runs on the main thread, so the polling thread never touches the labels itself.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			countStep();
			countDistance();
			step_number.setText(total_step + "");
			tv_distance.setText(fnum.format(distance) + "m");
		}

	};
	String intentTime;

	// Posted by delayTime; each run sends what = 1 so updateHandler performs one countdown tick.
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;// 设置更新标记
			updateHandler.sendMessage(message);

		}
	};

	// 当返回键点击时
	private void backClick() {
		// The polling thread is left running here and is only interrupted in onDestroy.
		updateHandler.removeCallbacks(runnable); // 取消计时器任务
		stopService(service);
		finish();
	}

	/**
	 * 监听返回键点击的时候 弹出对话框，提醒用户是否退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key shows the same exit confirmation as the back image; returning true marks
		// the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				MyDialogChangeBack.Builder bu = new MyDialogChangeBack.Builder(HealthActivityNew.this, "您要退出自定义运动吗？", 2);
				bu.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						backClick();
					}
				}).setNegativeButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
			} catch (Exception e) {
				e.printStackTrace();
				backClick();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 计算里程
	 */
	private void countDistance() {
		// 0.8 m per step for jogging, 0.7 m otherwise: 100 fast-walking steps give 70.0m.
		if(walkType==0){
			distance = total_step * 0.8; // 计算里程
		}else{
			distance = total_step * 0.7;
		}
	}

	/**
	 * 计算步数
	 */
	private void countStep() {
		if (StepDetector.CURRENT_SETP % 2 == 0) {
			total_step = StepDetector.CURRENT_SETP ;
		} else {
			total_step = StepDetector.CURRENT_SETP + 1;
		}
		// The total shown equals the detector's count as it stands, e.g. 7 detected steps show as
		// 7.
		total_step = StepDetector.CURRENT_SETP ;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	// Ticks chain one second apart only while isAnim is true; setting isAnim to false ends the
	// chain at the next tick. A pending tick is replaced, so resuming within a second of a pause
	// still leaves one chain.
	private void delayTime() {
		if (isAnim) {
			updateHandler.removeCallbacks(runnable);
			updateHandler.postDelayed(runnable, 1000); // 每1s 执行一次runnable
		}
	}

	/*
	 * 设置计时结束的提醒
	 */
	@SuppressLint("UseValueOf")
	private void checkClock() {
		// Schedules a one-off broadcast to AlarmReceiver two seconds from now carrying the
		// completion reminder text.
		calendar = Calendar.getInstance();
		Intent intent = new Intent(mBaseActivity, AlarmReceiver.class);
		intent.setAction("myreceiver");
		Bundle bundle = new Bundle();
		// 智能提醒中显示，实现点击智能提醒的功能
		bundle.putString("sign", "HealthActivityNew");
		bundle.putInt("signId", 0x68);

		bundle.putInt("NOTIFIC", 1);
		bundle.putString("walk", "false");
		// Current time in milliseconds truncated to int serves as both the request code and the
		// clockIds extra, so calls made at different moments get separate PendingIntents instead
		// of one updated by FLAG_UPDATE_CURRENT.
		int clockID = (int) calendar.getTimeInMillis();
		bundle.putInt("clockIds", clockID);
		bundle.putString("remind", "提醒您：健康大步走任务完成，计时结束了");
		Long timeNow = calendar.getTimeInMillis() + 2000;
		intent.putExtras(bundle);
		PendingIntent pIntent = PendingIntent.getBroadcast(mBaseActivity,clockID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP fires at wall-clock time and wakes the device if it sleeps.
		alarmManager.set(AlarmManager.RTC_WAKEUP, timeNow, pIntent);

	}
	/**
	 * 取消运动
	 */
	private void cancleSport() {
		try {
			iv_circle.clearAnimation();
			stopService(service);
			StepDetector.CURRENT_SETP = 0;
			step_number.setText("0");
			tv_distance.setText("0.0m");
			tv_start.setVisibility(View.VISIBLE);
			rl_time.setVisibility(View.GONE);
			// Countdown state returns to its start values so the next run again trims a minute on
			// its first tick; time itself is recomputed from item when start is pressed.
			fiag = false;
			count = 0;
			secondsInt = 60;
			tv_cancle.setText("暂停");
			tv_cancle.setEnabled(false);
			// With isAnim false, any pending tick ends the chain without posting another.
			isAnim = false;
			handler.removeCallbacks(thread);
			isRun = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
