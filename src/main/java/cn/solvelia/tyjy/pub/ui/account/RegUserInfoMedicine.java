/*
 * Lets the user view, add and delete their medication list, kept in step with a server by HTTP
 * POST. On creation it loads the logged-in user's records and binds them to a list of swipeable
 * rows. The add button opens a bottom dialog whose name and amount are posted, and the entity the
 * server returns is appended to the list. Each row's delete area posts a delete and removes that
 * row on success. mListItem is the list shared with adapter2, and leaving by the back icon or the
 * back key returns its size as a result extra.
 */
package cn.solvelia.tyjy.pub.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.MedicineEntity;
import cn.solvelia.tyjy.pub.entity.MessageItem;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.MedRecordDialog;
import cn.solvelia.tyjy.pub.ui.views.ListViewMove;
import cn.solvelia.tyjy.pub.ui.views.SlideView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用药设置
 */
public class RegUserInfoMedicine extends BaseActivity implements
		SlideView.OnSlideListener, AdapterView.OnItemClickListener {
	private ListViewMove selected_list;
	/**
	 * The row currently slid open, if any; onSlide keeps it so that at most one row stays open at
	 * a time.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private int listIndex = -1;
	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
	private Map<String, Integer> listMedication;
	private MedRecordDialog dialog;
	private boolean isChange;
	private TextView task_bt;
	/**
	 * Backing list for adapter2. It is replaced wholesale when the query returns data, appended to
	 * after a save and trimmed after a delete, and its size is what the result extra reports.
	 */
	private List<MedicineEntity> mListItem;
    /**
     * Stays null until the query callback or the first successful save creates it. saveMedication
     * checks for null; delete is reachable only from rows this adapter has already drawn.
     */
    MedicineList2Adapter adapter2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_info_medicine);
		initWidget();
	}

	private void initWidget() {
		((TextView) findViewById(R.id.tv_text)).setText("用药选择");
		View v = findViewById(R.id.img_backAdd);
		v.setOnClickListener(listener);
		task_bt = (TextView) findViewById(R.id.task_bt);
		task_bt.setText("添加");
		task_bt.setOnClickListener(listener);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 软键盘不显示
		selected_list = (ListViewMove) findViewById(R.id.lv_selected); // 显示已选的药品条目
		selected_list.setOnItemClickListener(this);
		listMedication = new HashMap<String, Integer>();
		mListItem = new ArrayList<MedicineEntity>();
		// Starts the asynchronous load, so the list has no adapter until the callback runs.
		queryUserMedication();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				// The result extra is the item count as a string: three saved medicines give "3",
				// and an empty list gives "0".
				Intent intent1 = new Intent();
				if(mListItem.size()>0){
					intent1.putExtra("Medication", mListItem.size()+"");
				}else{
					intent1.putExtra("Medication", "0");
				}
				setResult(Activity.RESULT_OK, intent1);
				finish();
				break;
			case R.id.task_bt:
				getMeds();
				break;
			}
		}
	};
	/**
	 * Opens the add dialog at the bottom of the screen, sized from the screen dimensions stored on
	 * the application object. The chosen name and amount flow into saveMedication.
	 */
	private void getMeds() {
		MyApp myApp = (MyApp) getApplication();
		MedRecordDialog dialog = new MedRecordDialog(RegUserInfoMedicine.this,
				new MedRecordDialog.PriorityListenerMed() {
					// Drops the last three characters of nums before saving, so nums must be at
					// least three characters long. The remainder must also parse as a float for
					// the success callback's Float.valueOf.
					@Override
					public void refreshPriorityUIMed(String name, String nums) {
						//保存用药情况
						saveMedication(name, nums.substring(0, nums.length()-3));
					}
				}, myApp.widthPixels, myApp.highPixels);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialogstyle);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 单击屏幕收起键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a finger-down hides the keyboard, and only when some view holds focus with a window
		// attached. The event still goes on to the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null
					&& this.getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onSlide(View view, int status) {
		// When a different row reports a slide, the previously open row is closed first. A row is
		// remembered only when its status is on, so a row closing does not replace the stored one.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		// 2: 条目已滑开
		if (status == SlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	/**
	 * 根据uid获得用药情况
	 */
	public void queryUserMedication() {
		// Shows the loading view, posts the uid, and dismisses the loading view after whichever
		// response branch runs.
		mBaseActivity.showLoadingView(this);
		long uid = RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo()
				.getUid();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Long.toString(uid));
		HttpClientUtil.doPost(mBaseActivity, "https://api.example/interfaces/record/usedrug/searchUserMedication", map,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						// A null result gets the generic error toast, and a false state shows the
						// server's msg.
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state")) {
								String regData = json.getString("data");
								if (regData == null) {// 用户还没有用药记录，显示空列表
									adapter2 = new MedicineList2Adapter(mBaseActivity, mListItem);
									selected_list.setAdapter(adapter2);
								}else{
									// data is itself a JSON string whose medications field holds
									// the array. The parsed list replaces mListItem and a fresh
									// adapter is bound to it, so adapter2 and mListItem share one
									// list afterwards.
									JSONObject json1 = JSONObject.parseObject(regData);
									String medication = json1.getString("medications");
									//将之前的数组数据清空
									mListItem.clear();
									mListItem = JSONObject.parseArray(medication,MedicineEntity.class);
									adapter2 = new MedicineList2Adapter(mBaseActivity, mListItem);
									selected_list.setAdapter(adapter2);
									adapter2.notifyDataSetChanged();
								}
							} else {
								NormalUtil.showToast(mBaseActivity,
										json.getString("msg"));
							}
						} else {
							NormalUtil.showToast(mBaseActivity,
									R.string.doclist_error);
						}
						mBaseActivity.dismissLoadingView();
					}
				});
	}
	
	/**
	 * 保存用药信息、数量、单位和每日次数
	 * 
	 * @param name
	 *            药品名称
	 * @param dose
	 *            剂量
	 */
	private void saveMedication(final String name, final String dose) {
		// Posts a new record with the unit fixed to tablets and times set to "0".
		long uid = RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo()
				.getUid();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Long.toString(uid));
		map.put("name", name);
		map.put("dose", dose+"");
		map.put("unit", "片");
		map.put("times", "0");
		HttpClientUtil.doPost(mBaseActivity, "https://api.example/interfaces/record/usedrug/userAddMedication", map,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state")) {
								String regData = json.getString("data");
								Log.i("regData =",regData);
								// The server's entity supplies fields such as id, while name and
								// dose are overwritten with the values just sent. dose goes
								// through Float.valueOf, which throws NumberFormatException for
								// text that is not a number.
								MedicineEntity medicineEntity = JSONObject.parseObject(regData, MedicineEntity.class);
								medicineEntity.setName(name);
								medicineEntity.setDose(Float.valueOf(dose));
								mListItem.add(medicineEntity);
								// adapter2 is still null if the initial query has not yet
								// returned; otherwise refresh points the adapter at mListItem and
								// redraws.
								if (adapter2 == null) {
									adapter2 = new MedicineList2Adapter(mBaseActivity, mListItem);
									selected_list.setAdapter(adapter2);
								} else {
									adapter2.refresh(mListItem);
								}
							} else {
								NormalUtil.showToast(mBaseActivity,
										json.getString("msg"));
							}
						} else {
							NormalUtil.showToast(mBaseActivity,
									R.string.doclist_error);
						}
					}
				});
	}

	private void changeMedication(final int position) {
		long uid = RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo()
				.getUid();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Long.toString(uid));
		map.put("name", mListItem.get(position).getName().toString());
		map.put("dose", mListItem.get(position).getDose()+"");
		map.put("unit", "片");
		map.put("times", "0");
		map.put("id", mListItem.get(position).getId()+"");
		HttpClientUtil.doPost(mBaseActivity, "https://api.example/interfaces/record/usedrug/updateBasUsedrug", map,
				new HttpClientUtil.HttpCallBack() {

					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state")) {
								
							}
						} else {
							NormalUtil.showToast(mBaseActivity,
									R.string.doclist_error);
						}
					}
				});
	}

	/**
	 * The entity is captured now rather than re-read by position in the callback, so the row
	 * removed is the one tapped even if the list shifts before the response arrives. Removal
	 * happens only on a true state; a false state shows nothing.
	 */
	private void deleteMedication(final int position) {
		long uid = RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo()
				.getUid();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Long.toString(uid));
		final MedicineEntity item = mListItem.get(position);
		map.put("id", mListItem.get(position).getId()+"");
		HttpClientUtil.doPost(mBaseActivity, "https://api.example/interfaces/record/usedrug/deleteBasUsedrug", map,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state")) {
								mListItem.remove(item);
								adapter2.refresh(mListItem);
							}
						} else {
							NormalUtil.showToast(mBaseActivity,
									R.string.doclist_error);
						}
					}
				});
	}

	/**
	 * Draws each MedicineEntity as a SlideView row holding the item layout. Each row has a delete
	 * area that calls deleteMedication for that position.
	 */
	class MedicineList2Adapter extends BaseAdapter {
		private Context context;
		private LayoutInflater layoutInflater;
		private List<MedicineEntity> list = new ArrayList<MedicineEntity>();

		/**
		 * Keeps the caller's list by reference, so changes to mListItem show after
		 * notifyDataSetChanged.
		 */
		public MedicineList2Adapter(Context context, List<MedicineEntity> list) {
			this.context = context;
			this.list = list;
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			SlideView slideView = (SlideView) convertView;
			ViewHolder holder = null;
			// New rows wrap the inflated item layout in a SlideView and keep a ViewHolder in its
			// tag; recycled rows reuse that holder.
			if (slideView == null) {
				/* 导入item布局文件 */
				View itemView = layoutInflater.inflate(
						R.layout.item_list_selected, null);
				slideView = new SlideView(RegUserInfoMedicine.this);
				slideView.setContentView(itemView);
				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(RegUserInfoMedicine.this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}

			MedicineEntity item = list.get(position);
			// Binding shrinks the row, so a recycled or redrawn row always starts closed.
			item.slideView = slideView;
			item.slideView.shrink();
			// 将控件设置成MedicineEntity中对应的内容
			holder.tv_selname.setText(item.getName());
			// A dose of 0 shows only the per-day suffix, with no number.
			String amount = item.getDose() == 0 ? "":item.getDose()+"";
			holder.tv_amonut.setText(amount+"片/天");
			// 点击标签选项触发事件
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteMedication(position);// 删除药名
				}
			});
			return slideView;
		}

		/**
		 * Adopts a non-empty list. For null or empty input it clears the list it already holds,
		 * which is mListItem itself when the two share a reference.
		 */
		public void refresh(List<MedicineEntity> list) {
			if (list != null && list.size() > 0) {
				this.list = list;
			} else {
				this.list.clear();
			}
			notifyDataSetChanged();
		}

		private class ViewHolder {
			TextView tv_selname;
			TextView tv_amonut;
			public ViewGroup deleteHolder;

			ViewHolder(View view) {
				tv_selname = (TextView) view.findViewById(R.id.tv_medname);
				tv_amonut = (TextView) view.findViewById(R.id.tv_mamount);
				deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
			}
		}
	}

	/**
	 * Back returns the same count extra as the back icon before finishing; other keys go straight
	 * to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent1 = new Intent();
			if(mListItem.size()>0){
				intent1.putExtra("Medication", mListItem.size()+"");
			}else{
				intent1.putExtra("Medication", "0");
			}
			setResult(Activity.RESULT_OK, intent1);
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
