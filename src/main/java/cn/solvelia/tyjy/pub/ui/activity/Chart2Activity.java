/*
 * Shows a line chart of a user's blood-sugar readings, either for one meal across the seven days
 * ending on a chosen date or for every meal on that single date. The date comes from the launching
 * Intent and then lives as the text of btn_date, which every later query reads; isChange holds the
 * view mode and also decides whether setChartSettings2 adds day-of-month labels. The meal tabs,
 * the date dialog and the dropdown each clear ll_line and call queryWeekBg or queryWeekDayBg,
 * whose asynchronous callbacks parse the JSON reply into the shared bg* fields and pass X and Y
 * arrays to lineAchart2, or draw chartNull when nothing can be plotted. Both chart builders go
 * through buildDataset2, buildRenderer2 and setChartSettings2 in that order.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.BloodSugarEntity;
import cn.solvelia.tyjy.pub.ui.adapter.SpinnerListviewAdapter;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.DateDialog;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

@SuppressLint("SimpleDateFormat")
public class Chart2Activity extends BaseActivity{
	private MyApp myApp;
	private Button btn_date;

	private LinearLayout layout;
	private LinearLayout spinnerlayout;
	private PopupWindow popupWindow;
	private TextView chartSpinner;
	private SpinnerListviewAdapter adapter;
	private ListView listView;
	private ArrayList<String> list;
	private View imgView;

	/**
	 * Last parsed record list; both query callbacks overwrite it, so it holds whichever reply was
	 * handled most recently.
	 */
	private List<BloodSugarEntity> bgList = null;
	private int[] bgMeals = null;
	private ArrayList<String> bgDate = null;
	private float[] bgValues = null;
	/**
	 * Positive readings to plot, paired index by index with bgMealsDay, which holds their X
	 * positions: day slots 1 to 7 in week view, or meal marks in day view.
	 */
	private float[] bgVariable = null;
	/**
	 * bgVariable turned into doubles, the Y array actually handed to the chart.
	 */
	private double[] bgConvert = null;
	private int[] bgMealsDay = null;
	private LinearLayout ll_line;
	private int isChange = 0; // 0，周视图 1，日视图

	private LinearLayout ll_mealContent; // 餐次条
	private TextView textweek;
	private List<TextView> listMeal;
	private TextView mealChart1;
	private TextView mealChart2;
	private TextView mealChart3;
	private TextView mealChart4;
	private TextView mealChart5;
	private TextView mealChart6;
	/**
	 * Renderer of the chart built last; chartNull and lineAchart2 replace it on every build.
	 */
	XYMultipleSeriesRenderer renderer;

	/**
	 * Only seeds btn_date; its parts must be numeric and separated by '-', because getYMDArray and
	 * getNowTime split on '-' and parse each part.
	 */
	private String strDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_chart);
		// 获取折线图Intent中的信息
		strDate = getIntent().getStringExtra("strDate");
		// Views must exist before the first query, because its callback writes into ll_line and
		// reads btn_date.
		initViews();
		// The first meal tab is highlighted in initViews, so the initial week query uses mark 1 to
		// match it.
		queryWeekBg(1, strDate);
	}

	private void initViews() {
		myApp = (MyApp) getApplication();
		ll_mealContent = (LinearLayout) findViewById(R.id.ll_mealContent);
		textweek = (TextView) findViewById(R.id.tv_textweek);
		ll_line = (LinearLayout) findViewById(R.id.ll_lineAchart);
		chartSpinner = (TextView) findViewById(R.id.tv_chart);
		imgView = findViewById(R.id.img_arrow);

		list = new ArrayList<String>();
		// The order matters: the adapter's first item sets the initial dropdown label, and
		// onItemClick compares the chosen text with these exact strings to pick the mode.
		list.add("\u5468\u89c6\u56fe");
		list.add("\u65e5\u89c6\u56fe");
		adapter = new SpinnerListviewAdapter(Chart2Activity.this, list);
		chartSpinner.setText(adapter.getItem(0));
		spinnerlayout = (LinearLayout) findViewById(R.id.ll_week);

		imgView.setOnClickListener(bOnClickListener);
		spinnerlayout.setOnClickListener(bOnClickListener);
		listMeal = new ArrayList<TextView>();
		// 返回键
		View imgBack = findViewById(R.id.img_backAdd);
		imgBack.setOnClickListener(bOnClickListener);
		// 选择日期
		btn_date = (Button) findViewById(R.id.btn_date);
		btn_date.setText(strDate);
		btn_date.setOnClickListener(bOnClickListener);
		// 餐次
		mealChart1 = (TextView) findViewById(R.id.tv_mealChart1);
		mealChart2 = (TextView) findViewById(R.id.tv_mealChart2);
		mealChart3 = (TextView) findViewById(R.id.tv_mealChart3);
		mealChart4 = (TextView) findViewById(R.id.tv_mealChart4);
		mealChart5 = (TextView) findViewById(R.id.tv_mealChart5);
		mealChart6 = (TextView) findViewById(R.id.tv_mealChart6);
		mealChart1.setOnClickListener(bOnClickListener);
		mealChart2.setOnClickListener(bOnClickListener);
		mealChart3.setOnClickListener(bOnClickListener);
		mealChart4.setOnClickListener(bOnClickListener);
		mealChart5.setOnClickListener(bOnClickListener);
		mealChart6.setOnClickListener(bOnClickListener);
		listMeal.add(mealChart1);
		listMeal.add(mealChart2);
		listMeal.add(mealChart3);
		listMeal.add(mealChart4);
		listMeal.add(mealChart5);
		listMeal.add(mealChart6);
		// Black marks the selected meal tab and white the others; the first tab starts selected to
		// match the initial query with mark 1.
		listMeal.get(0).setTextColor(Color.BLACK);
	}

	/**
	 * Each meal tab clears the chart, whitens all tabs, blackens itself and re-queries the week
	 * view with its own mark, 1 to 6, for the date currently shown on btn_date.
	 */
	View.OnClickListener bOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				finish();
				break;
			case R.id.ll_week:
				showWindow(v);
				break;
			case R.id.btn_date:
				getDate();
				break;
			case R.id.tv_mealChart1:
				ll_line.removeAllViews();
				for (int i = 0; i < listMeal.size(); i++) {
					listMeal.get(i).setTextColor(Color.WHITE);
				}
				mealChart1.setTextColor(Color.BLACK);
				queryWeekBg(1, btn_date.getText().toString());
				break;
			case R.id.tv_mealChart2:
				ll_line.removeAllViews();
				for (int i = 0; i < listMeal.size(); i++) {
					listMeal.get(i).setTextColor(Color.WHITE);
				}
				mealChart2.setTextColor(Color.BLACK);
				queryWeekBg(2, btn_date.getText().toString());
				break;
			case R.id.tv_mealChart3:
				ll_line.removeAllViews();
				for (int i = 0; i < listMeal.size(); i++) {
					listMeal.get(i).setTextColor(Color.WHITE);
				}
				mealChart3.setTextColor(Color.BLACK);
				queryWeekBg(3, btn_date.getText().toString());
				break;
			case R.id.tv_mealChart4:
				ll_line.removeAllViews();
				for (int i = 0; i < listMeal.size(); i++) {
					listMeal.get(i).setTextColor(Color.WHITE);
				}
				mealChart4.setTextColor(Color.BLACK);
				queryWeekBg(4, btn_date.getText().toString());
				break;
			case R.id.tv_mealChart5:
				ll_line.removeAllViews();
				for (int i = 0; i < listMeal.size(); i++) {
					listMeal.get(i).setTextColor(Color.WHITE);
				}
				mealChart5.setTextColor(Color.BLACK);
				queryWeekBg(5, btn_date.getText().toString());
				break;
			case R.id.tv_mealChart6:
				ll_line.removeAllViews();
				for (int i = 0; i < listMeal.size(); i++) {
					listMeal.get(i).setTextColor(Color.WHITE);
				}
				mealChart6.setTextColor(Color.BLACK);
				queryWeekBg(6, btn_date.getText().toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * query week blood sugar
	 * 
	 * @param mealId
	 * @param strdate
	 */
	private void queryWeekBg(final int mealId, String strdate) {
		// 拼接
		Map<String, String> params = new HashMap<String, String>();
		// The uid comes from the current login entity, and recorddate is the selected day at
		// midnight; the reply is handled later in the callback, not before this method returns.
		params.put("uid", Long
				.toString(RongYunUtil.getCurrentLoginReponseEntity(this)
						.getUserinfo().getUid()));
		params.put("recorddate", strdate + " 00:00:00");
		log.d(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo()
				.getUid());
		log.d(strdate + " 00:00:00");
		HttpClientUtil.doPost(mBaseActivity, "https://health.example/interfaces/record/getDiabetesRecordByWeek", params,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						// A null result is treated as a failed request and shows a fixed error
						// toast; a reply whose state is false shows the server's msg instead.
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							boolean state = json.getBooleanValue("state");
							if (state) {
								String regData = json.getString("data");
								log.d("\u67e5\u8be2\u4e00\u5468\u8840\u7cd6" + regData);
								JSONObject json2 = JSONObject
										.parseObject(regData);
								String regList = json2
										.getString("diabetesRecord");
								bgList = JSON.parseArray(regList,
										BloodSugarEntity.class);
								if (bgList != null && bgList.size() > 0) {
									bgMeals = new int[bgList.size()];
									bgDate = new ArrayList<String>();
									bgValues = new float[bgList.size()];
									// Resetting these two is what lets the null check below detect
									// that this reply had no plottable reading, instead of reusing
									// arrays from an earlier reply.
									bgMealsDay = null;
									bgVariable = null;
									for (int i = 0; i < bgList.size(); i++) {
										if (bgList.get(i).getMark() == mealId) {
											// 日期
											Long lDate = bgList.get(i)
													.getRecorddate();
											Date date = new Date(lDate);
											SimpleDateFormat format = new SimpleDateFormat(
													"dd");
											String mealDate = format
													.format(date);
											bgDate.add(mealDate);
											log.d("\u65e5\u671f----"
													+ mealDate
													+ "......."
													+ "\u8840\u7cd6----"
													+ bgList.get(i)
															.getBgvalue());
										}
									}

									List<BloodSugarEntity> bgListNew = new ArrayList<BloodSugarEntity>(); // 重新定义一个集合，集合中只有当前餐次
									// 遍历原来集合，查找当前餐次，将当前餐次添加进新集合
									for (int i = 0; i < bgList.size(); i++) {
										if (mealId == bgList.get(i).getMark()) {
											bgListNew.add(bgList.get(i));
										}
									}
									// Day-of-month numbers of the seven days ending on the shown
									// date, oldest first; index i becomes X position i + 1.
									int[] timeX = getNowTime(btn_date.getText()
											.toString());
									if (bgListNew.size() > 0) {
										ArrayList<Float> arrayListValue = new ArrayList<Float>();
										ArrayList<Integer> arrayListMark = new ArrayList<Integer>();
										// Matching uses the day of month only, so a record's month
										// and year are ignored. With timeX {28,29,30,31,1,2,3}, a
										// reading dated the 30th lands at X = 3. Readings at or
										// below zero are skipped. The outer loop over days keeps
										// points in X order, and two readings on one day give two
										// points at the same X.
										for (int i = 0; i < timeX.length; i++) {
											for (int j = 0; j < bgListNew
													.size(); j++) {
												Long lDate = bgListNew.get(j)
														.getRecorddate();
												Date date = new Date(lDate);
												SimpleDateFormat dateFormat = new SimpleDateFormat(
														"dd");
												int mealDate = Integer
														.parseInt(dateFormat
																.format(date));
												if (mealDate == timeX[i]
														&& bgListNew.get(j)
																.getBgvalue() * 1.0f > 0) {
													arrayListValue.add(bgListNew
															.get(j).getBgvalue());
													arrayListMark.add(i + 1);
												}
											}

										}
										// Both lists grow together, so the arrays have equal
										// length, and a non-null bgVariable always comes with a
										// non-null bgMealsDay.
										if (arrayListMark.size() > 0) {
											bgMealsDay = new int[arrayListMark
													.size()];
											bgVariable = new float[arrayListValue
													.size()];
											for (int i = 0; i < arrayListMark
													.size(); i++) {
												bgMealsDay[i] = arrayListMark
														.get(i);
												bgVariable[i] = arrayListValue
														.get(i);
											}
										}
									}

									// bgVariable stays null when no record had this meal or every
									// matching reading was zero or less; both cases draw the blank
									// chart.
									if (bgVariable != null) {
										bgConvert = new double[bgVariable.length];
										for (int i = 0; i < bgVariable.length; i++) {
											// Going through String.valueOf keeps the float's short
											// decimal form: 5.6f widened directly becomes
											// 5.599999904632568, while this path gives 5.6. This
											// matters because the renderer prints each point's
											// value on the chart.
											BigDecimal bd = new BigDecimal(
													String.valueOf(bgVariable[i]));
											bgConvert[i] = bd.doubleValue();
										}
										if (bgMealsDay.length > 0) {
											log.d("\u5468\u89c6\u56fe" + bgMealsDay.length);
											log.d("\u5468\u89c6\u56fe" + bgConvert.length);
											View chart = lineAchart2(bgMealsDay,
													bgConvert);
											// Earlier requests may also return, so the layout is
											// cleared before the chart is added.
											ll_line.removeAllViews();
											ll_line.addView(chart);
										} else {
											ll_line.removeAllViews();
											ll_line.addView(chartNull(""));
										}

									} else {
										ll_line.removeAllViews();
										ll_line.addView(chartNull(""));
									}
								} else {
									ll_line.removeAllViews();
									ll_line.addView(chartNull(""));
								}

							} else {
								String msg = json.getString("msg");
								NormalUtil.showToast(mBaseActivity, msg);
							}
						} else {
							NormalUtil.showToast(mBaseActivity,
									R.string.doclist_error);
						}
					}
				});
	}

	/**
	 * Opens a date picker preset from btn_date's text. On a pick, the chart is redrawn for the
	 * current mode: the week view also moves the highlight back to the first meal and queries mark
	 * 1, and the day view queries every meal of that day.
	 */
	public void getDate() {
		int widthPixels = myApp.widthPixels;
		int highPixels = myApp.highPixels;
		// Slots 0 to 2 hold year, month and day for the dialog; the strings the dialog returns are
		// joined with '-' and must stay numeric, because getNowTime parses them again.
		int[] date = getYMDArray(btn_date.getText().toString(), "-");
		DateDialog dateDiolog = new DateDialog(this,
				new DateDialog.PriorityListener() {
					@Override
					public void refreshPriorityUI(String year,
							String month, String day) {
						// The button text becomes the selected date that later tab clicks and mode
						// switches read.
						btn_date.setText(year + "-" + month + "-" + day);
						ll_line.removeAllViews();
						if (isChange == 0) {
							for (int i = 0; i < listMeal.size(); i++) {
								listMeal.get(i).setTextColor(Color.WHITE);
							}
							listMeal.get(0).setTextColor(Color.BLACK);
							queryWeekBg(1, year + "-" + month + "-" + day);
						}
						if (isChange == 1) {
							queryWeekDayBg(year + "-" + month + "-" + day);
						}
					}
				}, date[0], date[1], date[2], widthPixels, highPixels, "\u9009\u62e9\u65e5\u671f");
		Window window = dateDiolog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画
		dateDiolog.setCancelable(true);
		dateDiolog.show(); ;
	}

	/**
	 * 转换日期
	 * 
	 * @param datetime
	 * @param splite
	 * @return
	 */
	public static int[] getYMDArray(String datetime, String splite) {
		// Splits on the separator, which String.split treats as a regular expression, and parses
		// each part in order into the next slot; "12-3-7" with "-" gives {12,3,7,0,0}. Null or
		// empty input returns five zeros, and more than five parts or a non-numeric part throws.
		int[] date = new int[5];
		if (datetime != null && datetime.length() > 0) {
			String[] dates = datetime.split(splite);
			int position = 0;
			for (String temp : dates) {
				date[position] = Integer.valueOf(temp);
				position++;
			}
			return date;
		} else {
			return date;
		}
	}

	/**
	 * 空白折线图
	 * 
	 * @param titles
	 * @return
	 */
	private View chartNull(String titles) {
		// 空白折线图
		int[] Xbg = new int[1];
		// A single point at (0,0) gives the chart something to draw, so the axes, the background
		// and, in week view, the day labels still appear when there is no data.
		double[] Ybg = new double[1];
		Ybg[0] = 0;
		XYMultipleSeriesDataset dataset = buildDataset2(titles, Xbg, Ybg);
		int[] colors = new int[] { Color.BLACK, };
		PointStyle[] styles = new PointStyle[] { PointStyle.DIAMOND, };
		renderer = buildRenderer2(colors, styles, true);
		// Same settings as lineAchart2, so empty and filled charts share axes, ranges and labels.
		setChartSettings2(renderer, "", "", "", 100.0, 8.0, 50, 10, Color.BLACK, Color.BLACK);
		View chart = ChartFactory.getLineChartView(this, dataset, renderer);
		return chart;
	}

	/**
	 * 截至所选日期的七天中每天的日
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private int[] getNowTime(String dateEnd) {
		// 摘取需要的部分
		String[] dateSearch = dateEnd.split("-");
		// Starts from the given date, steps back six days and then forward one day at a time,
		// recording each day of month. A Calendar is lenient by default, so a DAY_OF_YEAR that
		// falls below 1 rolls into the previous year. For the 3rd of a month that follows a 31-day
		// month the result is {28,29,30,31,1,2,3}.
		Calendar nowCalendar = Calendar.getInstance(); // 创建一个日历实例
		nowCalendar.set(Calendar.YEAR, Integer.parseInt(dateSearch[0]));
		nowCalendar.set(Calendar.MONTH, Integer.parseInt(dateSearch[1]) - 1); // Calendar的月份从0开始
		nowCalendar.set(Calendar.DATE, Integer.parseInt(dateSearch[2])); // 注意，一个月中的第几天是Calendar.DATE
		int[] dateX = new int[7];
		nowCalendar.set(Calendar.DAY_OF_YEAR,
				nowCalendar.get(Calendar.DAY_OF_YEAR) - 6);
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
		dateX[0] = Integer.parseInt(dateFormat.format(new Date(nowCalendar
				.getTimeInMillis())));
		for (int index = 1; index < 7; index++) {
			nowCalendar.set(Calendar.DAY_OF_YEAR,
					nowCalendar.get(Calendar.DAY_OF_YEAR) + 1);
			SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd");
			dateX[index] = Integer.parseInt(dateFormat2.format(new Date(nowCalendar.getTimeInMillis())));
		}
		return dateX;
	}

	/**
	 * 显示下拉列表
	 * 
	 * @param anchor
	 */
	public void showWindow(View anchor) {
		// A new list and popup are built on every open; the popup takes the width of the dropdown
		// row and is shifted left by a twelfth of that width.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.myspinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);

		popupWindow = new PopupWindow(anchor);
		popupWindow.setWidth(spinnerlayout.getWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// Focusable and outside-touchable, so a tap elsewhere closes the popup.
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(anchor, -spinnerlayout.getWidth() / 12, 0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// isChange is set before the query, so setChartSettings2 adds day labels only in
				// week view. The week choice restores mark 1 and shows the meal bar and week text;
				// the day choice hides them and queries every meal of the date.
				chartSpinner.setText(list.get(position));
				if ("\u5468\u89c6\u56fe".equals(list.get(position))) {
					isChange = 0;
					for (int i = 0; i < listMeal.size(); i++) {
						listMeal.get(i).setTextColor(Color.WHITE);
					}
					listMeal.get(0).setTextColor(Color.BLACK);
					ll_line.removeAllViews();
					queryWeekBg(1, btn_date.getText().toString());
					textweek.setVisibility(View.VISIBLE);
					ll_mealContent.setVisibility(View.VISIBLE);
				} else if ("\u65e5\u89c6\u56fe".equals(list.get(position))) {
					isChange = 1;
					ll_line.removeAllViews();
					queryWeekDayBg(btn_date.getText().toString());
					textweek.setVisibility(View.INVISIBLE);
					ll_mealContent.setVisibility(View.GONE);
				}
				popupWindow.dismiss();
				// Dropped after dismissal; the next open builds a new popup.
				popupWindow = null;
			}
		});
	}

	/**
	 * query day blood sugar
	 * 
	 * @param strdate
	 */
	private void queryWeekDayBg(String strdate) {
		// 拼接
		Map<String, String> params = new HashMap<String, String>();
		// Same request shape as the week query, but no meal is sent, so the reply holds every meal
		// recorded on that day.
		params.put("uid", Long
				.toString(RongYunUtil.getCurrentLoginReponseEntity(this)
						.getUserinfo().getUid()));
		params.put("recorddate", strdate + " 00:00:00");
		HttpClientUtil.doPost(mBaseActivity, "https://health.example/interfaces/record/getDiabetesRecordByDate", params,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							boolean state = json.getBooleanValue("state");
							if (state) {
								String regData = json.getString("data");
								log.d("\u67e5\u8be2\u65e5\u89c6\u56fe" + regData);
								JSONObject json2 = JSONObject
										.parseObject(regData);
								String regList = json2
										.getString("diabetesRecord");
								bgList = JSON.parseArray(regList,
										BloodSugarEntity.class);
								if (bgList != null && bgList.size() > 0) {
									ArrayList<Float> arrayListValue = new ArrayList<Float>();
									ArrayList<Integer> arrayListMark = new ArrayList<Integer>();
									// 按餐次排序
									for (int i = 0; i < bgList.size(); i++) {
										for (int j = i + 1; j < bgList.size(); j++) {
											int mark1 = bgList.get(i).getMark();
											int mark2 = bgList.get(j).getMark();
											if (mark1 - mark2 > 0) {
												BloodSugarEntity tt = bgList
														.get(i);
												bgList.set(i, bgList.get(j));
												bgList.set(j, tt);
											}
										}
									}
									// Readings of zero or less are dropped; each kept reading is
									// plotted at X equal to its mark, so two readings with the
									// same mark share an X.
									for (int i = 0; i < bgList.size(); i++) {
										if (bgList.get(i).getBgvalue() * 1.0f > 0) {
											arrayListValue.add(bgList.get(i)
													.getBgvalue());
											arrayListMark.add(bgList.get(i)
													.getMark());
										}

									}
									// Unlike the week view, these arrays are always rebuilt here,
									// possibly with length zero, which the check below turns into
									// the blank chart.
									bgMealsDay = new int[arrayListMark.size()];
									bgVariable = new float[arrayListValue.size()];
									for (int i = 0; i < arrayListMark.size(); i++) {
										bgVariable[i] = arrayListValue.get(i);
										bgMealsDay[i] = arrayListMark.get(i);
									}
									bgConvert = new double[bgVariable.length];
									for (int i = 0; i < bgVariable.length; i++) {
										BigDecimal bd = new BigDecimal(
												String.valueOf(bgVariable[i]));
										bgConvert[i] = bd.doubleValue();
									}
									if (bgMealsDay.length > 0) {
										log.d("\u65e5\u89c6\u56fe" + bgMealsDay.length);
										log.d("\u65e5\u89c6\u56fe" + bgConvert.length);
										View chart = lineAchart2(bgMealsDay,
												bgConvert);

										log.d("bgMealsDay-----" + bgMealsDay[0]);
										log.d("bgConvert-----" + bgConvert[0]);
										ll_line.removeAllViews();
										ll_line.addView(chart);
									} else {
										ll_line.removeAllViews();
										ll_line.addView(chartNull(""));
									}
								} else {
									ll_line.removeAllViews();
									ll_line.addView(chartNull(""));
								}

							} else {
								String msg = json.getString("msg");
								NormalUtil.showToast(mBaseActivity, msg);
							}
						} else {
							NormalUtil.showToast(mBaseActivity,
									R.string.doclist_error);
						}
					}
				});
	}

	/**
	 * 折线图
	 * 
	 * @param bgXVua
	 * @param bgYVua
	 * @return
	 */

	private View lineAchart2(int[] bgXVua, double[] bgYVua) {
		/* 控件设置部分 */
		// 折线图数据
		String titles = "";
		// One untitled series; the renderer prints each point's Y value above it.
		XYMultipleSeriesDataset dataset = buildDataset2(titles, bgXVua, bgYVua);
		// 折线颜色和点样式
		int[] colors = new int[] { Color.BLACK };
		PointStyle[] styles = new PointStyle[] { PointStyle.DIAMOND, };
		renderer = buildRenderer2(colors, styles, true);
		// 配置折线图的相关属性显示
		setChartSettings2(renderer, "", "", "", 100.0, 8.0, 50, 10, Color.BLACK, Color.BLACK);
		// 显示折线图
		View chart = ChartFactory.getLineChartView(this, dataset, renderer);
		return chart;
	}

	/**
	 * Builds one series from paired arrays; yValues must be at least as long as xValues, or
	 * indexing throws.
	 */
	protected XYMultipleSeriesDataset buildDataset2(String titles,
			int[] xValues, double[] yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// titles 折线名称
		XYSeries series = new XYSeries(titles);
		int seriesLength = xValues.length;
		for (int k = 0; k < seriesLength; k++) {
			// 添加各点
			series.add(xValues[k], yValues[k]);
		}
		dataset.addSeries(series);
		return dataset;
	}

	/**
	 * One series renderer per colour, so styles needs at least as many entries as colors. Each
	 * point's value is drawn in large text above it.
	 */
	protected XYMultipleSeriesRenderer buildRenderer2(int[] colors,
			PointStyle[] styles, boolean fill) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]); // 线的颜色
			r.setPointStyle(styles[i]); // 点的样式
			r.setFillPoints(fill);
			r.setLineWidth(3); // 线宽
			r.setChartValuesTextSize(50);
			r.setDisplayChartValues(true); // 显示 点的Y轴上的值
			r.setDisplayChartValuesDistance(30);
			r.setChartValuesSpacing((float) 15);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	// 折线图设置
	protected void setChartSettings2(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		// Of the arguments, only title, xTitle, yTitle and xMax are read; the colours and the
		// other limits below are fixed values.
		renderer.setChartTitle(title); // 设置折线图名字
		renderer.setAxesColor(Color.BLACK); // 设置X,Y坐标的颜色
		renderer.setYLabels(7); // 设置y坐标间隔个数
		renderer.setLabelsTextSize(40); // 设置坐标值字体大小
		renderer.setLabelsColor(Color.BLACK); // 标签颜色
		renderer.setLegendTextSize(20);
		renderer.setPointSize((float) 6); // 设置点的大小
		renderer.setAxisTitleTextSize(30);
		renderer.setChartTitleTextSize(40);
		renderer.setShowGrid(false); // 是否显示格子
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK); // 设置Y轴刻度的颜色
		// The later setXAxisMax and setYAxisMax calls replace the maxima from this range, so the
		// plotted area is X 0 to xMax (8 from both callers) and Y 0 to 30, leaving room on both
		// sides of X positions 1 to 7.
		renderer.setRange(new double[] { 0, 5, 0,100 }); // 依次为x轴最小、最大值，y轴最小、最大值
		renderer.setPanEnabled(false); // 设置是否可以平移
		renderer.setZoomEnabled(false); // 设置是否可以缩放
		renderer.setClickEnabled(true); // 设置是否可以点击
		renderer.setPanLimits(new double[] { 0, 0, 0, 0 });
		renderer.setXTitle(xTitle); // 设置要显示的X，Y轴的解释文字
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(30);

		renderer.setApplyBackgroundColor(false); // 设置是否允许改变背景色
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE); // 设置背景色
		renderer.setMarginsColor(Color.WHITE); // 设置外边框的颜色

		// 设置边距
		renderer.setMargins(new int[] { 150, 50, 100, 50 });
		renderer.setYLabelsAlign(Paint.Align.RIGHT); // 设置左右对齐方式
		renderer.setYAxisAlign(Paint.Align.LEFT, 0);
		// Numeric X labels are hidden. In week view, the text labels added below put the day of
		// month under positions 1 to 7, computed from the current btn_date text so they match the
		// query's timeX; the day view gets no X labels.
		renderer.setXLabels(0); // 不显示默认的x轴刻度
		if (isChange == 0) {
			int[] nowTime = getNowTime(btn_date.getText().toString());
			for (int i = 0; i < 7; i++) {
				renderer.addTextLabel(i + 1, nowTime[i] + "");
			}
		}

	}

}
