/*
 * Records a single medication intake: the user picks a drug, a dose, a date and a meal-time slot,
 * and the values are posted to a record endpoint. At creation the screen fetches three drug
 * catalogues one after another (type 1, then 2, then 3). Each response fills its own brand-name
 * array and a matching per-brand drug list. A separate request fetches the latest recorded
 * medication and uses it to prefill the drug field. A shared click listener opens a picker for
 * each field, or a search screen whose result comes back through onActivityResult with request
 * code 1. Saving disables the button first; validation messages and server failures turn it back
 * on.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.MedicineSerachEntity;
import cn.solvelia.tyjy.pub.entity.MedicineSerachSingleEntity;
import cn.solvelia.tyjy.pub.ui.account.ChooseMedicine;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountMedDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.MedSearchDialog;
import cn.solvelia.tyjy.pub.ui.widget.flake.FlakeView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.DateTimeUtil;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;
import cn.solvelia.tyjy.pub.util.manager.StringUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加用药记录
 * 
 */
@SuppressWarnings("unchecked")
public class AddRecordMedActivity extends BaseActivity{
	
	/**
	 * Supplies the screen width and height passed to the dose and drug dialogs, and is handed to
	 * the date and list pickers.
	 */
	private MyApp myApp;
	//用量单位
	private TextView tv_unit;
	/**
	 * actv_medication holds either a drug name or the placeholder "添加药物", which addMed treats as
	 * no drug chosen.
	 */
	private TextView actv_medication,actv_medication_type,tv_medtime; ;
	private EditText note;
	private TextView task_bt, et_medamount,dtime;
	private RelativeLayout rl_list_medamount,rl_search;
	private String rmDate;
	private FlakeView flakeView;
	private final String mPageName = "AddRecordMedActivity";
	/**
	 * Overwritten by each catalogue response, so it only ever holds the most recently parsed
	 * category.
	 */
	private List<MedicineSerachEntity> medicineSerachEntities;
	/**
	 * Each array is parallel to its list below: brand medNames[i] owns the drugs in lists.get(i).
	 * Both stay null until that category's response arrives.
	 */
	private String[] medNames,medNamesPress,medNamesFat;
	private List<List<MedicineSerachSingleEntity>> lists;
	private List<List<MedicineSerachSingleEntity>> listsPress;
	private List<List<MedicineSerachSingleEntity>> listsFat;
	private ScrollView scrollView1;
	/**
	 * Category number that starts the catalogue chain in selectDrugsByType.
	 */
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_recordmedicine);
		// The date passed by the caller becomes the date field's initial text and is sent unless
		// the user picks another.
		rmDate = getIntent().getStringExtra("strDate");
		initWidget();
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);		
		flakeView.resume();
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		flakeView.pause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent se) {
		// Hides the soft keyboard on a touch-down that reaches the activity, but only when a
		// focused view with a window token exists.
		if (se.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(se);
		}
	private void initWidget() {
		myApp = (MyApp)getApplication();
		flakeView = new FlakeView(this);
		TextView tv_text = (TextView) findViewById(R.id.tv_text);
		tv_text.setText("添加用药记录");
		View img_back = findViewById(R.id.img_backAdd);
		img_back.setOnClickListener(listener);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setOnClickListener(listener);
		actv_medication = (TextView) findViewById(R.id.actv_medication);
		actv_medication.setOnClickListener(listener);
		
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		scrollView1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& getCurrentFocus() != null
						&& getCurrentFocus().getWindowToken() != null) {
					InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning false lets the scroll view keep handling the touch, so hiding the
				// keyboard does not block scrolling.
				return false;
			}
		});
		rl_list_medamount = (RelativeLayout) findViewById(R.id.rl_list_medamount);
		rl_list_medamount.setOnClickListener(listener);
		et_medamount = (TextView) findViewById(R.id.et_medamount);		
		dtime = (TextView) findViewById(R.id.tv_mdate);
		dtime.setText(rmDate);
		dtime.setOnClickListener(listener);
		tv_medtime = (TextView) findViewById(R.id.tv_medtime);
		tv_medtime.setOnClickListener(listener);
		note = (EditText) findViewById(R.id.et_mednote);
		task_bt = (TextView) findViewById(R.id.task_bt);
		task_bt.setText("保存");
		task_bt.setOnClickListener(listener);
		actv_medication_type = (TextView)findViewById(R.id.actv_medication_type);
		actv_medication_type.setOnClickListener(listener);
		
		// Starts the chained catalogue download. queryShopCart runs alongside it, so the two
		// responses may arrive in either order.
		selectDrugsByType(type);
		queryShopCart();
	}
	
	// 清空自动补全框
	public void clearET(int view) {
		// The id must refer to an AutoCompleteTextView, otherwise this cast throws.
		AutoCompleteTextView et = (AutoCompleteTextView) findViewById(view);
		et.setText("");
		et.requestFocus();
	}
	
	private void addMed() {
		try {
			String medicine = actv_medication.getText().toString().trim();
			String mamount = et_medamount.getText().toString().trim();
			String mnote = note.getText().toString().trim();
			String munit = tv_unit.getText().toString();
			String mDate = dtime.getText().toString().trim();
			String mMark = tv_medtime.getText().toString().trim();
			// The time of day is always midnight: the date text "D" becomes "D 00:00:00".
			String datetime = new StringBuilder(mDate).append(" ").append("00:00:00").toString();

		/*	********
			根据用药状态调用接口
			1-------早前；    2--------早后；  
			3-------午前；    4--------午后；
			5-------晚前；    6--------晚后；
			7-------睡前；
			*********/ 
		int markSign = 0;
			// The slot is checked first. When it is missing, the remaining checks are skipped, so
			// only one toast appears.
			if(!StringUtil.isNotNull(mMark)){
				NormalUtil.showToast(mBaseActivity, "请选择用药时段");
				task_bt.setEnabled(true);
			}else{
				// Maps the slot label to the server code, for example "午餐后" gives 4. Text matching
				// no label leaves markSign at 0.
				if("早餐前".equals(mMark)){
					markSign = 1;
				}else if("早餐后".equals(mMark)){
					markSign = 2;
				}else if("午餐前".equals(mMark)){
					markSign = 3;
				}else if("午餐后".equals(mMark)){
					markSign = 4;
				}else if("晚餐前".equals(mMark)){
					markSign = 5;
				}else if("晚餐后".equals(mMark)){
					markSign = 6;
				}else if("睡前".equals(mMark)){
					markSign = 7;
				}
			// The placeholder set by queryShopCart counts as empty here.
			if (!StringUtil.isNotNull(medicine)||medicine.equals("添加药物")) {
				NormalUtil.showToast(mBaseActivity, "请输入用药");
				task_bt.setEnabled(true);
			} else if (!StringUtil.isNotNull(mamount)) {
				NormalUtil.showToast(mBaseActivity, "请选择用量");
				task_bt.setEnabled(true);
			} else if (!StringUtil.isNotNull(mDate)) {
				NormalUtil.showToast(mBaseActivity, "请选择时间");
				task_bt.setEnabled(true);
			} else {
				Map<String ,String >map =new HashMap<String, String>();
				map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(AddRecordMedActivity.this).getUserinfo().getUid()));
				map.put("name", medicine);
				map.put("dose", mamount);
				map.put("thedate", datetime);
				// Sent as 1 whatever category is shown in actv_medication_type.
				map.put("type", String.valueOf(1));
				map.put("unit", munit);
				map.put("mark",  String.valueOf(markSign));
				map.put("note",  mnote);
				showLoadingView(AddRecordMedActivity.this);
				HttpClientUtil.doPost(mBaseActivity,"https://api.example/interfaces/record/newRecordMedication",map,new HttpClientUtil.HttpCallBack() {
						@SuppressWarnings("static-access")
						@Override
						public void callBack(String result) {
							if(result!=null){
								JSONObject json = JSONObject.parseObject(result);
								if(json.getBooleanValue("state")){
									// A "med_flush" broadcast lets other components refresh their
									// medication lists after a successful save.
									Intent intent = new Intent("med_flush");
									sendBroadcast(intent);
									// When the response has a scoreStatus object, a points popup
									// is shown and finish is delayed 2200 ms so the popup stays
									// visible. The early return leaves the save button disabled.
									JSONObject json2 =json.getJSONObject("data").getJSONObject("scoreStatus");
									if(json2 != null){
										showPopWindows(task_bt, "+30积分", flakeView, false, AddRecordMedActivity.this);
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
										    @Override
										     public void run(){
										    	finish();
										     }
										   
										}, 2200);	
										dismissLoadingView();
										return;
									}else{
										// Without a score entry the screen closes at once. The
										// lines after this branch still run on the closing
										// activity.
										finish();
									}
								}else{
									NormalUtil.showToast(mBaseActivity, json.getString("msg"));
								}
							}else{
								NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
							}
							task_bt.setEnabled(true);
							dismissLoadingView();
						}
						
				});
			}
		}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@SuppressWarnings("static-access")
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.img_backAdd:
				finish();
				break;

			case R.id.task_bt:
				// Disabling before addMed prevents a second submit while one is validating or in
				// flight.
				task_bt.setEnabled(false);
				addMed();
				break;
			case R.id.tv_mdate:				
				 DateTimeUtil.getDate(dtime,myApp,AddRecordMedActivity.this);
				break;
			case R.id.rl_search:
				 intent = new Intent(AddRecordMedActivity.this,
						ChooseMedicine.class);
				 intent.putExtra("type", "1");
				// Request code 1 is the case handled in onActivityResult.
				startActivityForResult(intent, 1);
				break;
		
			case R.id.rl_list_medamount:
				getAmount();
				break;
			case R.id.actv_medication_type:
				// After a category is chosen the drug field is cleared, since the previous drug
				// may belong to another category.
				String medType[] = {"降糖","降压","降脂"};
				DateTimeUtil.getMedMeal(medType, actv_medication_type, myApp, AddRecordMedActivity.this);
				actv_medication.setText("");
				break;
			case R.id.actv_medication:
				// If a catalogue has not arrived, any exception from opening the dialog is shown
				// as a loading message instead.
				try {
					if(actv_medication_type.getText().toString().equals("降糖")){
						getMedSingle(medNames,lists);
					}else if(actv_medication_type.getText().toString().equals("降压")){
						getMedSingle(medNamesPress,listsPress);
					}else if(actv_medication_type.getText().toString().equals("降脂")){
						getMedSingle(medNamesFat,listsFat);
					}else{
						// Unrecognised category text, such as an empty field, falls back to the
						// type-1 catalogue.
						getMedSingle(medNames,lists);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mBaseActivity, "正在加载数据...", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tv_medtime:
				String[] medNote = {"早餐前", "早餐后","午餐前", "午餐后","晚餐前", "晚餐后","睡前"};
				DateTimeUtil.getMedMeal(medNote, tv_medtime, myApp, AddRecordMedActivity.this);
				break;
			}
		}
	};

	/*用量选择*/
	public void getAmount() {
		AmountMedDialog amountMedDialog = new AmountMedDialog(this,new AmountMedDialog.PrioListenerAmountMed() {
					@Override
					public void refreshTimeAmountMed(String amounts) {
						// A tab is appended after the amount. addMed trims it off before sending,
						// and the unit is always set to "片".
						et_medamount.setText(new StringBuilder(String.valueOf(amounts)).append("\t").toString());
						tv_unit.setText("片");
					}
				}, myApp.widthPixels, myApp.highPixels, "片");
		Window window = amountMedDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		amountMedDialog.setCancelable(true);
		amountMedDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				String medicine = data.getStringExtra("medicines");
				if(medicine != null && !"".endsWith(medicine)){
					// Takes both the drug name and its category from the search screen's result.
					actv_medication.setText(medicine);
					actv_medication_type.setText(data.getStringExtra("medicinesType"));//药品类型
				}
			
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 获取推荐的用药
	 */
	@SuppressLint("ShowToast")
	public void queryShopCart() {
		try {
			AjaxCallBack callBack = new AjaxCallBack() {
				@SuppressWarnings({ "unchecked", "unused" })
				public void callBack(AjaxStatus sta) {
					// A null status only removes the loading view and leaves the drug field
					// unchanged.
					if (sta == null) {
						mBaseActivity.dismissLoadingView();
					} else {
						JsonUtil jsonUtil = new JsonUtil();
						Map<String, Object> map = new HashMap<>();
						Object object = jsonUtil.initJson(sta
								.getContentAsString());
						// A parsed response that is not a map is reported as no data. Its field
						// text is left as it was.
						if (object instanceof HashMap<?, ?>) {
							map = (HashMap<String, Object>) object;
							if (map.containsKey("data")) {
								if (map.get("data") instanceof HashMap) {
									Map<String, Object> map2 = new HashMap<>();
									map2 = (HashMap<String, Object>) map.get("data");
									// A medication value whose text is "null" is treated as absent
									// and replaced by the placeholder.
									if(!map2.get("medication").toString().equals("null")){
										String medication = map2.get("medication").toString();
										actv_medication.setText(medication);
									}else{
										actv_medication.setText("添加药物");
									}
									
								} else {
									actv_medication.setText("添加药物");
								}

							} else {
								actv_medication.setText("添加药物");
							}
						} else {
							Toast.makeText(AddRecordMedActivity.this, "无数据", Toast.LENGTH_SHORT).show();
						}
						mBaseActivity.dismissLoadingView();
					}
					
				}
			};
			Map<String, String> map = new HashMap<>();
			map.put("uid", Long.toString(RongYunUtil
							.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			map.put("type", "1");
			FastHttp.ajax("https://api.example/interfaces/record/getTheLatestMedicationRecord",map,callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*获取药物标签*/
	private void selectDrugsByType(int typeThis) {
		Map<String ,String >map =new HashMap<String, String>();
		map.put("type", String.valueOf(typeThis));
		HttpClientUtil.doPost(mBaseActivity,"https://api.example/interfaces/drug/selectDrugsByType",map,new HttpClientUtil.HttpCallBack() {
				@Override
				public void callBack(String result) {
					if(result!=null){
						JSONObject json = JSONObject.parseObject(result);
						if(json.getBooleanValue("state")){
							JSONObject jsonstr  = json.getJSONObject("data");	
							medicineSerachEntities = JSONArray.parseArray(jsonstr.getString("drugBrands"),MedicineSerachEntity.class );
							// Type 1 fills medNames and lists and then requests 2. Type 2 fills
							// the Press arrays and requests 3. Any other value fills the Fat
							// arrays and ends the chain.
							if(typeThis==1){
								medNames = new String[medicineSerachEntities.size()];
						        lists = new ArrayList<List<MedicineSerachSingleEntity>>();
								for(int i=0;i<medicineSerachEntities.size();i++){
									medNames[i] = medicineSerachEntities.get(i).getDrugBrand();
								lists.add(medicineSerachEntities.get(i).getDrugNames());
								}
								selectDrugsByType(2);
								}else if(typeThis==2){
								 medNamesPress = new String[medicineSerachEntities.size()];
							        listsPress = new ArrayList<List<MedicineSerachSingleEntity>>();
									for(int i=0;i<medicineSerachEntities.size();i++){
										medNamesPress[i] = medicineSerachEntities.get(i).getDrugBrand();
										listsPress.add(medicineSerachEntities.get(i).getDrugNames());
									}
									selectDrugsByType(3);
								}else{
									medNamesFat = new String[medicineSerachEntities.size()];
							        listsFat = new ArrayList<List<MedicineSerachSingleEntity>>();
									for(int i=0;i<medicineSerachEntities.size();i++){
										medNamesFat[i] = medicineSerachEntities.get(i).getDrugBrand();
										listsFat.add(medicineSerachEntities.get(i).getDrugNames());
									}
								}
							Log.i("TAG", medNames.toString());
						}else{
							NormalUtil.showToast(mBaseActivity, json.getString("msg"));
						}
					}else{
						NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
					}
					// Runs after every catalogue response, success or failure, turning the save
					// button back on and removing the loading view.
					task_bt.setEnabled(true);
					dismissLoadingView();
				}
				
		});
	}
	
	/*用药选择*/
	private void getMedSingle(String[] medNames, List<List<MedicineSerachSingleEntity>> lists) {
		// The dialog reports a brand and a drug, and only the drug name is kept for saving.
		MedSearchDialog medSearchDialog = new MedSearchDialog(AddRecordMedActivity.this,medNames,lists,new MedSearchDialog.PriorityListenerMed() {
			@Override
			public void refreshPriorityUIMed(String med, String single) {
				actv_medication.setText(single);
			}
		}, myApp.widthPixels, myApp.highPixels);
		Window window = medSearchDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// The dialog is pinned to the bottom of the screen and given the slide animation style
		// before showing.
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画
		medSearchDialog.setCancelable(true);
		medSearchDialog.show();
	}
}
