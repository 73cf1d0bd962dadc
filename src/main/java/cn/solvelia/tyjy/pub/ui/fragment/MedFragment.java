/*
 * An activity that lists one day's medication records and lets the user switch the day through a
 * collapsible calendar pager or through broadcasts. onCreate takes the date from the launching
 * intent, or uses today, then builds the pager and the panel animations, registers the broadcast
 * receiver and fetches that day's records. A page swipe, a date broadcast (sent on through
 * myHandler) or a "med_flush" broadcast each rewrite or reuse the shared field strDate and call
 * selectAllData again. Each fetch shows a single loading dialog that its callback dismisses.
 * Deleting a row removes it on the server and then from the same list the adapter holds.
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
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.MedicineReponseEntity;
import cn.solvelia.tyjy.pub.ui.account.LoginNewActivity;
import cn.solvelia.tyjy.pub.ui.activity.AddRecordMedActivity;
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

/**
 * Suppresses the lint warning for the SimpleDateFormat in getTimeNow, which is built without an
 * explicit locale.
 */
@SuppressLint("SimpleDateFormat")
public class MedFragment extends FragmentActivity {

	private TextView tvCalendar;
	private ViewPager viewPager;
	private RelativeLayout rl_calendar;
	private RelativeLayout tv_null;
	private LinearLayout ll_viewpager;
	private Button btn_close;
	private ImageView img_back;
	private ImageView img_icon;
	private TextView tv_add;
	private ListView main_lv;
	private MedAdapter medAdapter;
	/**
	 * Null until the first successful fetch. After that it is the same list object MedAdapter
	 * holds, so deleting by position depends on the two staying in step.
	 */
	private  List<MedicineReponseEntity>  medList = null;
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	/**
	 * Selected day as year-MM-dd when this class builds it. A value from the intent or a broadcast
	 * is used exactly as received.
	 */
	private  String strDate;
	private CalendarDateReceiver mCalendarDateReceiver;
	/**
	 * At most one dialog is live. The field is cleared on dismiss so the next showLoadingView
	 * creates a fresh one.
	 */
	private MyDialog2 mProgressDialog;
	private String month;
	
	 /**
	  * One shared handler for the back, close, calendar header and add views, dispatched by view
	  * id.
	  */
	 View.OnClickListener fmOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {

				case R.id.img_back:
					finish();

					break;
				case R.id.btn_close:
					closeCalendar();
					break;
				case R.id.rl_calendar:
					// Toggles the calendar panel and swaps the arrow image to match. Glide
					// failures are only printed, so the panel still toggles if the image fails to
					// load.
					if (ll_viewpager.getVisibility() == View.VISIBLE) {
						ll_viewpager.startAnimation(mHiddenAction);
						ll_viewpager.setVisibility(View.GONE);
						try {
							Glide.with(MedFragment.this).load(R.drawable.allow_pic)
							.asBitmap().thumbnail(0.5f)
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
							Glide.with(MedFragment.this).load(R.drawable.allow_pic_down)
							.asBitmap().thumbnail(0.5f)
									.diskCacheStrategy(DiskCacheStrategy.ALL)
									.error(R.drawable.bg_default_img)
									.into(img_icon);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					break;

				case R.id.tv_add:
					// 添加按钮
					Intent intent=new Intent(MedFragment.this, AddRecordMedActivity.class);
					// Hands the currently viewed date to the add screen under the key "strDate".
					intent.putExtra("strDate", strDate);
					startActivity(intent);
					break;

				default:
					break;
				}

			}


		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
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
		img_icon=(ImageView) findViewById(R.id.img_icon);
		ll_viewpager = (LinearLayout) findViewById(R.id.ll_viewpager);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		main_lv = (ListView) findViewById(R.id.main_lv);
		
		// The adapter starts with an empty list, so getCount is 0 until data arrives.
		medAdapter = new MedAdapter(this);
		// Null when the launcher supplied no date, which triggers the fallback to today below.
		strDate= getIntent().getStringExtra("strDate");
		
		ScreenSlidePagerAdapter screenSlidePagerAdapter = new ScreenSlidePagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(screenSlidePagerAdapter);
		// Pager positions map to calendar dates through CalendarUtils.getSelectCalendar, and the
		// pager starts at CalendarUtils.CURRENT_PAGE.
		viewPager.setCurrentItem(CalendarUtils.CURRENT_PAGE);
		
		// Calendar.MONTH is zero-based, hence the +1. For March the value 2 becomes 3 before
		// passing through CalendarUtils.LeftPad_Tow_Zero.
		month = Calendar.getInstance().get(Calendar.YEAR) + "-"
				+ CalendarUtils.LeftPad_Tow_Zero((Calendar.getInstance().get(Calendar.MONTH) + 1));
		
		
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	
		if(strDate ==null){
			// Pads the day to two digits inline: day 7 gives "07" and day 15 stays "15".
			strDate = month+"-" + ((day > 9) ? day : "0" + day);
		}
		tvCalendar.setText(strDate);
		
	
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Each page selection rebuilds month and strDate from that page's Calendar,
				// updates the header and refetches. A day of 5 gives the suffix "-05".
				Calendar calendar = CalendarUtils.getSelectCalendar(position);
				month = calendar.get(Calendar.YEAR)
						+ "-"
						+ CalendarUtils.LeftPad_Tow_Zero((calendar
								.get(Calendar.MONTH) + 1));
				int currDay = calendar.get(Calendar.DAY_OF_MONTH);
				strDate = month + "-"
						+ ((currDay > 9) ? currDay : "0" + currDay);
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

		/** 向下、上移动的动画效果 **/
		mShowAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0, 
				TranslateAnimation.RELATIVE_TO_SELF, 0, 
				TranslateAnimation.RELATIVE_TO_SELF, -1, 
				TranslateAnimation.RELATIVE_TO_SELF, 0	
		);
		// Show slides the panel from one own-height above into place over 500 ms. Hide, below, is
		// the reverse movement.
		mShowAction.setDuration(500);
		mHiddenAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0, 
				TranslateAnimation.RELATIVE_TO_SELF, 0, 
				TranslateAnimation.RELATIVE_TO_SELF, 0, 
				TranslateAnimation.RELATIVE_TO_SELF, -1);
		mHiddenAction.setDuration(500);

		
		btn_close.setOnClickListener(fmOnClickListener);
		//注册广播
		initBroadcast();
		// The first fetch runs only after the receiver is registered, so a broadcast sent from
		// here on is not missed.
		selectAllData(strDate);
		
	}


	/**
	 * Uses the logged-in user's uid. When it is null, the user is sent to the login screen and
	 * this activity finishes, with no request made.
	 */
	private  void selectAllData(String allCalendar){
		Map<String, String> map = new HashMap<String, String>();
		Long uid = RongYunUtil.getCurrentLoginReponseEntity(this)
				.getUserinfo().getUid();

		if(uid ==null){
			Intent intent = new Intent(this, LoginNewActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		// Shown only after the uid check, so the login redirect never leaves a dialog open.
		showLoadingView();
		map.put("uid",  String.valueOf(uid));
		// The server receives the day with a midnight time appended: strDate followed by "
		// 00:00:00".
		map.put("recorddate", strDate + " 00:00:00");
		// 查询当日用药记录
		HttpClientUtil.doPost(this, "https://health-records.example/interfaces/record/newGetMedicationRecordByDate", map,
				new HttpClientUtil.HttpCallBack() {

					@Override
					public void callBack(String result) {
						// A null result is treated as a network failure. A false "state" shows the
						// server's "msg" instead.
						if(result !=null){
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state")) {
								String regData=json.getString("data");
								// The records sit in data.BasMedication as a JSON array. When data
								// is absent, the list and views keep their previous contents.
								if(regData !=null){
									String medJson = JSONObject.parseObject(regData).getString("BasMedication");
									medList = JSON.parseArray(medJson,MedicineReponseEntity.class);
									// A non-empty list shows the ListView and hides the empty
									// view. Otherwise an empty list is installed, so the adapter
									// never holds null.
									if(medList !=null && medList.size()>0){
										medAdapter.setData(medList);
										main_lv.setAdapter(medAdapter);
										medAdapter.notifyDataSetChanged();
										main_lv.setVisibility(View.VISIBLE);
										tv_null.setVisibility(View.GONE);
									}else{
										//没有数据的时候
										medList = new ArrayList<MedicineReponseEntity>();
										medAdapter.setData(medList);
										main_lv.setAdapter(medAdapter);
										medAdapter.notifyDataSetChanged();
										tv_null.setVisibility(View.VISIBLE);
										main_lv.setVisibility(View.GONE);
									}
								}
							} else {
								NormalUtil.showToast(MedFragment.this,
										json.getString("msg"));
							}
						}else{
							NormalUtil.showToast(MedFragment.this, R.string.doclist_error);
						}
						// Runs after every branch of a non-null result, including the failure
						// toast.
						dismissLoadingView();
					}
				});
	}
	
	/**
	 * Deletes by server id, then removes the same position locally instead of refetching. position
	 * must therefore still index medList when the response arrives.
	 */
	private void medByIdDelete( long deleteId,final int position) {
		
		HttpClientUtil.doGet(this, "https://health-records.example/interfaces/record/deleteMedication/"
				+ deleteId, null, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				if (result == null) {
					NormalUtil.showToast(MedFragment.this, R.string.doclist_error);
					return;
				}
				JSONObject json = JSONObject.parseObject(result);
				if (json.getBooleanValue("state")) {					
					// setData stores the reference, so this removal also changes the adapter's
					// contents.
					medList.remove(position);
					medAdapter.setData(medList);
					//刷新listview
					medAdapter.notifyDataSetChanged();
					
					// Switches to the empty view once the last record is gone.
					if(medList.size()==0 ){
						tv_null.setVisibility(View.VISIBLE);
						main_lv.setVisibility(View.GONE);
						
					}
				}else{
					NormalUtil.showToast(MedFragment.this,json.getString("msg"));
				}
			}
		});
	}
	
	/**
	 * Acts only when the panel is open. It is used by the close button and after a date broadcast.
	 */
	private void closeCalendar() {
		if (ll_viewpager.getVisibility() == View.VISIBLE) {
			ll_viewpager.startAnimation(mHiddenAction);
			ll_viewpager.setVisibility(View.GONE);
			try {
				Glide.with(this).load(R.drawable.allow_pic)
				.asBitmap().thumbnail(0.5f)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.error(R.drawable.bg_default_img)
						.into(img_icon);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Shows whatever list setData last stored, by reference. Item ids are simply positions.
	 */
	class MedAdapter extends BaseAdapter 
	{
		List<MedicineReponseEntity> 	lstImageItem =new ArrayList<MedicineReponseEntity>();
		Context mContext;

		private MedAdapter(Context context) {
			mContext = context;
		}
		public void setData(List<MedicineReponseEntity> arrayList) {
			lstImageItem = arrayList;
		}
		public int getCount() {
			return lstImageItem.size();
		}

		public Object getItem(int position) {
			return lstImageItem.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the holder kept in the view tag, and inflates only when no
		 * row is supplied.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolderCollect holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_add_medic, null);
				holder = new ViewHolderCollect();

				holder.btn_itemClear_med= (ImageView) convertView.findViewById(R.id.btn_itemClear_med);
				holder.tv_item_medic = (TextView)convertView.findViewById(R.id.tv_item_medic);
				holder.tv_item_amount_med = (TextView)convertView.findViewById(R.id.tv_item_amount_med);
				holder.tv_date_med = (TextView)convertView.findViewById(R.id.tv_date_med);
				
				holder.ll_record = (RelativeLayout)convertView.findViewById(R.id.ll_record);
				holder.tv_record = (TextView)convertView.findViewById(R.id.tv_record);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolderCollect) convertView.getTag();
			}
			holder.tv_item_medic.setText(lstImageItem.get(position).getName());
			holder.tv_item_amount_med.setText(String.valueOf((lstImageItem.get(position).getDose())));
			
			// Mark values 1 to 7 each map to a fixed time-of-day label. Any other value leaves
			// markSign null, so the TextView shows nothing.
			int mMark = lstImageItem.get(position).getMark();
			
			String markSign = null;
			if (1 == mMark) {
				markSign = "早餐前";
			} else if (2 == mMark) {
				markSign = "早餐后2";
			} else if (3 == mMark) {
				markSign = "午餐前";
			} else if (4 == mMark) {
				markSign = "午餐后2";
			} else if (5 == mMark) {
				markSign = "晚餐前";
			} else if (6 == mMark) {
				markSign = "晚餐后2";
			} else if (7 == mMark) {
				markSign = "睡前";
			}
			
			holder.tv_date_med.setText(markSign);
			
			// The note row appears only for a non-null, non-empty note.
			if(lstImageItem.get(position).getNote() ==null || 
					lstImageItem.get(position).getNote().equals("")	){
				holder.ll_record.setVisibility(View.GONE);
			}else{
				holder.ll_record.setVisibility(View.VISIBLE);
				holder.tv_record.setText(lstImageItem.get(position).getNote());
			}
			// The listener is set again on every bind, so a recycled row deletes the record at its
			// current position.
			holder.btn_itemClear_med.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyDialog.Builder bu = new MyDialog.Builder(MedFragment.this,
							null, null, 8);
					bu.setPositiveButton(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Runs only on the positive button. It passes this row's record id and
							// position.
							medByIdDelete(lstImageItem.get(position).getId(), position);
							
							dialog.dismiss();
						}
					}).setNegativeButton(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					}).create().show();
				}
			});
			
			return convertView;
		}
	}

	class ViewHolderCollect {
		TextView tv_item_medic;
		TextView tv_item_amount_med;
		TextView tv_date_med;
		ImageView btn_itemClear_med;
		TextView tv_record;
		RelativeLayout ll_record;
		
	
	}

	/**
	 * Offers 1000 pages, each a CalendarFragment built from its position. The state adapter drops
	 * fragments that are off screen.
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
	
	/**
	 * 注册广播
	 */
	private void initBroadcast(){
		// The same receiver is registered twice, once per action filter.
		mCalendarDateReceiver = new CalendarDateReceiver();
		//日期选择监听广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("tyjy.broadcast.CALENDAR_DATE");
		
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("med_flush");
		registerReceiver(mCalendarDateReceiver, intentFilter);
		registerReceiver(mCalendarDateReceiver, intentFilter1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mCalendarDateReceiver!=null){
			// A single unregister removes every registration of this receiver, covering both
			// filters.
			unregisterReceiver(mCalendarDateReceiver);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent session tracking needs matching onResume/onPause calls.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 监听日期选择
	 *
	 */
	class CalendarDateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action =intent.getAction();
			if("tyjy.broadcast.CALENDAR_DATE".equals(action)){
				// The date comes from the "date" extra. This local name hides the field, so the
				// field changes only later in myHandler.
				String strDate= intent.getExtras().getString("date");
				
				//发送异步信息
				Message msg =myHandler.obtainMessage();
				msg.what =1;
				msg.obj =strDate;
				msg.sendToTarget();
				
			}
			if("med_flush".equals(action)){
				// Refetches the date currently in the field.
				selectAllData(strDate);
			}
		}
		
	}
	//异步处理广播
	 public Handler myHandler = new Handler() {  
		   // Created as a field initializer, so it runs on the looper of the thread that builds
		   // the activity. Message 1 stores the date, refetches, updates the header and closes the
		   // calendar.
		   public void handleMessage(Message msg) {  
		        switch (msg.what) {  
		          case 1:  
		      			
		      			strDate =(String) msg.obj;
		      			selectAllData(strDate);
		      				      			
		      			tvCalendar.setText(strDate);
		      			
		      			closeCalendar();
		        	break;
		        }  
		     }  		};
		   
	/**
	 * 显示 进度条
	 */
	public void showLoadingView() {
		// Posts to the main looper so it can be called from any thread. The null check inside run
		// keeps repeated calls to one dialog.
		Handler mainHandler = new  Handler(Looper.getMainLooper());
		mainHandler.post(new  Runnable() {
			
			@Override
			public void  run() {
				if (mProgressDialog == null) {

					mProgressDialog = new MyDialog2(MedFragment.this, R.style.dialog2);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.show();
				}
			}
		});
	}

	/**
	 * 关闭 进度条
	 */
	public void dismissLoadingView() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next show always creates a new one.
		mProgressDialog = null;
	}
	public String getTimeNow(String date){
		// Reads the argument as epoch milliseconds and formats it as hours:minutes in the default
		// time zone. A non-numeric string throws NumberFormatException.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(Long.parseLong(date)));

	}
}
