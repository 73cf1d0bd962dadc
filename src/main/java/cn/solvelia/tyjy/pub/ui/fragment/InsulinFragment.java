/*
 * Shows the logged-in user's insulin records for one day and lets the user change the day, add a
 * record or delete one. The class is an Activity, despite its name. The day is held in strDate,
 * which can come from the launching intent, the calendar pager, a date broadcast or today's date.
 * selectAllData posts that day to the server and fills insulinList, which the adapter shares, or
 * shows the empty placeholder. A row's delete button asks for confirmation, then calls
 * inByIdDelete, which removes the row by position once the server reports success. The date
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package cn.solvelia.tyjy.pub.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.InsulinEntity;
import cn.solvelia.tyjy.pub.ui.account.LoginNewActivity;
import cn.solvelia.tyjy.pub.ui.activity.AddInsulinActivity;
import cn.solvelia.tyjy.pub.ui.activity.CalendarFragment;
import cn.solvelia.tyjy.pub.ui.views.MyDialog;
import cn.solvelia.tyjy.pub.ui.views.MyDialog2;
import cn.solvelia.tyjy.pub.util.CalendarUtils;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class InsulinFragment extends FragmentActivity {

	private ListView main_lv;
	/**
	 * Slides the calendar panel down from one panel height above its place to its resting spot,
	 * over 500 ms.
	 */
	private TranslateAnimation mShowAction; // 显示动画
	/**
	 * Does the reverse of the show animation, sliding the panel up by its own height.
	 */
	private TranslateAnimation mHiddenAction; // 隐藏动画
	private LinearLayout ll_viewpager;
	private RelativeLayout rl_calendar;
	private ViewPager viewPager;
	private ImageView img_icon;
	private Button btn_close;
	/**
	 * Year and month prefix of the selected day, built as year + "-" + padded month; strDate adds
	 * the day to it.
	 */
	private String month;
	private RelativeLayout tv_null;
	private TextView tv_add;
	private InsulinAdapter insulinAdapter;
	private TextView tvCalendar;
	/**
	 * Holds the same list object that was last passed to the adapter's setData, so removing from
	 * it in inByIdDelete also changes the rows the adapter shows.
	 */
	private List<InsulinEntity> insulinList = null;
	/**
	 * Non-null only while a loading dialog created by showLoadingView is open; dismissLoadingView
	 * clears it so the next load can create a new one.
	 */
	private MyDialog2 mProgressDialog;
	private CalendarDateReceiver mCalendarDateReceiver;
	private ImageView img_back;
	/**
	 * Selected day as yyyy-MM-dd text; it is used for the server query, the header label and the
	 * extra passed to AddInsulinActivity.
	 */
	private String strDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_main);
		tv_null = (RelativeLayout) findViewById(R.id.tv_null);
		tvCalendar = (TextView) findViewById(R.id.tv_calendar);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(fmOnClickListener);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setOnClickListener(fmOnClickListener);
		btn_close = (Button) findViewById(R.id.btn_close);
		rl_calendar = (RelativeLayout) findViewById(R.id.rl_calendar);
		rl_calendar.setOnClickListener(fmOnClickListener);
		img_icon = (ImageView) findViewById(R.id.img_icon);
		ll_viewpager = (LinearLayout) findViewById(R.id.ll_viewpager);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		main_lv = (ListView) findViewById(R.id.main_lv);
		insulinAdapter = new InsulinAdapter(this);

		// A caller can open the screen on a given day; when the extra is absent the code below
		// falls back to today.
		strDate = getIntent().getStringExtra("strDate");

		ScreenSlidePagerAdapter screenSlidePagerAdapter = new ScreenSlidePagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(screenSlidePagerAdapter);
		// The pager starts on CalendarUtils.CURRENT_PAGE, so there are pages on both sides of it
		// within the 1000-page range.
		viewPager.setCurrentItem(CalendarUtils.CURRENT_PAGE);

		month = Calendar.getInstance().get(Calendar.YEAR)
				+ "-"
				+ CalendarUtils.LeftPad_Tow_Zero(Calendar.getInstance().get(
						Calendar.MONTH) + 1);
		// Today's day of the month is padded to two digits by hand below: 7 becomes "07", while 12
		// stays "12".
		int dayOfMon = Calendar.getInstance().get(Calendar.DATE);
		if(strDate == null) {
			strDate = month+ "-"
					+ (dayOfMon > 9 ? dayOfMon : ("0" + dayOfMon));
		}
		tvCalendar.setText(strDate);

		// Swiping to another calendar page selects the day that CalendarUtils gives for that
		// position, updates the label and reloads the list.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Calendar calendar = CalendarUtils.getSelectCalendar(position);

				month = calendar.get(Calendar.YEAR) + "-"
						+ CalendarUtils.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1);
				int currDay = calendar.get(Calendar.DATE);
				strDate = month+"-"+(currDay >9?currDay:("0"+currDay));
				tvCalendar.setText(strDate);
				selectAllData(strDate);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 设置动画
		mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);

		mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(500);

		btn_close.setOnClickListener(fmOnClickListener);

		// The receiver must be registered before the first load so that date and refresh
		// broadcasts are handled from the start.
		initBroadcast();
		selectAllData(strDate);
	}

	/**
	 * One listener serves four views and branches on the clicked view's id.
	 */
	View.OnClickListener fmOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_calendar :
					// Toggles the calendar panel: a visible panel slides up and hides, a hidden
					// one slides down and shows, and the arrow icon image is swapped to match.
					if (ll_viewpager.getVisibility() == View.VISIBLE) {
						ll_viewpager.startAnimation(mHiddenAction);
						ll_viewpager.setVisibility(View.GONE);
						try {
							Glide.with(InsulinFragment.this)
									.load(R.drawable.allow_pic)
									.asBitmap()
									.thumbnail(0.5f)
									.diskCacheStrategy(DiskCacheStrategy.ALL)
									.error(R.drawable.bg_default_img)
									.into(img_icon);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						ll_viewpager.startAnimation(mShowAction);
						ll_viewpager.setVisibility(View.VISIBLE);
						try {
							Glide.with(InsulinFragment.this)
									.load(R.drawable.allow_pic_down)
									.asBitmap()
									.thumbnail(0.5f)
									.diskCacheStrategy(DiskCacheStrategy.ALL)
									.error(R.drawable.bg_default_img)
									.into(img_icon);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;

				case R.id.btn_close :
					closeCalendar();
					break;
				case R.id.img_back :
					finish();
					break;
				case R.id.tv_add :
					// Passes the day being shown so the new record is made for it; the list
					// reloads when an "insulin_flush" broadcast arrives.
					Intent intent = new Intent(InsulinFragment.this,
							AddInsulinActivity.class);
					intent.putExtra("strDate", strDate);
					startActivity(intent);
					break;
			}
		}
	};

	/**
	 * Runs on the main thread. Message what=1 comes from CalendarDateReceiver and carries the
	 * picked date string in obj; the list, the label and the panel are then updated together.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					strDate = (String) msg.obj;
					selectAllData(strDate);
					tvCalendar.setText(strDate);
					closeCalendar();
					break;
				default :
					break;
			}
		}
	};
	/**
	 * Needs a logged-in user; if the stored user has no uid it opens the login screen and returns
	 * without a request or a loading dialog.
	 */
	private void selectAllData(String allCalendar) {
		Map<String, String> map = new HashMap<String, String>();
		Long uid = RongYunUtil
				.getCurrentLoginReponseEntity(InsulinFragment.this)
				.getUserinfo().getUid();

		if (uid == null) {
			Intent intent = new Intent(InsulinFragment.this,
					LoginNewActivity.class);
			startActivity(intent);
			return;
		}
		showLoadingView();
		map.put("uid", String.valueOf(uid));
		// The server is asked for the day in strDate, written as "yyyy-MM-dd 00:00:00".
		map.put("recorddate", strDate + " 00:00:00");

		HttpClientUtil.doPost(InsulinFragment.this,
				"https://records.example/interfaces/record/newGetInsulinRecordByDate", map,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						// A null result shows the generic error toast, and a false "state" shows
						// the server's "msg"; the loading dialog is dismissed after every branch
						// that finishes.
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state")) {
								// The records sit in the "BasMedication" array inside the "data"
								// object; if "data" is absent the current list and views are left
								// as they were.
								String regData = json.getString("data");
								String inJson;
								if (regData != null) {
									inJson = JSONObject.parseObject(regData)
											.getString("BasMedication");
									insulinList = JSON.parseArray(inJson,
											InsulinEntity.class);
									if (insulinList != null && insulinList.size() > 0) {
										insulinAdapter.setData(insulinList);

										main_lv.setAdapter(insulinAdapter);
										insulinAdapter.notifyDataSetChanged();
										main_lv.setVisibility(View.VISIBLE);
										tv_null.setVisibility(View.GONE);
									} else {
										insulinList = new ArrayList<InsulinEntity>();
										insulinAdapter.setData(insulinList);
										main_lv.setAdapter(insulinAdapter);
										insulinAdapter.notifyDataSetChanged();
										tv_null.setVisibility(View.VISIBLE);
										main_lv.setVisibility(View.GONE);
									}
								}

							} else {
								NormalUtil.showToast(InsulinFragment.this,
										json.getString("msg"));
							}
						} else {
							NormalUtil.showToast(InsulinFragment.this,
									R.string.doclist_error);
						}
						dismissLoadingView();
					}
				});
	}
	/**
	 * position is the row index bound when the delete button was set up; it is only used after the
	 * server confirms the delete, to remove that row from insulinList.
	 */
	private void inByIdDelete(long deleteId, final int position) {

		HttpClientUtil.doGet(InsulinFragment.this,
				"https://records.example/interfaces/record/deleteMedication/"
						+ deleteId,
				null, new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						if (result == null) {
							NormalUtil.showToast(InsulinFragment.this,
									R.string.doclist_error);
							return;
						}
						JSONObject json = JSONObject.parseObject(result);

						if (json.getBooleanValue("state")) {
							insulinList.remove(position);
							insulinAdapter.setData(insulinList);
							insulinAdapter.notifyDataSetChanged();
							// Deleting the last row shows the empty placeholder, the same way an
							// empty load does.
							if (insulinList.size() == 0) {
								tv_null.setVisibility(View.VISIBLE);
								main_lv.setVisibility(View.GONE);
							}
						} else {
							NormalUtil.showToast(InsulinFragment.this,
									json.getString("msg"));
						}
					}
				});
	}
	/**
	 * Draws one row per record from the list given to setData; it starts with an empty list so
	 * getCount is 0 before the first load.
	 */
	class InsulinAdapter extends BaseAdapter {

		List<InsulinEntity> lstImageItem = new ArrayList<InsulinEntity>();
		Context mContext;

		private InsulinAdapter(Context context) {
			this.mContext = context;
		}

		/**
		 * Keeps a reference to the list and does not copy it; callers must call
		 * notifyDataSetChanged afterwards.
		 */
		public void setData(List<InsulinEntity> arrayList) {
			this.lstImageItem = arrayList;
		}

		@Override
		public int getCount() {
			return lstImageItem.size();
		}

		@Override
		public Object getItem(int position) {
			return lstImageItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolderCollect holder;
			// Reuses recycled row views: the child views are looked up once and kept in a
			// ViewHolderCollect tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_add_insulin, null);

				holder = new ViewHolderCollect();

				holder.btn_itemClear_insulin = (ImageView) convertView
						.findViewById(R.id.btn_itemClear_insulin);
				holder.tv_item_name = (TextView) convertView
						.findViewById(R.id.tv_item_name);
				holder.tv_item_amount = (TextView) convertView
						.findViewById(R.id.tv_item_amount);
				holder.tv_item_date = (TextView) convertView
						.findViewById(R.id.tv_item_date);
				holder.ll_record = (RelativeLayout) convertView
						.findViewById(R.id.ll_record);
				holder.tv_record = (TextView) convertView
						.findViewById(R.id.tv_record);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolderCollect) convertView.getTag();
			}
			holder.tv_item_name.setText(lstImageItem.get(position).getName());
			holder.tv_item_amount.setText(String.valueOf(lstImageItem.get(
					position).getDose()));
			// The mark code picks the meal-time label: 1, 3, 5 and 7 each map to one of four
			// labels, and any other value leaves markSign null. The hour and the unit text are
			// appended to it.
			int mMark = lstImageItem.get(position).getMark();
			String markSign = null;
			if (1 == mMark) {
				markSign = "早餐前";
			} else if (3 == mMark) {
				markSign = "午餐前";
			} else if (5 == mMark) {
				markSign = "晚餐前";
			} else if (7 == mMark) {
				markSign = "睡前";
			}
			holder.tv_item_date.setText(markSign
					+ lstImageItem.get(position).getHour() + "小时");
			// The note area is shown only when the note is neither null nor an empty string;
			// otherwise it is hidden, so a recycled row never shows an old note.
			if (lstImageItem.get(position).getNote() != null
					&& !lstImageItem.get(position).getNote().equals("")) {
				holder.ll_record.setVisibility(View.VISIBLE);
				holder.tv_record.setText(lstImageItem.get(position).getNote());
			} else {
				holder.ll_record.setVisibility(View.GONE);
			}

			// The listener is set again on every bind, so it captures the position of the record
			// this view now shows and not the one it was first made for.
			holder.btn_itemClear_insulin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyDialog.Builder bu = new MyDialog.Builder(
							InsulinFragment.this, null, null, 8);
					bu.setPositiveButton(new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							inByIdDelete(
									lstImageItem.get(position).getId(),
									position);
							dialog.dismiss();
						}
					})
							.setNegativeButton(new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							}).create().show();
					}
			});

			return convertView;

		}
	}

	/**
	 * Same hide step as the calendar toggle, but it does nothing when the panel is already hidden,
	 * so it is safe to call after any date pick.
	 */
	private void closeCalendar() {
		if (ll_viewpager.getVisibility() == View.VISIBLE) {
			ll_viewpager.startAnimation(mHiddenAction);
			ll_viewpager.setVisibility(View.GONE);
			try {
				Glide.with(InsulinFragment.this)
						.load(R.drawable.allow_pic)
						.asBitmap()
						.thumbnail(0.5f)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.error(R.drawable.bg_default_img)
						.into(img_icon);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class ViewHolderCollect {
		ImageView btn_itemClear_insulin;
		TextView tv_item_name;
		TextView tv_item_amount;
		TextView tv_item_date;
		TextView tv_record;
		RelativeLayout ll_record;
	}

	/**
	 * Handles two actions. A date broadcast is passed through myHandler as message 1.
	 * "insulin_flush" reloads the day held in the activity's strDate field, since the local
	 * strDate exists only in the first branch.
	 */
	class CalendarDateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("tyjy.broadcast.CALENDAR_DATE".equals(action)) {
				String strDate = intent.getExtras().getString("date");
				// obtainMessage targets myHandler, so sendToTarget delivers the date through the
				// handler.
				Message msg = myHandler.obtainMessage();
				msg.what = 1;
				msg.obj = strDate;
				msg.sendToTarget();
			}
			if ("insulin_flush".equals(action)) {
				selectAllData(strDate);
			}
		}
	}

	/**
	 * One receiver is registered twice, once for each action, with one filter per action; a single
	 * unregisterReceiver call in onDestroy removes both registrations.
	 */
	private void initBroadcast() {
		mCalendarDateReceiver = new CalendarDateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("tyjy.broadcast.CALENDAR_DATE");
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("insulin_flush");

		this.registerReceiver(mCalendarDateReceiver, intentFilter);
		this.registerReceiver(mCalendarDateReceiver, intentFilter1);
	}

	/**
	 * Makes a new CalendarFragment for each position; 1000 pages give a long calendar range in
	 * both directions around the start page.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return CalendarFragment.create(position);
		}

		@Override
		public int getCount() {
			return 1000;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check guards against onDestroy running before initBroadcast has created the
		// receiver.
		if (mCalendarDateReceiver != null) {
			unregisterReceiver(mCalendarDateReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each onResume call to the analytics agent is paired with the onPause call below, so
		// screen time is measured per visit.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Posts to the main looper so it can be called from any thread; since a dialog is made only
	 * when none is held, repeated calls do not stack dialogs.
	 */
	public void showLoadingView() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (null == mProgressDialog) {
					mProgressDialog = new MyDialog2(InsulinFragment.this,
							R.style.dialog2);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.show();
				}
			}
		});
	}

	public void dismissLoadingView() {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so the next showLoadingView
		// always creates a fresh dialog.
		mProgressDialog = null;
	}

	/**
	 * Treats date as epoch milliseconds in decimal text and formats it as HH:mm in the device time
	 * zone; non-numeric text makes Long.parseLong throw NumberFormatException.
	 */
	public String getTimeNow(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date(Long.parseLong(date)));
	}

}
