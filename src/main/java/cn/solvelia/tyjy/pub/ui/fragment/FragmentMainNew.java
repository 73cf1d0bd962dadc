/*
 * Builds the home screen: it inflates one layout, sizes the top area, tile rows and banner from
 * screen dimensions held on the application object, and wires each tile to a screen of its own. A
 * three-image banner pages without end through a pager whose positions map modulo three. A Handler
 * advances it every 3000 ms and keeps the shared currentItem position, which swipes update through
 * the page listener. Two POST requests run on start: one sets the sign-in icon, the other fills
 * the latest blood sugar card. A broadcast receiver then refreshes or hides that card on
 * "check_sugar" and "null_sugar".
 */
package cn.solvelia.tyjy.pub.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.BloodSugarEntity;
import cn.solvelia.tyjy.pub.ui.activity.AddBloodSugarActivity;
import cn.solvelia.tyjy.pub.ui.activity.ArticleActivity;
import cn.solvelia.tyjy.pub.ui.activity.ExerciseNewActivity;
import cn.solvelia.tyjy.pub.ui.activity.FriendCircleUrlActivity;
import cn.solvelia.tyjy.pub.ui.activity.IntelligentActivity;
import cn.solvelia.tyjy.pub.ui.activity.KnowledgeActivity;
import cn.solvelia.tyjy.pub.ui.activity.TodaySportActivity;
import cn.solvelia.tyjy.pub.ui.views.DecoratorViewPager;
import cn.solvelia.tyjy.pub.ui.widget.CustomArc;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面Fragment
 */
@SuppressLint("SimpleDateFormat")
public class FragmentMainNew extends Fragment {
	/**
	 * Created and registered for both actions in initView, and unregistered in onDestroy.
	 */
	private MyBroadcastReciver broadcastReciver;
	/* 页面统计 */
	private String mPageName = "FragmentMain1";
	/**
	 * Cached root view. onCreateView returns the same inflated tree on every call, and
	 * onDestroyView detaches it so a new container can take it.
	 */
	private View view;
	/**
	 * Set after the first initView so that later onActivityCreated calls do not rebuild views,
	 * register the receiver again or restart the carousel.
	 */
	private boolean isUpdate;
	private ImageView iv_blood;// 血糖
	private ImageView iv_bloodpress;// 血压
	private ImageView iv_insulin;// 胰岛素
	private ImageView iv_med;// 药物
	private ImageView iv_sport;// 今日运动
	private ImageView iv_walk;// 运动打卡
	private ImageView iv_baike;// 健康百科
	private ImageView iv_tomeature;// 智能测量
	private ImageView img_menu;
	private ImageView iv_sign;// 签到
	/**
	 * Today's date as yyyy-MM-dd. It is refreshed in every onResume and passed as the "strDate"
	 * extra to the record screens.
	 */
	private String strDate;
	private RelativeLayout rl_top;
	private LinearLayout ll_above,ll_bottom;
	private RelativeLayout rl_vpage;
	private LinearLayout page_ll;
	/**
	 * The three banner page views, reused for every pager position. The images list below holds
	 * one indicator dot per entry at the same index.
	 */
	private ArrayList<ImageView> viewList;
	private ImageView blood_add_iv;
	private CustomArc blood_progress;
	private LinearLayout blood_ll;
	private TextView blood_add_time, blood_add_num, blood_add_unit;
	private DecoratorViewPager view_banner;
	/**
	 * Holds the fragment only weakly, so queued delayed messages do not keep it alive. See
	 * handleMessage.
	 */
	private ImageHandler handler = new ImageHandler(new WeakReference<>(this));
	/**
	 * Absolute pager position rather than a banner index. The handler increments it and
	 * onPageSelected overwrites it after a swipe.
	 */
	private int currentItem = 0;
	private List<ImageView> images;
	private ImageView iv_include, iv_huan, iv_yuan;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates only once. Later calls reuse the cached tree together with all the views
		// initView found in it.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_main_new_2, container, false);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!isUpdate) {
			initView();
			Log.i("clock", "onActivityCreated....");
			isUpdate = true;
		}
	}

	/**
	 * Must run after the view exists, because it reads view and the Activity's MyApp. It sizes the
	 * layout, builds the carousel, binds the click listeners, registers the receiver and starts
	 * both requests.
	 */
	protected void initView() {
		MyApp myApp = (MyApp) getActivity().getApplication();
		rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
		ll_above = (LinearLayout) view.findViewById(R.id.ll_above);
		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
		// Top area gets 12/23 of the screen height, in integer maths: a height of 2300 gives
		// 2300*12/23 = 1200.
		params.height = myApp.highPixels * 12 / 23;
		rl_top.setLayoutParams(params);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_above.getLayoutParams();
		// Each tile row is a quarter of the screen width, for example 1080 / 4 = 270.
		layoutParams.height = myApp.widthPixels / 4;
		ll_above.setLayoutParams(layoutParams);
		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) ll_bottom.getLayoutParams();
		layoutParams2.height = myApp.widthPixels / 4;
		ll_bottom.setLayoutParams(layoutParams2);

		rl_vpage = (RelativeLayout) view.findViewById(R.id.rl_vpage);
		page_ll = (LinearLayout) view.findViewById(R.id.page_ll);
		view_banner = (DecoratorViewPager) view.findViewById(R.id.view_banner);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) rl_vpage.getLayoutParams();
		params2.width = myApp.widthPixels;
		// Keeps the banner at a 1242:300 aspect ratio. A width of 1080 gives 1080*300/1242 = 260
		// after integer division.
		params2.height = params2.width * 300 / 1242;
		rl_vpage.setLayoutParams(params2);
		view_banner.setOnPageChangeListener(new MyOnPageChangeListener());
		// Queues the first automatic page advance for MSG_DELAY (3000 ms) from now.
		handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
		viewList = new ArrayList<>();
		// The order here fixes the index that MyPagerAdapter's click switch uses: index 0 opens
		// the friend circle screen, and indexes 1 and 2 open articles.
		int[] bannerImageIds = { R.drawable.friend_circle_banner, R.drawable.banner_fragment_1, R.drawable.banner_fragment_2 };
		for (int i = 0; i < bannerImageIds.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			// A Glide failure is only printed. The ImageView is still added below, so the list
			// keeps three entries and stays aligned with the dots.
			try {
				Glide.with(getActivity())
				.load(bannerImageIds[i])
				.thumbnail(0.1f)
				.error(R.drawable.bg_default_img)
				.centerCrop()
				.crossFade()
				.into(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			viewList.add(imageView);

		}
		images = new ArrayList<ImageView>();
		for (int i = 0; i < bannerImageIds.length; i++) {
			ImageView iv = new ImageView(getActivity());
			// Indicator dots are 22x22 px with 12 px of left padding, all grey at first.
			iv.setPadding(12, 0, 0, 0);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setLayoutParams(new ViewGroup.LayoutParams(22, 22));
			iv.setImageResource(R.drawable.circle_grey);
			images.add(iv);
			page_ll.addView(iv);
		}
		// Page 0 is shown first, so its dot starts green.
		images.get(0).setImageResource(R.drawable.circle_green);
		view_banner.setAdapter(new MyPagerAdapter(getActivity(), viewList));
		// Starts at 3*100 = 300, which maps to index 0 (300 % 3). Being far from 0 leaves room to
		// swipe backwards in the endless pager.
		view_banner.setCurrentItem(viewList.size() * 100);
		handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
		iv_blood = (ImageView) view.findViewById(R.id.iv_blood);
		iv_bloodpress = (ImageView) view.findViewById(R.id.iv_bloodpress);
		iv_insulin = (ImageView) view.findViewById(R.id.iv_insulin);
		iv_med = (ImageView) view.findViewById(R.id.iv_med);
		iv_sport = (ImageView) view.findViewById(R.id.iv_sport);
		iv_walk = (ImageView) view.findViewById(R.id.iv_walk);
		iv_baike = (ImageView) view.findViewById(R.id.iv_baike);
		iv_tomeature = (ImageView) view.findViewById(R.id.iv_tomeature);
		iv_sign = (ImageView) view.findViewById(R.id.iv_sign);
		// All tiles share fmOnClickListener, which chooses the action by view id.
		iv_blood.setOnClickListener(fmOnClickListener);
		iv_bloodpress.setOnClickListener(fmOnClickListener);
		iv_insulin.setOnClickListener(fmOnClickListener);
		iv_med.setOnClickListener(fmOnClickListener);
		iv_sport.setOnClickListener(fmOnClickListener);
		iv_walk.setOnClickListener(fmOnClickListener);
		iv_baike.setOnClickListener(fmOnClickListener);
		iv_tomeature.setOnClickListener(fmOnClickListener);
		iv_sign.setOnClickListener(fmOnClickListener);
		img_menu = (ImageView) view.findViewById(R.id.img_menu);
		img_menu.setOnClickListener(fmOnClickListener);

		blood_add_iv = (ImageView) view.findViewById(R.id.blood_add_iv);
		blood_add_iv.setOnClickListener(fmOnClickListener);
		blood_progress = (CustomArc) view.findViewById(R.id.blood_progress);
		blood_ll = (LinearLayout) view.findViewById(R.id.blood_ll);
		blood_add_time = (TextView) view.findViewById(R.id.blood_add_time);
		blood_add_num = (TextView) view.findViewById(R.id.blood_add_num);
		blood_add_unit = (TextView) view.findViewById(R.id.blood_add_unit);
		iv_include = (ImageView) view.findViewById(R.id.iv_include);
		iv_huan = (ImageView) view.findViewById(R.id.iv_huan);
		iv_yuan = (ImageView) view.findViewById(R.id.iv_yuan);
		blood_ll.setOnClickListener(fmOnClickListener);
		// Runs asynchronously. The sign icon changes only when the response arrives.
		checkStatus();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("check_sugar");
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("null_sugar");
		broadcastReciver = new MyBroadcastReciver();
		// The same receiver instance is registered once for each single-action filter. The one
		// unregister call in onDestroy is meant to cover both.
		getActivity().registerReceiver(broadcastReciver, intentFilter);
		getActivity().registerReceiver(broadcastReciver, intentFilter1);
		try {
			Glide.with(getActivity())
			.load(R.drawable.img_homebg)
			.asBitmap()
			.thumbnail(0.5f)
			.error(R.drawable.img_homebg)
			.into(iv_include);

			Glide.with(getActivity())
			.load(R.drawable.img_homesecondyuan)
			.asBitmap()
			.thumbnail(0.5f)
			.error(R.drawable.img_homesecondyuan)
			.into(iv_huan);

			Glide.with(getActivity())
			.load(R.drawable.img_homefirestyuan)
			.asBitmap()
			.thumbnail(0.5f)
			.error(R.drawable.img_homefirestyuan)
			.into(iv_yuan);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Decides whether the blood sugar card or the add icon is shown, once the response
		// arrives.
		searchLatestDiabetesRecord();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		strDate = sdf.format(new Date());
		// Tiles disabled in onClick stay disabled until the fragment resumes, so tapping again
		// while the target screen opens does nothing.
		iv_blood.setEnabled(true);
		iv_bloodpress.setEnabled(true);
		iv_med.setEnabled(true);
		iv_insulin.setEnabled(true);
		blood_ll.setEnabled(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics page session opened by onPageStart in onResume.
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view must leave its old container before the next onCreateView returns it
		// into a new one.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops every queued message, carousel advances and progress updates alike, so none
		// reaches the fragment after destruction.
		handler.removeCallbacksAndMessages(null);
		if (broadcastReciver != null) {
			getActivity().unregisterReceiver(broadcastReciver);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Shared click handler for every tile, the menu icon and the blood sugar card, chosen by view
	 * id.
	 */
	View.OnClickListener fmOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.iv_med:// 药物
				MobclickAgent.onEvent(getActivity(), "Home_Function");
				// Starts MedFragment as the Intent target with today's date and disables the tile
				// until onResume.
				Intent it_med = new Intent(getActivity(), MedFragment.class);
				it_med.putExtra("strDate", strDate);
				startActivity(it_med);
				iv_med.setEnabled(false);
				break;
			case R.id.img_menu:// 左侧栏目
				MobclickAgent.onEvent(getActivity(), "Home_LeftMenu");
				// Opens nothing directly. It sends the "close_slidingMenu" broadcast action and
				// leaves the menu to whichever receiver handles it.
				Intent it_open = new Intent("close_slidingMenu");
				getActivity().sendBroadcast(it_open);
				break;
			case R.id.iv_tomeature:// 智能测量
				Intent it_intelligent = new Intent(getActivity(), IntelligentActivity.class);
				startActivity(it_intelligent);
				break;
			case R.id.iv_sign:// 签到
				// Sign-in is a network call, and the icon changes only on success.
				userSignIn();
				break;
			case R.id.iv_blood:// 血糖
				MobclickAgent.onEvent(getActivity(), "Home_Function");
				Intent it_blood = new Intent(getActivity(), BloodFragment.class);
				it_blood.putExtra("strDate", strDate);
				startActivity(it_blood);
				iv_blood.setEnabled(false);
				break;
			case R.id.iv_bloodpress:// 血压
				MobclickAgent.onEvent(getActivity(), "Home_Function");
				Intent it_bloodpress = new Intent(getActivity(), BloodPressFragment.class);
				it_bloodpress.putExtra("strDate", strDate);
				startActivity(it_bloodpress);
				iv_bloodpress.setEnabled(false);
				break;
			case R.id.iv_insulin:// 胰岛素
				MobclickAgent.onEvent(getActivity(), "Home_Function");
				Intent it_insulin = new Intent(getActivity(), InsulinFragment.class);
				it_insulin.putExtra("strDate", strDate);
				startActivity(it_insulin);
				iv_insulin.setEnabled(false);
				break;
			case R.id.iv_sport:// 今日运动
				MobclickAgent.onEvent(getActivity(), "Home_TaskList");
				Intent it_sport = new Intent(getActivity(), TodaySportActivity.class);
				startActivity(it_sport);
				break;
			case R.id.iv_walk:// 运动打卡
				MobclickAgent.onEvent(getActivity(), "Home_TaskList");
				Intent it_walk = new Intent(getActivity(), ExerciseNewActivity.class);
				startActivity(it_walk);
				break;
			case R.id.iv_baike:// 健康百科
				MobclickAgent.onEvent(getActivity(), "Home_TaskList");
				Intent it_baike = new Intent(getActivity(), KnowledgeActivity.class);
				startActivity(it_baike);
				break;
			// Shown only while there is no record. It opens the add screen with today's date.
			case R.id.blood_add_iv:
				Intent it = new Intent(getActivity(), AddBloodSugarActivity.class);
				it.putExtra("strDate", strDate);
				startActivity(it);
				break;
			// The filled card opens the same screen as the blood tile and disables itself until
			// onResume.
			case R.id.blood_ll:
				MobclickAgent.onEvent(getActivity(), "Home_Function");
				Intent it_blood_2 = new Intent(getActivity(), BloodFragment.class);
				it_blood_2.putExtra("strDate", strDate);
				startActivity(it_blood_2);
				blood_ll.setEnabled(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts the current uid and, on a successful state, parses "data" into a BloodSugarEntity. It
	 * then swaps the add icon for the card, colours it by status and fills the time label and
	 * value. The arc progress goes through the handler, and any exception while building the
	 * request is only printed.
	 */
	private void searchLatestDiabetesRecord() {
		try {
			Map<String, String> map = new HashMap<>();
			map.put("uid", String.valueOf(RongYunUtil.getCurrentLoginReponseEntity(getActivity()).getUserinfo().getUid()));
			HttpClientUtil.doPost(getActivity(), "https://health.example/interfaces/record/searchLatestDiabetesRecord", map, new HttpClientUtil.HttpCallBack() {

				@Override
				public void callBack(String result) {
					// A null result or a false state leaves the card as it was.
					if (result != null) {
						JSONObject json = JSONObject.parseObject(result);
						if (json.getBooleanValue("state")) {
							String regData = json.getString("data");
							BloodSugarEntity bloodSugarEntity = JSONObject.parseObject(regData, BloodSugarEntity.class);
							if (bloodSugarEntity != null) {
								blood_add_iv.setVisibility(View.GONE);
								blood_ll.setVisibility(View.VISIBLE);
								// Labels are picked by mark - 1, so mark 1 gives 早餐前 and mark 7
								// gives 睡前.
								ArrayList<String> list = new ArrayList<String>();
								list.add("早餐前");
								list.add("早餐后");
								list.add("午餐前");
								list.add("午餐后");
								list.add("晚餐前");
								list.add("晚餐后");
								list.add("睡前");
								// Progress is the reading as a percentage of 33. For example, 6.6
								// gives 100*6.6/33 = 20, and readings above 33 give more than 100.
								int progress = (int) (100f * bloodSugarEntity.getBgvalue() / 33f);
								String status = bloodSugarEntity.getStatus();
								// Status "1" colours the arc and all three texts green, "2" blue,
								// and any other value, null included, red.
								if ("1".equals(status)) {
									blood_progress.setuPaints(0xff3dc976);
									blood_add_time.setTextColor(0xff3dc976);
									blood_add_num.setTextColor(0xff3dc976);
									blood_add_unit.setTextColor(0xff3dc976);
								} else if ("2".equals(status)) {
									blood_progress.setuPaints(0xff4d8ee7);
									blood_add_time.setTextColor(0xff4d8ee7);
									blood_add_num.setTextColor(0xff4d8ee7);
									blood_add_unit.setTextColor(0xff4d8ee7);
								} else {
									blood_progress.setuPaints(0xfff94e3b);
									blood_add_time.setTextColor(0xfff94e3b);
									blood_add_num.setTextColor(0xfff94e3b);
									blood_add_unit.setTextColor(0xfff94e3b);
								}
								blood_add_time.setText(list.get(bloodSugarEntity.getMark() - 1));
								blood_add_num.setText(bloodSugarEntity.getBgvalue() + "");
								// Progress reaches the arc through MSG_PAGE_PROGRESS. Handling
								// that message also advances the banner one page and queues the
								// next advance.
								Message message = handler.obtainMessage();
								message.what = ImageHandler.MSG_PAGE_PROGRESS;
								message.arg1 = progress;
								handler.sendMessage(message);
							}
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查签到状态
	 */
	private void checkStatus() {
		Map<String, String> map = new HashMap<>();
		map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(getActivity()).getUserinfo().getUid()));
		// The request always sends type "5" together with the uid.
		map.put("type", "5");

		HttpClientUtil.doPost(getActivity(), "https://health.example/interfaces/score/checkStatus", map, new HttpClientUtil.HttpCallBack() {

			@Override
			public void callBack(String result) {
				if (result != null) {

					JSONObject jsonObject = JSONObject.parseObject(result);
					if (jsonObject.getBooleanValue("state")) {
						JSONObject jsonObject2 = JSONObject.parseObject(jsonObject.getString("data"));
						Log.i("info", jsonObject2.getString("status"));
						// Status "1" shows the signed icon and disables the button. Any other
						// status, or a false state, shows the sign icon.
						if (jsonObject2.getString("status").equals("1")) {
							iv_sign.setImageResource(R.drawable.signed);
							iv_sign.setEnabled(false);
						} else {
							iv_sign.setImageResource(R.drawable.sign);
						}
					} else {
						iv_sign.setImageResource(R.drawable.sign);
					}

				}
			}
		});
	}

	/**
	 * 签到
	 * 接口请求
	 */
	private void userSignIn() {// 签到

		try {
			Map<String, String> map = new HashMap<>();
			map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(getActivity()).getUserinfo().getUid()));

			// On a true state it shows the signed icon and a toast with the fixed "+10" text. The
			// button itself stays enabled.
			HttpClientUtil.doPost(getActivity(), "https://health.example/interfaces/user/userSignIn", map, new HttpClientUtil.HttpCallBack() {

				@Override
				public void callBack(String result) {
					if (result != null) {

						JSONObject jsonObject = JSONObject.parseObject(result);
						boolean state = jsonObject.getBooleanValue("state");
						if (state) {
							iv_sign.setImageResource(R.drawable.signed);
							Toast.makeText(getActivity(), "签到成功，+10积分", Toast.LENGTH_SHORT).show();
						}

					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * "check_sugar" shows the arc and fetches the record again. "null_sugar" restores the add icon
	 * and hides the card and arc.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("check_sugar")) {
				blood_progress.setVisibility(View.VISIBLE);
				searchLatestDiabetesRecord();
			}
			if (action.equals("null_sugar")) {
				blood_add_iv.setVisibility(View.VISIBLE);
				blood_ll.setVisibility(View.GONE);
				blood_progress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Endless banner adapter over a fixed list of views. Every position maps to one of those views
	 * modulo the list size.
	 */
	class MyPagerAdapter extends PagerAdapter {
		Context context;
		private ArrayList<ImageView> viewlist;

		public MyPagerAdapter(Context con, ArrayList<ImageView> viewlist) {
			this.context = con;
			this.viewlist = viewlist;
		}

		@Override
		public int getCount() {
			// Integer.MAX_VALUE pages make the pager, for practical purposes, endless in both
			// directions when started at 300.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Removes nothing here. Views are reused, and instantiateItem detaches each one from any
		 * old parent instead.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// For example, position 301 maps to 301 % 3 = 2, the third banner.
			int index = position % viewlist.size();

			ImageView view = viewlist.get(index);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// index is captured per page, and indexes 1 and 2 pass fixed "pid" strings to
					// ArticleActivity.
					switch (index) {
					case 0:
						Intent intent = new Intent(context, FriendCircleUrlActivity.class);
						context.startActivity(intent);
						break;
					case 1:
						Intent it = new Intent(context, ArticleActivity.class);
						it.putExtra("pid", "286");
						context.startActivity(it);
						break;
					case 2:
						Intent it_1 = new Intent(context, ArticleActivity.class);
						it_1.putExtra("pid", "307");
						context.startActivity(it_1);
						break;
					}
				}
			});
			// A reused ImageView may still be attached from an earlier position. ViewGroup.addView
			// throws if the child already has a parent, so it is removed first.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			container.addView(view);
			return view;
		}
	}

	/**
	 * Keeps the dots and currentItem in step with pages chosen by swipe or programmatically.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The next automatic advance continues from the page the user reached.
			currentItem = position;
			for (ImageView imageview : images) {
				imageview.setImageResource(R.drawable.circle_grey);
			}
			// Grey resets every dot, then one turns green, for example position 302 → dot 302 % 3
			// = 2.
			images.get(position % viewList.size()).setImageResource(R.drawable.circle_green);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Inner Handler on the creating thread that drives the carousel and applies blood sugar
	 * progress. Each advance queues the next one, forming a 3000 ms chain.
	 */
	private class ImageHandler extends Handler {

		/**
		 * 请求更新显示的View。
		 */
		protected static final int MSG_UPDATE_IMAGE = 1;
		/**
		 * 请求暂停轮播。
		 */
		protected static final int MSG_KEEP_SILENT = 2;
		/**
		 * 请求恢复轮播。
		 */
		protected static final int MSG_BREAK_SILENT = 3;
		/**
		 * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。 例如当前如果在第一页，本来准备播放的是第二页，而这时候用户滑动到了末页，
		 * 则应该播放的是第一页，如果继续按照原来的第二页播放，则导致混乱。
		 */
		protected static final int MSG_PAGE_CHANGED = 4;
		/**
		 * arg1 carries the arc progress computed in searchLatestDiabetesRecord.
		 */
		protected static final int MSG_PAGE_PROGRESS = 5;
		// 轮播间隔时间
		protected static final long MSG_DELAY = 3000;
		/**
		 * Weak link back to the fragment, checked on every message.
		 */
		private WeakReference<FragmentMainNew> weakReference;

		protected ImageHandler(WeakReference<FragmentMainNew> wk) {
			weakReference = wk;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null result means the fragment was collected, and the message is dropped.
			FragmentMainNew fragment = weakReference.get();
			if (fragment == null) {
				// Fragment已经回收，无需再处理UI了
				return;
			}
			// 检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
			if (fragment.handler.hasMessages(MSG_UPDATE_IMAGE)) {
				// Clears any queued advance before handling, so at most one delayed
				// MSG_UPDATE_IMAGE chain stays pending whichever message arrives.
				fragment.handler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				// Because ImageHandler is an inner class, currentItem here is the enclosing
				// fragment's field. The same field is also updated by onPageSelected.
				currentItem++;
				fragment.view_banner.setCurrentItem(currentItem);
				fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_KEEP_SILENT:
				// 只要不发送消息就暂停了
				break;
			case MSG_BREAK_SILENT:
				// Restarts the chain by queuing an advance after MSG_DELAY.
				fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				// 记录当前的页号，避免播放的时候页号错乱。
				currentItem = msg.arg1;
				break;
			case MSG_PAGE_PROGRESS:
				// Applies the arc progress, then advances and reschedules exactly like
				// MSG_UPDATE_IMAGE. It then reaches default, which only breaks.
				blood_progress.setProgress(msg.arg1);
				currentItem++;
				fragment.view_banner.setCurrentItem(currentItem);
				fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
			default:
				break;
			}
		}
	}
}
