/*
 * Shows and edits a weekly blood-glucose reminder schedule: seven day tabs, a per-day on/off
 * switch and eight reminder-time slots per day. On creation it cancels alarms recorded for this
 * page and fetches the day switches. A non-null switch response starts the reminder-time fetch,
 * which fills list with one map per day, Monday first, and then selects today's tab. Toggling a
 * switch or picking a time goes through saveBgSwitch, which posts the seven switch tags and, on
 * success, calls saveWarns. saveWarns re-registers local alarms for enabled days and posts every
 * reminder time. Saves are skipped until every switch tag and all seven day maps have loaded.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.database.DatabaseHelperDrugs;
import cn.solvelia.tyjy.pub.entity.BgRemindEntity;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.TimeDialog;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;
import cn.solvelia.tyjy.pub.util.manager.AlarmReceiver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONTokener;

/**
 * 描述：血糖提醒列表页面
 */
public class BgRemindActivity extends BaseActivity {

	/**用于注册/自定义广播*/
	private AlarmManager alarmManager;
	/**用于获取系统当前时间*/
	private Calendar calendar;
	
	/**
	 * Application object that supplies the screen width and height passed to the time dialog in
	 * getTime.
	 */
	private MyApp myApp;

	//周一至周日：监听、闹钟提醒开关
	private ImageView mon;
	private ImageView tue;
	private ImageView wed;
	private ImageView thu;
	private ImageView fri;
	private ImageView sat;
	private ImageView sun;

	/**
	 * Day tabs; the selected tab gets a light gray background and sets weekIndex.
	 */
	private TextView tvMon;
	private TextView tvTue;
	private TextView tvWed;
	private TextView tvThu;
	private TextView tvFri;
	private TextView tvSat;
	private TextView tvSun;
	
	/**
	 * Reminder-time slots; slot n shows the value stored under key "n" in the selected day's map.
	 */
	private TextView mealDate1;
	private TextView mealDate2;
	private TextView mealDate3;
	private TextView mealDate4;

	private TextView mealDate5;
	private TextView mealDate6;
	private TextView mealDate7;
	private TextView mealDate8;

	/**
	 * Tappable rows; row n opens the time dialog for slot index n-1 through getTime.
	 */
	private RelativeLayout mealRemind1;
	private RelativeLayout mealRemind2;
	private RelativeLayout mealRemind3;
	private RelativeLayout mealRemind4;
	private RelativeLayout mealRemind5;
	private RelativeLayout mealRemind6;
	private RelativeLayout mealRemind7;
	//当前选择的周index
	private int weekIndex=0;
	
	//周一至周日提醒时间集合
	private List<Map<String,String>> list;
	//周一至周日item的集合
	private List<TextView> listWeek;
	//周一至周日是否提醒数据集合
	private Map<Integer,Boolean> listSwitch;
	//周一至周日imageView集合
	private List<ImageView> listImg;
	//周一至周日提醒时间数据集合
	private List<TextView> listDate;
	

	/**
	 * The loading view shown at the end is dismissed in the queryWarns callback, and queryWarns is
	 * started only when the switch query returns a non-null result.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bg_remind);
		//获取闹钟服务
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// alarmManager is assigned before this call because initViews ends with cancleAlarmClocks,
		// which uses it.
		initViews();
		//加载进度等待对话框
		showLoadingView(this);
	}
	
	/**
	 * Gathers the views into index-aligned lists and gives every clickable view the shared
	 * fOnClickListener, which dispatches by view id. It then starts the switch query and cancels
	 * the alarms recorded for this page, so alarms exist again only after a later saveWarns.
	 */
	@SuppressLint("UseSparseArrays")
	private void initViews() {
		myApp = (MyApp) getApplication();
		
		list = new ArrayList<Map<String,String>>();
		listWeek=new ArrayList<TextView>();
		listSwitch=new HashMap<Integer,Boolean>();
		listImg=new ArrayList<ImageView>();
		listDate=new ArrayList<TextView>();
		
		TextView tv=(TextView) findViewById(R.id.tv_text);
		tv.setText("血糖提醒");
		//返回按钮
        View btnBack = findViewById(R.id.img_backAdd);
        btnBack.setOnClickListener(this.fOnClickListener);

		mealRemind1 = (RelativeLayout) findViewById(R.id.rl_mealRemind1);
		mealRemind2 = (RelativeLayout) findViewById(R.id.rl_mealRemind2);
		mealRemind3 = (RelativeLayout) findViewById(R.id.rl_mealRemind3);
		mealRemind4 = (RelativeLayout) findViewById(R.id.rl_mealRemind4);
		mealRemind5 = (RelativeLayout) findViewById(R.id.rl_mealRemind5);
		mealRemind6 = (RelativeLayout) findViewById(R.id.rl_mealRemind6);
		mealRemind7 = (RelativeLayout) findViewById(R.id.rl_mealRemind7);
		mealRemind1.setOnClickListener(this.fOnClickListener);
		mealRemind2.setOnClickListener(this.fOnClickListener);
		mealRemind3.setOnClickListener(this.fOnClickListener);
		mealRemind4.setOnClickListener(this.fOnClickListener);
		mealRemind5.setOnClickListener(this.fOnClickListener);
		mealRemind6.setOnClickListener(this.fOnClickListener);
		mealRemind7.setOnClickListener(this.fOnClickListener);

		
		mealDate1 = (TextView) findViewById(R.id.tv_mealDate1);
		mealDate2 = (TextView) findViewById(R.id.tv_mealDate2);
		mealDate3 = (TextView) findViewById(R.id.tv_mealDate3);
		mealDate4 = (TextView) findViewById(R.id.tv_mealDate4);
		mealDate5 = (TextView) findViewById(R.id.tv_mealDate5);
		mealDate6 = (TextView) findViewById(R.id.tv_mealDate6);
		mealDate7 = (TextView) findViewById(R.id.tv_mealDate7);
		mealDate8 = (TextView) findViewById(R.id.tv_mealDate8);
		
		tvMon = (TextView) findViewById(R.id.tv_monday);
		tvMon.setOnClickListener(this.fOnClickListener);
		tvTue = (TextView) findViewById(R.id.tv_tuesday);
		tvTue.setOnClickListener(this.fOnClickListener);
		tvWed = (TextView) findViewById(R.id.tv_wednesday);
		tvWed.setOnClickListener(this.fOnClickListener);
		tvThu = (TextView) findViewById(R.id.tv_thursday);
		tvThu.setOnClickListener(this.fOnClickListener);
		tvFri = (TextView) findViewById(R.id.tv_friday);
		tvFri.setOnClickListener(this.fOnClickListener);
		tvSat = (TextView) findViewById(R.id.tv_saturday);
		tvSat.setOnClickListener(this.fOnClickListener);
		tvSun = (TextView) findViewById(R.id.tv_sunday);
		tvSun.setOnClickListener(this.fOnClickListener);
		
		mon = (ImageView) findViewById(R.id.img_monday);
		mon.setOnClickListener(this.fOnClickListener);
		tue = (ImageView) findViewById(R.id.img_tuesday);
		tue.setOnClickListener(this.fOnClickListener);
		wed = (ImageView) findViewById(R.id.img_wednesday);
		wed.setOnClickListener(this.fOnClickListener);
		thu = (ImageView) findViewById(R.id.img_thursday);
		thu.setOnClickListener(this.fOnClickListener);
		fri = (ImageView) findViewById(R.id.img_friday);
		fri.setOnClickListener(this.fOnClickListener);
		sat = (ImageView) findViewById(R.id.img_saturday);
		sat.setOnClickListener(this.fOnClickListener);
		sun = (ImageView) findViewById(R.id.img_sunday);
		sun.setOnClickListener(this.fOnClickListener);

		// The insertion order fixes the day index used everywhere: 0 is Monday and 6 is Sunday,
		// matching the weekdayOfIndex mapping computed from Calendar.
		listWeek.add(tvMon);
		listWeek.add(tvTue);
		listWeek.add(tvWed);
		listWeek.add(tvThu);
		listWeek.add(tvFri);
		listWeek.add(tvSat);
		listWeek.add(tvSun);
		
		listImg.add(mon);
		listImg.add(tue);
		listImg.add(wed);
		listImg.add(thu);
		listImg.add(fri);
		listImg.add(sat);
		listImg.add(sun);
		
		// Position k in listDate shows the day-map entry keyed k+1.
		listDate.add(mealDate1);
		listDate.add(mealDate2);
		listDate.add(mealDate3);
		listDate.add(mealDate4);
		listDate.add(mealDate5);
		listDate.add(mealDate6);
		listDate.add(mealDate7);
		listDate.add(mealDate8);
		
		//查询监听
		queryBgSwitch();
		//注销闹钟
		cancleAlarmClocks();
	}
	
	boolean visibility_Flag=false;
	
	/**
	 * Back saves and closes, day tabs switch the displayed day, switch images toggle a day, and
	 * rows open the time picker for their slot.
	 */
	View.OnClickListener fOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The switch save is sent before finishing; it returns at once if the switches have
			// not loaded yet.
			case R.id.img_backAdd:
				saveBgSwitch();
				finish();
				break;
				
			// Each tab case sets weekIndex, whitens every tab, highlights its own, then calls
			// setText before getBgData. setText clears all slots to the unset text, so slots from
			// the previously shown day do not remain.
			case R.id.tv_monday:
				weekIndex=0;
				//修改所有tv颜色
				for (int i=0;i<listWeek.size();i++) {
					listWeek.get(i).setBackgroundColor(Color.WHITE);
				}
				//设置当前tv颜色
				tvMon.setBackgroundColor(0xffeeeeee);
				setText();
				getBgData(0);
				break;
				
			case R.id.tv_tuesday:
				weekIndex=1;
				for (int i=0;i<listWeek.size();i++) {
					listWeek.get(i).setBackgroundColor(Color.WHITE);
				}
				tvTue.setBackgroundColor(0xffeeeeee);
				setText();
				getBgData(1);
				break;
				
			case R.id.tv_wednesday:
				weekIndex=2;
				for (int i=0;i<listWeek.size();i++) {
					listWeek.get(i).setBackgroundColor(Color.WHITE);
				}
				tvWed.setBackgroundColor(0xffeeeeee);
				setText();
				getBgData(2);
				break;
				
			case R.id.tv_thursday:
				weekIndex=3;
				for (int i=0;i<listWeek.size();i++) {
					listWeek.get(i).setBackgroundColor(Color.WHITE);
				}
				tvThu.setBackgroundColor(0xffeeeeee);
				setText();
				getBgData(3);
				break;
				
			case R.id.tv_friday:
				weekIndex=4;
				for (int i=0;i<listWeek.size();i++) {
					listWeek.get(i).setBackgroundColor(Color.WHITE);
				}
				tvFri.setBackgroundColor(0xffeeeeee);
				setText();
				getBgData(4);
				break;
				
			case R.id.tv_saturday:
				weekIndex=5;
				for (int i=0;i<listWeek.size();i++) {
					listWeek.get(i).setBackgroundColor(Color.WHITE);
				}
				tvSat.setBackgroundColor(0xffeeeeee);
				setText();
				getBgData(5);
				break;
				
			case R.id.tv_sunday:
				weekIndex=6;
				for (int i=0;i<listWeek.size();i++) {
					listWeek.get(i).setBackgroundColor(Color.WHITE);
				}
				tvSun.setBackgroundColor(0xffeeeeee);
				setText();
				getBgData(6);
				break;
				
			// Each switch image toggles that day's reminders and saves immediately.
			case R.id.img_monday:
				setImageVisibility(0);
				break;
			case R.id.img_tuesday:
				setImageVisibility(1);
				break;
			case R.id.img_wednesday:
				setImageVisibility(2);
				break;
			case R.id.img_thursday:
				setImageVisibility(3);
				break;
			case R.id.img_friday:
				setImageVisibility(4);
				break;
			case R.id.img_saturday:
				setImageVisibility(5);
				break;
			case R.id.img_sunday:
				setImageVisibility(6);
				break;
			// Rows edit a slot of the currently selected day (weekIndex), not of a fixed day.
			case R.id.rl_mealRemind1:
				getTime(0);
				break;
				
			case R.id.rl_mealRemind2:
				getTime(1);
				break;		
				
			case R.id.rl_mealRemind3:
				getTime(2);
				break;
				
			case R.id.rl_mealRemind4:
				getTime(3);
				break;
				
			case R.id.rl_mealRemind5:
				getTime(4);
				break;
				
			case R.id.rl_mealRemind6:
				getTime(5);
				break;
				
			case R.id.rl_mealRemind7:
				getTime(6);
				break;
				
			default:
				break;
			}	
		}
	};
	
	/**
	 * 功能:设置mon,week...开关背景及提醒状态
	 * @param index
	 */
	private void setImageVisibility(int index) {
		// Boolean.TRUE.equals treats a missing entry as off, so a day with no loaded state is
		// switched on. The tag, the icon and listSwitch change together; the tag is what
		// saveBgSwitch sends.
		if(Boolean.TRUE.equals(listSwitch.get(index))){
			listImg.get(index).setTag("0");
			listImg.get(index).setImageResource(R.drawable.remind_u);
			listSwitch.put(index, false);
			saveBgSwitch();
		}else{
			listImg.get(index).setTag("1");
			listImg.get(index).setImageResource(R.drawable.remind);
			listSwitch.put(index, true);
			saveBgSwitch();
		}
	}
	
	/**
	 * 功能:查询设置
	 */
	private void queryBgSwitch() {
		// Fetches the user's seven day switches. Any non-null response starts queryWarns first,
		// even when state is false, so reminder times load whatever the switch result is.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid().longValue()));
		HttpClientUtil.doPost(this.mBaseActivity,"https://api.example/interfaces/switch/getDiabetesSwitch", map, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				if (result != null) {
					queryWarns();
					JSONObject json=JSONObject.parseObject(result);
					// With no stored settings (data null), every day defaults to on. Otherwise, in
					// each of the seven blocks below, "0" means off and any other non-null value
					// means on. A null field leaves that day's tag null, which makes saveBgSwitch
					// return without saving.
					if(json.getBooleanValue("state")){
						String regData=json.getString("data");
						if(regData==null){
							for (int i = 0; i < listImg.size(); i++) {
								listImg.get(i).setImageResource(R.drawable.remind);
								//等于空时默认全部开启
								listSwitch.put(i, true);
								listImg.get(i).setTag("1");
							}
							return;
						}
						final BgRemindEntity bgRemindEntity=JSONObject.parseObject(regData, BgRemindEntity.class);
						if(bgRemindEntity.getMon()!=null){
							if(bgRemindEntity.getMon().equals("0")){
								listSwitch.put(0, false);
								listImg.get(0).setTag("0");
								listImg.get(0).setImageResource(R.drawable.remind_u);
							}else{
								listSwitch.put(0, true);
								listImg.get(0).setTag("1");
								listImg.get(0).setImageResource(R.drawable.remind);
							}
						}
						
						if(bgRemindEntity.getTue()!=null){
							if(bgRemindEntity.getTue().equals("0")){
								listSwitch.put(1, false);
								listImg.get(1).setTag("0");
								listImg.get(1).setImageResource(R.drawable.remind_u);
							}else{
								listSwitch.put(1, true);
								listImg.get(1).setTag("1");
								listImg.get(1).setImageResource(R.drawable.remind);
							}
						}
						
						if(bgRemindEntity.getWed()!=null){
							if(bgRemindEntity.getWed().equals("0")){
								listSwitch.put(2, false);
								listImg.get(2).setTag("0");
								listImg.get(2).setImageResource(R.drawable.remind_u);
							}else{
								listSwitch.put(2, true);
								listImg.get(2).setTag("1");
								listImg.get(2).setImageResource(R.drawable.remind);
							}
						}
						
						if(bgRemindEntity.getThu()!=null){
							if(bgRemindEntity.getThu().equals("0")){
								listSwitch.put(3, false);
								listImg.get(3).setTag("0");
								listImg.get(3).setImageResource(R.drawable.remind_u);
							}else{
								listSwitch.put(3, true);
								listImg.get(3).setTag("1");
								listImg.get(3).setImageResource(R.drawable.remind);
							}
						}
						
						if(bgRemindEntity.getFri()!=null){
							if(bgRemindEntity.getFri().equals("0")){
								listSwitch.put(4, false);
								listImg.get(4).setTag("0");
								listImg.get(4).setImageResource(R.drawable.remind_u);
							}else{
								listSwitch.put(4, true);
								listImg.get(4).setTag("1");
								listImg.get(4).setImageResource(R.drawable.remind);
							}
						}
						
						if(bgRemindEntity.getSat()!=null){
							if(bgRemindEntity.getSat().equals("0")){
								listSwitch.put(5, false);
								listImg.get(5).setTag("0");
								listImg.get(5).setImageResource(R.drawable.remind_u);
							}else{
								listSwitch.put(5, true);
								listImg.get(5).setTag("1");
								listImg.get(5).setImageResource(R.drawable.remind);
							}
						}
						
						if(bgRemindEntity.getSun()!=null){
							if(bgRemindEntity.getSun().equals("0")){
								listSwitch.put(6, false);
								listImg.get(6).setTag("0");
								listImg.get(6).setImageResource(R.drawable.remind_u);
							}else{
								listSwitch.put(6, true);
								listImg.get(6).setTag("1");
								listImg.get(6).setImageResource(R.drawable.remind);
							}
						}
					}else{
						NormalUtil.showToast(mBaseActivity, json.getString("msg"));
					}
				} else {
					NormalUtil.showToast(mBaseActivity,R.string.doclist_error);
				}
			}
		});
	}

	/**
	 * Posts the tags ("0" off, "1" on) for all seven days. Only when the server reports success
	 * does it call saveWarns, so alarms and reminder times are saved after a successful switch
	 * save.
	 */
	private void saveBgSwitch() {
		//开关未加载完成时不保存
		for (ImageView img : listImg) {
			// A null tag means that day's switch was never set from the server response or by the
			// user, so nothing is sent.
			if (img.getTag() == null) {
				return;
			}
		}
		String strMon=mon.getTag().toString();
		String strTue=tue.getTag().toString();
		String strWed=wed.getTag().toString();
		String strThu=thu.getTag().toString();
		String strFri=fri.getTag().toString();
		String strSat=sat.getTag().toString();
		String strSun=sun.getTag().toString();
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid().longValue()));
		map.put("mon", strMon);
		map.put("tue", strTue);
		map.put("wed", strWed);
		map.put("thu", strThu);
		map.put("fri", strFri);
		map.put("sat", strSat);
		map.put("sun", strSun);
		
		HttpClientUtil.doPost(this.mBaseActivity,"https://api.example/interfaces/switch/saveDiabetesSwitch", map, new HttpClientUtil.HttpCallBack() {
		@Override
		public void callBack(String result) {
			if (result != null) {
				JSONObject json=JSONObject.parseObject(result);
				// saveWarns reads the same tags to decide which days get local alarms.
				if(json.getBooleanValue("state")){
					saveWarns();
				}else{
					NormalUtil.showToast(mBaseActivity, json.getString("msg"));
				}
			} else {
				NormalUtil.showToast(mBaseActivity,R.string.doclist_error);
			}
		}
	  });
	}
	
	/**
	 * Recursively turns a JSON object string into nested HashMaps. Each value is re-read as a
	 * string and converted again, so nested objects become maps, while numbers, strings and arrays
	 * stay as trimmed text. Example: {"a":{"b":1}} becomes {a={b="1"}}. An empty object gives an
	 * empty map, and any parse error returns the trimmed input; a null argument throws at trim,
	 * which sits outside the try.
	 */
	public Object initJson(String jsonString){
    	jsonString = jsonString.trim();  
    	Object json = jsonString;  
    	Map<String, Object> ret = new  HashMap<String, Object>();
    	try {
    		Object value = new JSONTokener(jsonString).nextValue();  
    		if (value instanceof org.json.JSONObject) {  
    			org.json.JSONObject jsonObject=new org.json.JSONObject(jsonString);  
    			if(jsonObject.length()>0){
    			    Iterator<String> nameItr = jsonObject.keys();  
        			while (nameItr.hasNext()) {  
        		            String name = nameItr.next();  
        		            ret.put(name, initJson(jsonObject.getString(name)));  
        			}  
    			}
    			
       		    json = ret;
    		}  
    	} catch (Exception e) {  
    	}
    	return json;
    }
	
	
	
	/**
	 * 功能:保存提醒设置
	 */
	@SuppressLint({ "UseValueOf", "SimpleDateFormat" })
	private void saveWarns() {
		//提醒数据未加载完成时不保存
		if(list.size()<7){
			// list holds seven day maps only after queryWarns parsed a response, and that same
			// callback assigns calendar. This check therefore also keeps the calendar use below
			// from running before it is set.
			return;
		}
		// Collects one JSON object text per reminder, each followed by a comma that is trimmed
		// after the loop.
		StringBuffer warnstrSb=new StringBuffer();
		
		//已注册闹钟的记录,存入数据库
		ArrayList<HashMap<String, Object>> clockArrayList=new ArrayList<HashMap<String, Object>>();
		//防止重新设置时重复提醒,注销之前设置的闹钟
		cancleAlarmClocks();
		
		if(list!=null){
			// Walks days 0-6 and slots 0-7. The slot key is j+1 as a string and the week sent is
			// i+1, so Monday slot 2 at 07:30 becomes
			// {"uid":…,"mark":"2","warntime":"07:30","week":"1"}. The "-1" entry of an unset day
			// is never looked up.
			for (int i = 0; i < 7; i++) {
				for (int j = 0; j < 8; j++) {
					if(list.get(i).containsKey((j+1)+"") && !"未提醒".equals(list.get(i).get((j+1)+"").toString())){
						warnstrSb.append("{\"uid\":"+Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid().longValue())+"," +
								"\"mark\":\""+(j+1)+"\"," +
								"\"warntime\":\""+list.get(i).get((j+1)+"").toString()+"\"," +
								"\"week\":\""+(i+1)+"\"},");
						
						//只有开启提醒设置,才注册闹钟
						if(listImg.get(i).getTag().toString().equals("1")){
							//自定义广播执行任务,并把闹铃Id和其他参数传入广播接收者中
							//获取需要提醒的时间	
							String[] timeStings=list.get(i).get((j+1)+"").toString().split(":");
							// Alarms are registered only for days whose tag is "1", while the
							// server list still gets every time. Times are split as "HH:mm"; a
							// value without a colon or with non-digit parts throws here.
							int hour=Integer.parseInt(timeStings[0]);
							int minute=Integer.parseInt(timeStings[1]);
							//获取当前系统时间
							calendar.setTimeInMillis(System.currentTimeMillis());
							// Starts from today at the reminder time with seconds and milliseconds
							// zeroed, then moves forward to the next matching weekday.
							calendar.set(Calendar.HOUR_OF_DAY, hour);
							calendar.set(Calendar.MINUTE, minute);
							calendar.set(Calendar.SECOND, 0);
							calendar.set(Calendar.MILLISECOND, 0);
							// Converts Calendar.DAY_OF_WEEK (Sunday 1, Monday 2 … Saturday 7) to
							// this page's index: Sunday becomes 6 and the rest subtract 2, so
							// Monday 2 becomes 0.
							int weekdayOfIndex=0;
                            //日：卡片中的日 在Calendar的索引为1
							//获取当前是星期几
							if(calendar.get(Calendar.DAY_OF_WEEK)==1){
								weekdayOfIndex=6;
							}else{
								weekdayOfIndex=calendar.get(Calendar.DAY_OF_WEEK)-2;
							}
							Log.i("info","weekdayOfIndex....."+calendar.get(Calendar.DAY_OF_WEEK));
							Log.i("info","weekdayOfIndex....."+weekdayOfIndex);
							Log.i("info","i....."+i);
							//如果需要提醒的日期就是今天,且时间已过,则推迟一周
							if(weekdayOfIndex==i){
								if(System.currentTimeMillis()>calendar.getTimeInMillis()){
									calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)+7);
									Log.i("info","zouzhelile.....");
								}
							}
							//如果当前日期在需要提醒日期之前，则计算相差天数
							else if(weekdayOfIndex<i){
								Log.i("info","zouzhelile!!!!!");
								calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)+(i-weekdayOfIndex));
							}else{
								Log.i("info","zouzhelile-----!");
								int cha=weekdayOfIndex-i;
								calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)+7-cha);
							}
							
							Intent intent=new Intent(mBaseActivity,AlarmReceiver.class);
							intent.setAction("myreceiver");
							Bundle bundle=new Bundle();
							//自定义的页面，此页面处于前端，则不提醒
							bundle.putString("sign", "BgRemindActivity");
							//自定义的页面ID，跳转对应的页面
							bundle.putInt("signId", 101);
							// The trigger time in milliseconds is the alarm time. Its intValue
							// (the low 32 bits) is both the PendingIntent request code and the id
							// stored in the database, which lets cancleAlarmClocks rebuild the
							// same PendingIntent. Two slots on one day with the same time give the
							// same id, and FLAG_UPDATE_CURRENT makes them a single alarm.
							Long clockId=calendar.getTimeInMillis();
							int clockID=clockId.intValue();
							bundle.putInt("clockIds",clockID);
							bundle.putInt("NOTIFIC", 0);
							//提醒信息
							bundle.putString("remind", "提醒您：您该检测血糖了！");
							bundle.putString("walk", "true");
							// The formatted time is used only for the log line below.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String time=sdf.format(new Date(calendar.getTimeInMillis()));
							Log.i("info",time+"闹铃时间");
							
							// Each registered alarm is recorded under this page's name so that
							// cancleAlarmClocks can find and cancel it on the next save or visit.
							HashMap<String, Object> map=new HashMap<String, Object>();
							map.put("id", clockID);
							map.put("name", "BgRemindActivity");
							clockArrayList.add(map);
							
							//将参数添加到intent中
							intent.putExtras(bundle);
							PendingIntent pIntent=PendingIntent.getBroadcast(mBaseActivity, clockID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
							// set registers a one-shot alarm; this method registers the next
							// occurrence again each time it runs.
							alarmManager.set(AlarmManager.RTC_WAKEUP, clockId, pIntent);
						}
					}
				}
			}
			// Removes the comma after the last object; with no reminders the builder stays empty
			// and "[]" is sent.
			if(warnstrSb.length()>0){
				warnstrSb.deleteCharAt(warnstrSb.length()-1);
			}
		}
		
		//插入闹钟数据库
		if(clockArrayList!=null){
			// clockArrayList is never null here, so the insert runs even when no alarm was
			// registered.
			DatabaseHelperDrugs helperDrugs=new DatabaseHelperDrugs(this);
			helperDrugs.insterClock(clockArrayList);
			Log.i("clock", clockArrayList.toString());
		}
		
		// Every element already carries the uid, so the request sends only warnstr; success is
		// silent and failure shows a toast.
		String warnStr="["+warnstrSb.toString()+"]";
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("warnstr", warnStr);
		
		HttpClientUtil.doPost(this.mBaseActivity,"https://api.example/interfaces/diabetes/saveWarns", map, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				if (result != null) {
					JSONObject json=JSONObject.parseObject(result);
					if(!json.getBooleanValue("state")){
						NormalUtil.showToast(mBaseActivity, json.getString("msg"));
					}
				} else {
					NormalUtil.showToast(mBaseActivity,R.string.doclist_error);
				}
			}
		  });
	}

	//弹出时间选择框,设置第index项的提醒时间
	public void getTime(final int index) {
		// Opens a time dialog sized to the screen. On a pick it shows the time in slot index,
		// stores it under key index+1 in the selected day's map, switches that day on and saves,
		// which chains into saveWarns.
		int width = myApp.widthPixels;
		int height = myApp.highPixels;
		TimeDialog dateDiolog = new TimeDialog(this, new TimeDialog.PrioListener() {
			@Override
			public void refreshTimeUI(String timeHh,String timeMm) {
				
				 try {
					 if(timeHh!=null&&timeMm!=null){
						 // Builds "HH:mm" from the two parts, the format saveWarns later splits on
						 // ":". If the day maps have not loaded, list.get(weekIndex) throws after
						 // the slot text has already changed, and the catch only prints the
						 // exception.
						 String STR =timeHh+":"+timeMm;
						listDate.get(index).setTextColor(0xff67a751);
						listDate.get(index).setText(STR);
						//保存时间
						list.get(weekIndex).put((index+1)+"", STR);
						//设置当天提醒开关
						listImg.get(weekIndex).setTag("1");
						listImg.get(weekIndex).setImageResource(R.drawable.remind);
						listSwitch.put(weekIndex, true);
						saveBgSwitch();
					 }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, width, height, "选择时间");
		Window window = dateDiolog.getWindow();
		window.setGravity(Gravity.CENTER);
		dateDiolog.setCancelable(true);
		dateDiolog.show();
	}
	
	
	/**
	 * 功能:查询提醒监听
	 */
	public void queryWarns(){
		// Fetches the saved reminder times. The callback appends one map per day, Monday to
		// Sunday, mapping each entry's mark to its warntime. A day that is missing or not an array
		// gets {"-1":"-1"}. Because the maps are appended, list must start empty for its indexes
		// to match the day indexes.
		try {
			AjaxCallBack callBack=new AjaxCallBack() {
				@SuppressLint("ShowToast")
				@Override
				public void callBack(AjaxStatus sta) {
					mBaseActivity.dismissLoadingView();
					if(sta!=null){
						JsonUtil jsonUtil=new JsonUtil();
						Object json=jsonUtil.initJson(sta.getContentAsString());
						if(json instanceof HashMap){
							Map<String, Object> returnMap=(HashMap<String, Object>) json;
						    // If data is missing or not a map, nothing is appended and list stays
						    // below seven entries, so getBgData and saveWarns do nothing.
						    if(returnMap.containsKey("data") && returnMap.get("data") instanceof HashMap){
						    	Map<String, Object> warnsByDay=(HashMap<String, Object>) returnMap.get("data");
						    	Map<String, String> monMap;
						    	//周一：0
						    	if(warnsByDay.containsKey("MON") && warnsByDay.get("MON") instanceof ArrayList){
						    		monMap=new HashMap<String, String>();
									List<Map<String,String>> listWeek=(ArrayList<Map<String,String>>) warnsByDay.get("MON");
									// The local listWeek shadows the field of day tabs only inside
									// this block.
									for (Map<String, String> map : listWeek) {
										//将接口返回死数据取出
										monMap.put(map.get("mark").toString(), map.get("warntime").toString());
									}
									list.add(monMap);
								}else{
									 monMap=new HashMap<String, String>();
									//缺省-1表示没有设置该天提醒
									 monMap.put("-1", "-1");
									list.add(monMap);
								}
						    	
						    	//周二：1
						    	Map<String, String> tueMap;
						    	if(warnsByDay.containsKey("TUE") && warnsByDay.get("TUE") instanceof ArrayList){
						    		tueMap=new HashMap<String, String>();
									List<Map<String,String>> listWeek=(ArrayList<Map<String,String>>) warnsByDay.get("TUE");
									for (Map<String, String> map : listWeek) {
										//将接口返回死数据取出
										tueMap.put(map.get("mark").toString(), map.get("warntime").toString());
									}
									list.add(tueMap);
								}else{
									tueMap=new HashMap<String, String>();
									//缺省-1表示没有设置该天提醒
									tueMap.put("-1", "-1");
									list.add(tueMap);
								}
						    	
						    	//周三：2
						    	Map<String, String> wedMap;
						    	if(warnsByDay.containsKey("WED") && warnsByDay.get("WED") instanceof ArrayList){
						    		wedMap=new HashMap<String, String>();
									List<Map<String,String>> listWeek=(ArrayList<Map<String,String>>) warnsByDay.get("WED");
									for (Map<String, String> map : listWeek) {
										//将接口返回死数据取出
										wedMap.put(map.get("mark").toString(), map.get("warntime").toString());
									}
									list.add(wedMap);
								}else{
									wedMap=new HashMap<String, String>();
									//缺省-1表示没有设置该天提醒
									wedMap.put("-1", "-1");
									list.add(wedMap);
								}
						    	
						    	//周四：3
						    	Map<String, String> thuMap;
						    	if(warnsByDay.containsKey("THU") && warnsByDay.get("THU") instanceof ArrayList){
						    		thuMap=new HashMap<String, String>();
									List<Map<String,String>> listWeek=(ArrayList<Map<String,String>>) warnsByDay.get("THU");
									for (Map<String, String> map : listWeek) {
										//将接口返回死数据取出
										thuMap.put(map.get("mark").toString(), map.get("warntime").toString());
									}
									list.add(thuMap);
								}else{
									thuMap=new HashMap<String, String>();
									//缺省-1表示没有设置该天提醒
									thuMap.put("-1", "-1");
									list.add(thuMap);
								}
						    	
						    	//周五：4
						    	Map<String, String> friMap;
						    	if(warnsByDay.containsKey("FRI") && warnsByDay.get("FRI") instanceof ArrayList){
						    		friMap=new HashMap<String, String>();
									List<Map<String,String>> listWeek=(ArrayList<Map<String,String>>) warnsByDay.get("FRI");
									for (Map<String, String> map : listWeek) {
										//将接口返回死数据取出
										friMap.put(map.get("mark").toString(), map.get("warntime").toString());
									}
									list.add(friMap);
								}else{
									friMap=new HashMap<String, String>();
									//缺省-1表示没有设置该天提醒
									friMap.put("-1", "-1");
									list.add(friMap);
								}
						    	
						    	//周六：5
						    	Map<String, String> satMap;
						    	if(warnsByDay.containsKey("SAT") && warnsByDay.get("SAT") instanceof ArrayList){
						    		satMap=new HashMap<String, String>();
									List<Map<String,String>> listWeek=(ArrayList<Map<String,String>>) warnsByDay.get("SAT");
									for (Map<String, String> map : listWeek) {
										//将接口返回死数据取出
										satMap.put(map.get("mark").toString(), map.get("warntime").toString());
									}
									list.add(satMap);
								}else{
									satMap=new HashMap<String, String>();
									//缺省-1表示没有设置该天提醒
									satMap.put("-1", "-1");
									list.add(satMap);
								}
						    	
						    	//周天：6
						    	if(warnsByDay.containsKey("SUN") && warnsByDay.get("SUN") instanceof ArrayList){
									Map<String, String> sunMap=new HashMap<String, String>();
									List<Map<String,String>> listWeek=(ArrayList<Map<String,String>>) warnsByDay.get("SUN");
									for (Map<String, String> map : listWeek) {
										//将接口返回死数据取出
										sunMap.put(map.get("mark").toString(), map.get("warntime").toString());
									}
									list.add(sunMap);
								}else{
									Map<String, String> sunMap=new HashMap<String, String>();
									//缺省-1表示没有设置该天提醒
									sunMap.put("-1", "-1");
									list.add(sunMap);
								}
						    }
						    
							//请求返回数据结束
							calendar=Calendar.getInstance();
							int weekdayOfIndex=0;
                            //日：卡片中的日 在Calendar的索引为1
							//获取当前是星期几
							if(calendar.get(Calendar.DAY_OF_WEEK)==1){
								weekdayOfIndex=6;
							}else{
								weekdayOfIndex=calendar.get(Calendar.DAY_OF_WEEK)-2;
							}
							//进入页面后默认选中当前日期
							listWeek.get(weekdayOfIndex).performClick();
							
						}else{
							Toast.makeText(mBaseActivity, "无数据", Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
			
			
			Map<String, String> parm = new HashMap<String, String>();
			parm.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid().longValue()));
			
			FastHttp.ajax("https://api.example/interfaces/diabetes/getWarn", parm, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the slots of day index from its map: key "k" writes its time to listDate position k-1
	 * in green. Slots absent from the map keep the unset text written by setText.
	 */
	public void getBgData(int index) {
		if(index>=list.size()){
			return;
		}
		Map<String, String> map=list.get(index);
		//key为提醒序号(1-8),-1表示该天没有设置提醒
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			// Keys are expected to be "-1" or "1" to "8": a non-numeric key throws
			// NumberFormatException, and a key above 8 indexes past listDate.
			if(Integer.parseInt((String) key)!=-1){
				listDate.get(Integer.parseInt((String) key)-1).setText((String)val );
				listDate.get(Integer.parseInt((String) key)-1).setTextColor(0xff67a751);
			} 
		}
	}
	
	//若存在状态则取出,不存则此日无提醒
    public void setText() {
    	//刷新数据以后重置界面,判断每一个控件
		for (TextView textView : listDate) {
			// Resets all eight slots to the unset text in red before a day's entries are drawn
			// over them.
			textView.setText("未提醒");
			textView.setTextColor(Color.RED);
		}
    }
	
	/**
	 * 功能:注销本页面设置的闹钟并删除其记录
	 */
    public void cancleAlarmClocks(){
		// Looks up every alarm id stored for this page and cancels each one by rebuilding a
		// PendingIntent with the same receiver class, action and request code; extras take no part
		// in PendingIntent matching. It then deletes the records.
		DatabaseHelperDrugs helperDrugs=new DatabaseHelperDrugs(this);
		ArrayList<Integer> arrayList= helperDrugs.findClock("BgRemindActivity");
		Log.i("clock", arrayList.toString());
		if(arrayList!=null){
			for (Integer integer : arrayList) {
				int i=integer;
				Intent intent = new Intent(mBaseActivity,AlarmReceiver.class);
				intent.setAction("myreceiver");
				PendingIntent pendingIntent = PendingIntent.getBroadcast(this, i, intent, 0);
				alarmManager.cancel(pendingIntent);
			}
			helperDrugs.deltClockById("BgRemindActivity");
		}
		
	}
	
	/**
	 * Back saves the switches and finishes, then still passes the key to the superclass.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			saveBgSwitch();
			finish();
		}
		return super.onKeyDown(keyCode, event);
		}

	/**
	 * Adds nothing beyond the superclass behaviour.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
