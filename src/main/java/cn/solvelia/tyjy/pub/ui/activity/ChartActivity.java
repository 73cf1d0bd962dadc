/*
 * Shows a user's blood-sugar readings as a single line chart, either across the seven days ending
 * on a chosen date for one meal slot (week view) or across seven meal slots of one day (day view).
 * A date comes from the date button's calendar pager through a broadcast, is relayed to the UI
 * thread by myHandler, and triggers queryWeekBg or queryWeekDayBg. Each query posts to a web
 * service and parses the JSON with fastjson into BloodSugarEntity records. It then folds them into
 * the shared bgConvert array and calls initCharts, which builds a fresh LineChart02View. That view
 * reads bgConvert, isChange and the date button's text at construction. The chart therefore shows
 * whatever that state holds at the moment initCharts runs.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.BloodSugarEntity;
import cn.solvelia.tyjy.pub.ui.adapter.SpinnerListviewAdapter;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.DateDialog;
import cn.solvelia.tyjy.pub.ui.views.MyDialog2;
import cn.solvelia.tyjy.pub.ui.widget.DemoView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.CalendarUtils;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xclcharts.chart.CustomLineData;
import org.xclcharts.chart.LineChart;
import org.xclcharts.chart.LineData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;

/**
 * 显示周、日 血糖表
 */
public class ChartActivity extends FragmentActivity {

	/**
	 * Holds the one chart view that is currently shown. initCharts replaces it on every refresh,
	 * and mSelected indexes into it.
	 */
	private DemoView[] mCharts;

//	1.获取数据
	private List<BloodSugarEntity> bgList = null;

	private int[] bgMeals = null;
	// 血糖日期
	private ArrayList<String> bgDate = null;
	// 有效值
	public float[] bgValues = null;
	// 轨迹值
	public float[] bgVariable = null;
	/**
	 * The values the chart plots. In week view these are seven per-day readings for the chosen
	 * meal mark, with 0 for a day that has no record. In day view there is one reading per mark
	 * 1..7. Null means no usable data and gives a flat zero line. LineChart02View copies it in its
	 * constructor, so it must be set before initCharts is called.
	 */
	public double[] bgConvert = null;
	private int[] bgMealsDay = null;

//	选项
	private TextView chartSpinner;
	private View imgView;
	private ArrayList<String> list;// 数据源
	private SpinnerListviewAdapter adapter;
	private PopupWindow popupWindow;
	private LinearLayout layout;
	private ListView listView;
	private LinearLayout spinnerlayout;
	/**
	 * false selects week view and true selects day view. It decides which query the handler and
	 * date dialog run and which axis labels chartLabels builds.
	 */
	public boolean isChange;

	private int mSelected = 0;
	private LinearLayout ll_mealChart1;
	private LinearLayout ll_mealChart2;
	private LinearLayout ll_mealChart3;
	private LinearLayout ll_mealChart4;
	private LinearLayout ll_mealChart5;
	private LinearLayout ll_mealChart6;
	private LinearLayout ll_mealChart7;
	private LinearLayout ll_mealContent;
	private TextView mealChart1;
	private TextView mealChart2;
	private TextView mealChart3;
	private TextView mealChart4;
	private TextView mealChart5;
	private TextView mealChart6;
	private TextView mealChart7;
	/**
	 * The seven meal-tab highlight layouts in mark order 1..7. Each handler hides all of them and
	 * then shows exactly one to mark the current meal filter.
	 */
	private List<LinearLayout> listMeal;
	private TextView textweek;
	
//	2.对应界面设置
	
	// 日期控件
	private android.support.v4.view.ViewPager viewPager;
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	private LinearLayout ll_viewpager;
	private Button btn_close;
	private Button btn_date;
	private String month;
	// 折线视图
	private LinearLayout ll_line;
	// 时间
	private String strDate;
	
	/**
	 * Created during field initialisation on the main thread, so messages sent from
	 * CalendarDateReceiver are handled on the UI thread, where views may be touched. Message what
	 * 1 carries a "yyyy-MM-dd" date string in obj.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showLoadingView();
				strDate = (String) msg.obj;
				// A date change in week view always resets the meal filter to mark 1 and
				// highlights the first tab.
				if(!isChange){
					queryWeekBg(1,strDate);
					for (int i = 0; i < listMeal.size(); i++) {
						listMeal.get(i).setVisibility(View.INVISIBLE);
					}
					ll_mealChart1.setVisibility(View.VISIBLE);
				}else{
					queryWeekDayBg(strDate);
				}
				
				// The button text becomes the date that later meal-tab clicks, view switches and
				// chart labels read back.
				btn_date.setText(strDate);
				BaseActivity.log.d(btn_date.getText());
				closeCalendar();
				break;
			}
		};
	};
	
	/**
	 * The order matters. The receiver is registered first so pager dates can arrive, initViews
	 * puts strDate on the button before the chart is built, and only then does the first week
	 * query run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_chart);
		// Must be a "yyyy-MM-dd" string. chartLabels and getNowTime split it on "-" and parse
		// three integers, so a missing or differently shaped extra makes that parsing throw while
		// the chart is first built.
		strDate = getIntent().getStringExtra("strDate");
		// Paired with the unregisterReceiver call in onDestroy.
		initBroadcast();
		initViews();
		// The first load is week view with meal mark 1, matching the tab that initViews leaves
		// highlighted.
		queryWeekBg(1,strDate);
	}
	
	@Override  
    protected void onPause() {  
          super.onPause();  
          // Umeng session tracking needs onPause and onResume calls in pairs, each after the
          // matching super call.
          MobclickAgent.onPause(this);  
    }  
      
    @Override  
    protected void onResume() {  
          super.onResume();  
          MobclickAgent.onResume(this);  
    }  
	
	private void initViews() {
		ll_line = (LinearLayout) findViewById(R.id.ll_lineAchart);
		ll_mealContent = (LinearLayout) findViewById(R.id.ll_mealContent);
		textweek = (TextView) findViewById(R.id.tv_textweek);
		// 选项
		chartSpinner = (TextView) findViewById(R.id.tv_chart);
		imgView = (View) findViewById(R.id.img_arrow);
		// 数据源
		list = new ArrayList<String>();
		// The view names are matched by string equality in showWindow's item listener, and their
		// order here is the position in the dropdown.
		list.add("周视图");
		list.add("日视图");
		adapter = new SpinnerListviewAdapter(this, list);
		chartSpinner.setText(adapter.getItem(0));
		spinnerlayout = (LinearLayout) findViewById(R.id.ll_week);
		imgView.setOnClickListener(bOnClickListener);
		spinnerlayout.setOnClickListener(bOnClickListener);
		// 餐次
		listMeal = new ArrayList<LinearLayout>();
		View view = findViewById(R.id.img_backAdd);
		view.setOnClickListener(bOnClickListener);
		btn_date = (Button) findViewById(R.id.btn_date);
		btn_date.setText(strDate);
		btn_date.setOnClickListener(bOnClickListener);
		// 日期
		initViewPager();
		/**
		 * 餐次
		 */
		ll_mealChart1 = (LinearLayout) findViewById(R.id.ll_mealChart1);
		ll_mealChart2 = (LinearLayout) findViewById(R.id.ll_mealChart2);
		ll_mealChart3 = (LinearLayout) findViewById(R.id.ll_mealChart3);
		ll_mealChart4 = (LinearLayout) findViewById(R.id.ll_mealChart4);
		ll_mealChart5 = (LinearLayout) findViewById(R.id.ll_mealChart5);
		ll_mealChart6 = (LinearLayout) findViewById(R.id.ll_mealChart6);
		ll_mealChart7 = (LinearLayout) findViewById(R.id.ll_mealChart7);
		mealChart1 = (TextView) findViewById(R.id.tv_mealChart1);
		mealChart2 = (TextView) findViewById(R.id.tv_mealChart2);
		mealChart3 = (TextView) findViewById(R.id.tv_mealChart3);
		mealChart4 = (TextView) findViewById(R.id.tv_mealChart4);
		mealChart5 = (TextView) findViewById(R.id.tv_mealChart5);
		mealChart6 = (TextView) findViewById(R.id.tv_mealChart6);
		mealChart7 = (TextView) findViewById(R.id.tv_mealChart7);
		mealChart1.setOnClickListener(bOnClickListener);
		mealChart2.setOnClickListener(bOnClickListener);
		mealChart3.setOnClickListener(bOnClickListener);
		mealChart4.setOnClickListener(bOnClickListener);
		mealChart5.setOnClickListener(bOnClickListener);
		mealChart6.setOnClickListener(bOnClickListener);
		mealChart7.setOnClickListener(bOnClickListener);
		listMeal.add(ll_mealChart1);
		listMeal.add(ll_mealChart2);
		listMeal.add(ll_mealChart3);
		listMeal.add(ll_mealChart4);
		listMeal.add(ll_mealChart5);
		listMeal.add(ll_mealChart6);
		listMeal.add(ll_mealChart7);

		// Tab 1 starts highlighted because onCreate's first query uses mark 1.
		listMeal.get(0).setVisibility(View.VISIBLE);
		// 折线图
		initCharts();
	}

	/**
	 * Sets up the swipeable calendar panel and its show and hide animations. The panel starts on
	 * CalendarUtils.CURRENT_PAGE.
	 */
	public void initViewPager() {
		btn_close = (Button) findViewById(R.id.btn_close);
		viewPager = (android.support.v4.view.ViewPager) findViewById(R.id.viewpager);
		ll_viewpager = (LinearLayout) findViewById(R.id.ll_viewpager);
		ScreenSlidePagerAdapter screenSlidePagerAdapter = new ScreenSlidePagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(screenSlidePagerAdapter);

		viewPager.setCurrentItem(CalendarUtils.CURRENT_PAGE);

		month = Calendar.getInstance().get(Calendar.YEAR)
				+ "-"
				+ CalendarUtils.LeftPad_Tow_Zero(Calendar.getInstance().get(
						Calendar.MONTH) + 1);
		int mDay = Calendar.getInstance().get(Calendar.DATE);
		btn_date.setText(strDate);
		// Swiping only rewrites the button text with the selected page's date. No query runs here;
		// data is reloaded when the date broadcast arrives or a tab or view is picked.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				Calendar uCalendar = CalendarUtils.getSelectCalendar(position);
				month = uCalendar.get(Calendar.YEAR) + "-"
						+ CalendarUtils.LeftPad_Tow_Zero(uCalendar.get(Calendar.MONTH) + 1);
				int mDay = uCalendar.get(Calendar.DATE);
				// The day is zero-padded, so year 2015, month 8 and day 5 become "2015-08-05". The
				// month is padded by CalendarUtils.LeftPad_Tow_Zero.
				btn_date.setText(new StringBuilder(String.valueOf(month))
						.append("-")
						.append(mDay > 9 ? mDay : ("0" + mDay)).toString());
			}
		});
		// All four offsets are 0, so both animations run for 500 ms without moving the panel.
		mShowAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		mShowAction.setDuration(500);

		mHiddenAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		mHiddenAction.setDuration(500);

		btn_close.setOnClickListener(bOnClickListener);

	}

	/**
	 * Rebuilds the chart from the current shared state. Old views are removed, and a new
	 * LineChart02View is created so that its constructor reads the latest bgConvert, isChange and
	 * button date.
	 */
	private void initCharts() {
		// 清除
		ll_line.removeAllViews();

		mCharts = new DemoView[] { new LineChart02View(this) };

		// 获取分辨率
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Full screen width and 60% of the height. On a 1080x1920 display that gives 1080x1152 px,
		// centred in the parent.
		int scrWidth = (int) (dm.widthPixels * 1.0);
		int scrHeight = (int) (dm.heightPixels * 0.6);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				scrWidth, scrHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		ll_line.addView(mCharts[mSelected], layoutParams);
	}

	/**
	 * An XCL-Charts line chart view that takes its labels and data from the enclosing activity
	 * when constructed. A background thread then reveals the series on the UI thread.
	 */
	class LineChart02View extends DemoView implements Runnable {

		private String TAG = "LineChart02View";
		private LineChart chart = new LineChart();
		private LinkedList<String> labels = new LinkedList<String>();
		private LinkedList<LineData> chartData = new LinkedList<LineData>();
		private List<CustomLineData> mCustomLineDataset = new LinkedList<CustomLineData>();

		public LineChart02View(Context context) {
			super(context);
			initView();
		}

		public LineChart02View(Context context, AttributeSet attrs) {
			super(context, attrs);
			initView();
		}

		public LineChart02View(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initView();
		}

		/**
		 * Labels and data are filled before chartRender because chartRender binds the labels list
		 * to the chart. The thread only starts once the data exists to animate.
		 */
		private void initView() {
			chartLabels();
			chartDataSet();
			chartRender();

			new Thread(this).start();
		}

		// 所占区域图面积
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// 图所占范围大小
			chart.setChartRange(w, h);
		}

		private void chartRender() {
			try {
				// 设置绘图区默认缩进px值,留置空间显示Axis,Axis
				// Title及刻度值等
				int[] ltrb = getBarLnDefaultSpadding();
				// Left padding is a fixed 30 dp, and the other three sides use the defaults from
				// getBarLnDefaultSpadding.
				chart.setPadding(DensityUtil.dip2px(getContext(), 30), ltrb[1],
						ltrb[2], ltrb[3]);

				chart.setCategories(labels);
				chart.setDesireLines(mCustomLineDataset);

				// The value axis runs from 0 up to 30 in steps of 1, with a detailed tick every 5
				// steps.
				chart.getDataAxis().setAxisMax(30);
				chart.getDataAxis().setAxisSteps(1);
				chart.getDataAxis().setDetailModeSteps(5);
				// 取消缩放功能
				chart.disableScale();
				// 取消移动
				chart.disablePanMode();
				// 数值轴自定义格式标签

				chart.getDataAxis().setLabelFormatter(
						new IFormatterTextCallBack() {
							@Override
							public String textFormatter(String value) {
								// Axis labels drop decimals, so "12.0" is shown as "12".
								Double tmp = Double.parseDouble(value);
								DecimalFormat df = new DecimalFormat("#0");
								return df.format(tmp).toString();
							}
						});
				// 数据源数据格式化
				chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {

					@Override
					public String doubleFormatter(Double value) {
						// Point labels keep one decimal, so 5.64 is shown as "5.6".
						DecimalFormat df = new DecimalFormat("#0.0");
						return df.format(value).toString();
					}
				});
				chart.setLineAxisIntersectVisible(false);
				chart.setAxesClosed(false);
				chart.getClipExt().setExtRight(150);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}

		/**
		 * Builds the single plotted series. A 0 is always placed first to line up with the first
		 * axis label ("0" or blank), followed by bgConvert.
		 */
		private void chartDataSet() {
			// 第一条线
			LinkedList<Double> dataSeries2 = new LinkedList<Double>();

			dataSeries2.add(0d);
			if (bgConvert != null) {
				// A trailing 0 is appended unless bgConvert already has 8 entries. Seven readings
				// a..g become the 9 points [0,a,b,c,d,e,f,g,0].
				if (bgConvert.length==8) {
					for (int i = 0; i < bgConvert.length; i++) {
						dataSeries2.add(bgConvert[i]);
					}
				}else{
					for (int i = 0; i < bgConvert.length; i++) {
						dataSeries2.add(bgConvert[i]);
					}
					dataSeries2.add(0d);
				}

			} else {
				// With no data the series is nine zeros: the leading 0 plus eight more.
				for (int i = 0; i < 8; i++) {
					dataSeries2.add(0d);
				}

			}

			String title2 = "";
			LineData lineData2 = new LineData(title2, dataSeries2,
					Color.rgb(75, 166, 51));
			lineData2.setDotStyle(XEnum.DotStyle.DOT);
			lineData2.getDotLabelPaint().setColor(Color.rgb(234, 142, 43));
			// 折线上的标注
			lineData2.setLabelVisible(true);
			// 标签边框去掉
			lineData2.getPlotLabel().hideBox();

			chartData.add(lineData2);
		}

		/**
		 * Builds the eight category labels: a leading slot, then seven days or seven meal slots
		 * depending on isChange.
		 */
		private void chartLabels() {
			// 清空
			labels.clear();
			BaseActivity.log.d("----isChange-----"+isChange);
			BaseActivity.log.d("----btn_date.getText().toString()-----"+btn_date.getText().toString());
			if (!isChange) {
				BaseActivity.log.d("----周视图-----");
				ll_line.removeAllViews();
				// For a button date of 2015-08-31 the labels are "0","25","26",...,"31", which are
				// the day-of-month numbers getNowTime returns.
				int[] nowTime = getNowTime(btn_date.getText().toString());
				for (int i = 0; i < 8; i++) {
					if (i == 0) {
						labels.add("0");
					} else {
						labels.add(nowTime[i - 1] + "");
					}
				}
			} else {
				BaseActivity.log.d("----日视图---没走---");
				ll_line.removeAllViews();
				// The blank first label sits under the series' leading zero point.
				labels.add("");
				labels.add("早餐前");
				labels.add("早餐后2");
				labels.add("午餐前");
				labels.add("午餐后2");
				labels.add("晚餐前");
				labels.add("晚餐后2");
				labels.add("睡前");
			}

		}

		@Override
		public void render(Canvas canvas) {
			try {
				chart.render(canvas);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}

		@Override
		public List<XChart> bindChart() {
			// 综合图表时的使用
			List<XChart> lst = new ArrayList<XChart>();
			lst.add(chart);
			return lst;
		}

		// 线程动画效果
		@Override
		public void run() {
			try {
				chartAnimation();
			} catch (Exception e) {
				Thread.currentThread().interrupt();
			}
		}

		/**
		 * Each step sleeps 150 ms and then posts the first i+1 series to the UI thread, because
		 * the chart and invalidate belong to the view thread. The last step also turns on the
		 * value axis and its labels. With the single series built here there is exactly one step,
		 * 150 ms after construction.
		 */
		private void chartAnimation() {
			try {
				int count = chartData.size();
				// 逐渐增加点动画时间间隔(毫秒ms)
				for (int i = 0; i < count; i++) {
					Thread.sleep(150);
					final LinkedList<LineData> animationData = new LinkedList<LineData>();
					for (int j = 0; j <= i; j++) {
						animationData.add(chartData.get(j));
					}
					final boolean last = (i == count - 1);
					post(new Runnable() {
						@Override
						public void run() {
							chart.setDataSource(animationData);

							if (last) {
								chart.getDataAxis().show();
								chart.getDataAxis().showAxisLabels();
							}
							invalidate();
						}
					});
				}
			} catch (Exception e) {
				Thread.currentThread().interrupt();
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);

			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (chart.getDyLineVisible()) {
					// On finger-up, the chart's dynamic line is moved to the touch point if it is
					// enabled, and the view is redrawn only if the line reports a change.
					chart.getDyLine().setCurrentXY(event.getX(), event.getY());
					if (chart.getDyLine().isInvalidate()) {
						invalidate();
					}
				}

			}
			// Returning true consumes every touch event, so parents never receive them.
			return true;
		}
	}

	/**
	 * 获取按钮的点击
	 */
	View.OnClickListener bOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.img_backAdd:
				finish();
				break;
			case R.id.ll_week:
				showWindow(view);
				break;
			case R.id.btn_close:
				closeCalendar();
				break;
			case R.id.btn_date:
				// Toggles the calendar panel. GONE is used instead of INVISIBLE so the panel
				// releases its space.
				if (ll_viewpager.getVisibility() == View.VISIBLE) {
					ll_viewpager.startAnimation(mHiddenAction);
					ll_viewpager.setVisibility(View.GONE);
				} else {
					ll_viewpager.startAnimation(mShowAction);
					ll_viewpager.setVisibility(View.VISIBLE);
				}
				break;
			// Each meal tab N clears the chart, highlights tab N and queries week data for mark N
			// at the button's date. The chart reappears only when that query's callback calls
			// initCharts.
			case R.id.tv_mealChart1:
				ll_line.removeAllViews();
				for (int i = 0; i < listMeal.size(); i++) {
					listMeal.get(i).setVisibility(View.INVISIBLE);
				}
				ll_mealChart1.setVisibility(View.VISIBLE);
				queryWeekBg(1,btn_date.getText().toString());
				break;
			case R.id.tv_mealChart2:
				ll_line.removeAllViews();
				for (int i = 0; i < listMeal.size(); i++) {
					listMeal.get(i).setVisibility(View.INVISIBLE);
				}
				ll_mealChart2.setVisibility(View.VISIBLE);
				queryWeekBg(2,btn_date.getText().toString());
				break;
			case R.id.tv_mealChart3:
				ll_line.removeAllViews();
				for (int i = 0; i < listMeal.size(); i++) {
					listMeal.get(i).setVisibility(View.INVISIBLE);
				}
				ll_mealChart3.setVisibility(View.VISIBLE);
				queryWeekBg(3, btn_date.getText().toString());
				break;
			case R.id.tv_mealChart4:
				ll_line.removeAllViews();
				for (int i = 0; i < listMeal.size(); i++) {
					listMeal.get(i).setVisibility(View.INVISIBLE);
				}
				ll_mealChart4.setVisibility(View.VISIBLE);
				queryWeekBg(4, btn_date.getText().toString());
				break;
			case R.id.tv_mealChart5:
				ll_line.removeAllViews();
				for (int i = 0; i < listMeal.size(); i++) {
					listMeal.get(i).setVisibility(View.INVISIBLE);
				}
				ll_mealChart5.setVisibility(View.VISIBLE);
				queryWeekBg(5, btn_date.getText().toString());
				break;
			case R.id.tv_mealChart6:
				ll_line.removeAllViews();
				for (int i = 0; i < listMeal.size(); i++) {
					listMeal.get(i).setVisibility(View.INVISIBLE);
				}
				ll_mealChart6.setVisibility(View.VISIBLE);
				queryWeekBg(6, btn_date.getText().toString());
				break;
			case R.id.tv_mealChart7:
				ll_line.removeAllViews();
				for (int i = 0; i < listMeal.size(); i++) {
					listMeal.get(i).setVisibility(View.INVISIBLE);
				}
				ll_mealChart7.setVisibility(View.VISIBLE);
				queryWeekBg(7, btn_date.getText().toString());
				break;
			}
		}
	};

	/**
	 * 查询每周的血糖(根据日期)
	 */
	private void queryWeekBg(final int mark, String date) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(
				this).getUserinfo().getUid()));
		// The server expects a full timestamp, so "2015-08-31" is sent as "2015-08-31 00:00:00".
		map.put("recorddate", date + " 00:00:00");
		BaseActivity.log.d(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo()
				.getUid());
		BaseActivity.log.d(date + " 00:00:00");
		HttpClientUtil.doPost(this,
				"https://api.glucose.example/interfaces/record/getDiabetesRecordByWeek", map,
				new HttpClientUtil.HttpCallBack() {

					@Override
					public void callBack(String result) {
						// If there is no response, or the state is false, a toast is shown and the
						// chart and bgConvert keep their previous contents. Either way the loading
						// dialog is dismissed at the end.
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state") == true) {
								String regData = json.getString("data");
								BaseActivity.log.d("查询一周血糖"+regData);
								JSONObject json1 = JSONObject
										.parseObject(regData);
								String regList = json1
										.getString("diabetesRecord");
								//1.获取数据
								bgList = JSON.parseArray(regList,BloodSugarEntity.class);
								if (bgList!=null&&bgList.size()>0) {
									// 1.填入实体数据
								    bgMeals = new int[bgList.size()];
									// 血糖日期
									bgDate = new ArrayList<String>();
									// 有效值
								    bgValues = new float[bgList.size()];
									
//									查询周视图数据
								    List<BloodSugarEntity> bgListNew = new ArrayList<BloodSugarEntity>();
										// Keeps only the records for the requested meal mark. If
										// none match, the chart is rebuilt with the null-data zero
										// line.
										for (int i = 0; i < bgList.size(); i++) {
											if (mark ==bgList.get(i).getMark()) {
												bgListNew.add(bgList.get(i));
											}
										}
										BaseActivity.log.d("查询周视图..."+bgListNew.size());
									// 获取日期数字 7天
									int[] timeX = getNowTime(btn_date.getText().toString());
									BaseActivity.log.d("查询周视图..."+timeX.length);
									// 填补数据
								  ArrayList<Float> arrayListValue = null;
									if (bgListNew.size() > 0) {
										arrayListValue = new ArrayList<Float>();
										// Builds exactly one value per target day. For each day,
										// the first filtered record on that day supplies its
										// value; otherwise a 0 is added after the last record is
										// checked. Days 25..31 with records only on the 27th (6.1)
										// and the 30th (7.4) give [0,0,6.1,0,0,7.4,0].
										for (int i = 0; i < timeX.length; i++) {
											for (int j = 0; j < bgListNew.size(); j++) {
												Long lDate = bgListNew.get(j).getRecorddate();
												Date date = new Date(lDate);
												// Only the day of month is compared, so a record is
												// matched by its "dd" in the device's time zone and
												// not by its month.
												SimpleDateFormat format = new SimpleDateFormat("dd");
												int mealDate =  Integer.parseInt(format.format((date)));
												if (mealDate==timeX[i]) {
												    BaseActivity.log.d("日期----..!!!!.."+ mealDate);
												    arrayListValue.add(bgListNew.get(j).getBgvalue());
													break;
												}else if (j==bgListNew.size()-1&&mealDate!=timeX[i]){
													arrayListValue.add(0f);
												}
											}
										}
										BaseActivity.log.d("日期----..!!!!.."+ arrayListValue);
									}
									if (arrayListValue!=null) {
										bgConvert = new double[arrayListValue.size()];
										// 把List中的数据转换成double类型的数字，存入数组中
										for (int i = 0; i < arrayListValue.size(); i++) {
											// Going through the float's decimal string keeps the
											// printed value. 5.6f becomes exactly 5.6 rather than
											// 5.599999904632568, so point labels show the reading
											// as entered.
											BigDecimal bd = new BigDecimal(String.valueOf(arrayListValue.get(i)));
											bgConvert[i] = bd
													.doubleValue();
										}
									}else{
										bgConvert = null;
									}
								}else{
									bgConvert = null;
								}
								// Rebuilds the chart for both the data case and the null case so
								// that it reflects the new bgConvert.
								initCharts();
							} else {
								NormalUtil.showToast(ChartActivity.this,
										json.getString("msg"));
							}
						} else {
							NormalUtil.showToast(ChartActivity.this,
									R.string.doclist_error);
						}

						dismissLoadingView();
					}
				});

	}


	/**
	 * 选择日期
	 */
	public void getDate() {

		// 获取Dialog布局
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The picker starts from the button's "yyyy-MM-dd" text, giving year, month and day at
		// indexes 0..2.
		int[] date = getYMDArray(btn_date.getText().toString(), "-");
		// 设置priorityDialog
		DateDialog dateDiolog = new DateDialog(this,
				new DateDialog.PriorityListener() {
					@Override
					public void refreshPriorityUI(String year, String month,
							String day) {
						btn_date.setText(new StringBuilder(String.valueOf(year))
								.append("-").append(month).append("-").append(day));
						 if (!isChange) {
								queryWeekBg(1,  new StringBuilder(String
										.valueOf(year)).append("-").append(month)
										.append("-").append(day).toString());
								for (int i = 0; i < listMeal.size(); i++) {
									listMeal.get(i).setVisibility(View.INVISIBLE);
								}
								ll_mealChart1.setVisibility(View.VISIBLE);
								
						} else {
								
								queryWeekDayBg(new StringBuilder(String.valueOf(year))
										.append("-").append(month).append("-").append(day).toString());
							
						}
					}
				}, date[0], date[1], date[2], width, height, "选择日期");

		Window window = dateDiolog.getWindow();

		window.setGravity(Gravity.BOTTOM);

		window.setWindowAnimations(R.style.dialogstyle);

		dateDiolog.setCancelable(true);

		dateDiolog.show();

	}

	/**
	 * Splits the text and parses each part into a fixed 5-slot array, with unused slots left at 0.
	 * "2015-08-31" with "-" gives [2015,8,31,0,0]. Empty or null input returns all zeros, more
	 * than five parts overflows the array, and a non-numeric part throws NumberFormatException.
	 */
	public static int[] getYMDArray(String datetime, String splite) {
		int[] date = new int[5];
		if (datetime != null && datetime.length() > 0) {
			String[] dates = datetime.split(splite);
			int position = 0;
			for (String temp : dates) {
				date[position] = Integer.valueOf(temp);
				position++;
			}
			return date;
		}
		return date;
	}

	
	/**
	 * 日期转化格式 输入格式为2015-08-31 转化为 dd
	 * 
	 * @param dateEnd 所选日期，返回截至该日的7天
	 */
	@SuppressLint("SimpleDateFormat")
	private int[] getNowTime(String dateEnd) {

		String[] dateSearch = dateEnd.split("-");
		Calendar nowCalendar = Calendar.getInstance();

		// 设置初始日期
		nowCalendar.set(Calendar.YEAR, Integer.parseInt(dateSearch[0]));
		BaseActivity.log.d(dateSearch[0]);
		nowCalendar.set(Calendar.MONTH, Integer.parseInt(dateSearch[1]) - 1);
		BaseActivity.log.d(dateSearch[1]);
		nowCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateSearch[2]));
		BaseActivity.log.d(dateSearch[2]);

		int[] dateX = new int[7];
		// Moves back six days through DAY_OF_YEAR. The Calendar is lenient by default, so going
		// past day 1 rolls into the previous year.
		nowCalendar.set(Calendar.DAY_OF_YEAR,
				nowCalendar.get(Calendar.DAY_OF_YEAR) - 6);
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd");

		dateX[0] = Integer.parseInt(dateFormat.format(new Date(nowCalendar
				.getTimeInMillis())));
		for (int i = 1; i < 7; i++) {
			nowCalendar.set(Calendar.DAY_OF_YEAR,
					nowCalendar.get(Calendar.DAY_OF_YEAR) + 1);
			SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd");

			dateX[i] = Integer.parseInt(dateFormat2.format(new Date(
					nowCalendar.getTimeInMillis())));
			BaseActivity.log.d(dateX[i]);
		}
		return dateX;
	}

	/**
	 * Shows the week/day view chooser as a dropdown under the tapped row. A new PopupWindow is
	 * built on each tap and discarded after a choice.
	 */
	public void showWindow(View v) {
		// 一个弹出式的窗口，它可以悬浮在当前activity的任何UI之上
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.myspinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);

		// 这里的参数v代表一个锚，将来设置相对位置时需要用到
		popupWindow = new PopupWindow(v);
		// 窗口大小
		popupWindow.setWidth(spinnerlayout.getWidth());
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

		// 背景色
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 点击外面的时候执行dismiss
		popupWindow.setOutsideTouchable(true);

		popupWindow.setFocusable(true);

		popupWindow.setContentView(layout);
		// 设置好参数之后再show
		// 设置sharedPopWindow在哪个控件下面显示
		popupWindow.showAsDropDown(v, -spinnerlayout.getWidth() / 12, 0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				chartSpinner.setText(list.get(position));
				// 周视图
				if (("周视图").equals(list.get(position))) {
					isChange = false;
					for (int i = 0; i < listMeal.size(); i++) {
						listMeal.get(i).setVisibility(View.INVISIBLE);
					}
					listMeal.get(0).setVisibility(View.VISIBLE);
					queryWeekBg(1,btn_date.getText().toString());
					textweek.setVisibility(View.VISIBLE);
					ll_mealContent.setVisibility(View.VISIBLE);

					// 日视图
				} else if (("日视图").equals(list.get(position))) {
					isChange = true;
					queryWeekDayBg( btn_date.getText().toString());
					textweek.setVisibility(View.INVISIBLE);
					ll_mealContent.setVisibility(View.GONE);
				}

				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * 查询日血糖
	 */
	private void queryWeekDayBg( String strDate) {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(
				this).getUserinfo().getUid()));
		map.put("recorddate", strDate + " 00:00:00");

		HttpClientUtil.doPost(this,
				"https://api.glucose.example/interfaces/record/getDiabetesRecordByDate", map,
				new HttpClientUtil.HttpCallBack() {

					@Override
					public void callBack(String result) {

						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state") == true) {
								String regData = json.getString("data");
								BaseActivity.log.d("查询日视图"+regData);
								JSONObject json1 = JSONObject
										.parseObject(regData);
								String regList = json1
										.getString("diabetesRecord");
								//1.获取数据
								bgList = JSON.parseArray(regList,BloodSugarEntity.class);
								if (bgList!=null&&bgList.size()>0) {
									//2.填入实体数据
								  ArrayList<Float> arrayListValue = new ArrayList<Float>();
									
									// For each mark in order, the first record with that mark
									// supplies the value and is removed, so no record is used
									// twice. If no record has the mark, 0 is added after the last
									// record is checked. Records for marks 1 (5.2) and 3 (8.0)
									// give [5.2,0,8.0,0,0,0,0].
									int [] marks = {1,2,3,4,5,6,7};
									for (int i = 0; i < marks.length; i++) {
										for (int j = 0; j < bgList.size(); j++) {
											if (marks[i] ==bgList.get(j).getMark()) {
												BaseActivity.log.d("查询日视图..."+marks[i]);
												BaseActivity.log.d("查询日视图..."+bgList.get(j).getMark());
												arrayListValue.add(bgList.get(j).getBgvalue());
												bgList.remove(j);
												break;
											}else if (j==bgList.size()-1&&marks[i]!=bgList.get(j).getMark()){
												BaseActivity.log.d("查询日视图...!!!!"+marks[i]);
												arrayListValue.add(0f);
											}
										}
									}
									if (arrayListValue!=null) {
										bgConvert = new double[arrayListValue.size()];
										// 把List中的数据转换成double类型的数字，存入数组中
										for (int i = 0; i < arrayListValue.size(); i++) {
											BigDecimal bd = new BigDecimal(String.valueOf(arrayListValue.get(i)));
											bgConvert[i] = bd
													.doubleValue();
										}
										BaseActivity.log.d("查询日视图...!!!!"+bgConvert.toString());
									}else{
										bgConvert = null;
									}
								}else{
									bgConvert = null;
								}
								initCharts();
							} else {
								NormalUtil.showToast(ChartActivity.this,
										json.getString("msg"));
							}
						} else {
							NormalUtil.showToast(ChartActivity.this,
									R.string.doclist_error);
						}

						dismissLoadingView();
					}
				});
	}

	private MyDialog2 mProgressDialog;

	/**
	 * Posts to the main looper so it can be called from any thread. It creates and shows a dialog
	 * only if none exists, so repeated calls leave a single dialog.
	 */
	public void showLoadingView() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog == null) {
					mProgressDialog = new MyDialog2(ChartActivity.this,
							R.style.dialog2);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.show();
				}
			}
		});
	}

	/**
	 * Clearing the field lets the next showLoadingView create a new dialog.
	 */
	public void dismissLoadingView() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	private CalendarDateReceiver mCalendarDateReceiver; // 广播接收者

	/**
	 * The calendar pager offers 1000 pages and builds each page's CalendarFragment by position
	 * through the fragment state adapter.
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
	 * 接收当前时期
	 */
	class CalendarDateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast must carry a "date" extra in "yyyy-MM-dd" form, which the handler puts
			// on the date button.
			String strDate = intent.getExtras().getString("date");
			Message msg = myHandler.obtainMessage();
			msg.what = 1;
			msg.obj = strDate;
			msg.sendToTarget();
		}

	}

	/**
	 * Registers for the calendar's date broadcast. The action string must match the one the sender
	 * uses, and the receiver stays registered until onDestroy.
	 */
	private void initBroadcast() {
		// 创建广播接受者对象
		mCalendarDateReceiver = new CalendarDateReceiver();
		// 创建intentFilter对象
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("tyjy.broadcast.CALENDAR_DATE");
		// 注册广播
		registerReceiver(mCalendarDateReceiver, intentFilter);
	}

	/**
	 * Hides the calendar panel only when it is showing, so the hide animation never runs on a
	 * panel that is already gone.
	 */
	private void closeCalendar() {
		if (ll_viewpager.getVisibility() == View.VISIBLE) {
			ll_viewpager.startAnimation(mHiddenAction);
			ll_viewpager.setVisibility(View.GONE);
		}
	}

	/**
	 * Unregisters the receiver that onCreate registered, before the activity is torn down.
	 */
	@Override
	public void onDestroy() {
		// 解除注册
		unregisterReceiver(mCalendarDateReceiver);
		super.onDestroy();
	}
}
