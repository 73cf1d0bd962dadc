/*
 * Shows the signed-in user's complications in a swipe-to-delete list and keeps that list in step
 * with the server. On creation it posts the user id to the search endpoint and binds the returned
 * entries to MedicineList2Adapter. The add button opens a dialog, and the name and duration it
 * returns are posted to the add endpoint. A row's delete area posts that entry's id to the delete
 * endpoint. mListItem is the list that every callback edits and that the adapter displays, so each
 * successful response changes it and then refreshes the adapter. Leaving by the back arrow or the
 * back key returns the number of entries as the result.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.MedicineEntity;
import cn.solvelia.tyjy.pub.entity.MessageItem;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.MedRecordComplicationDialog;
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
 * 并发症选择
 */
public class RegUserComplication extends BaseActivity implements SlideView.OnSlideListener, AdapterView.OnItemClickListener{

	private Map<String, Integer> listMedication;

	private boolean isChange;
	
	private ListViewMove selected_list;//list列表
	MedicineList2Adapter adapter2;
	
	/**
	 * Holds the one row left open by a swipe, so onSlide can close it when a different row opens.
	 * It is null until the first row opens.
	 */
	private SlideView mLastSlideViewWithStatusOn;//item拖动实现删除
	/**
	 * Owned by the activity and handed to the adapter by reference. queryUserMedication replaces
	 * it with the parsed server list, while the add and delete callbacks change it in place.
	 */
	private List<MedicineEntity> mListItem;//药品列表

	private TextView task_bt;//添加按钮
	private int listIndex=-1;



	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_info_medicine);
		
		initWidget();		
	}
	private void initWidget(){
		TextView tv_titlebar=(TextView) findViewById(R.id.tv_text);
		tv_titlebar.setText("并发症选择");
		View v=(View) findViewById(R.id.img_backAdd);
		v.setOnClickListener(listener);
		task_bt=(TextView) findViewById(R.id.task_bt);
		task_bt.setText("添加");
		task_bt.setOnClickListener(listener);
		// 先让键盘为不弹出状态
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		selected_list=(ListViewMove) findViewById(R.id.lv_selected);
		selected_list.setOnItemClickListener(this);
		
		// Both collections exist before the query is sent, so the back handlers and saveMedication
		// can use mListItem even if the query fails or returns no data.
		listMedication = new HashMap<String, Integer>();
		mListItem = new ArrayList<MedicineEntity>();
		
		queryUserMedication();
	}
	private View.OnClickListener listener=new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				// The extra carries the entry count as a decimal string. For example, three
				// entries give "3" and an empty list gives "0".
				Intent in=new Intent();
				if(mListItem.size()>0)
					in.putExtra("Complication",mListItem.size()+"");
				else in.putExtra("Complication","0");
				RegUserComplication.this.setResult(Activity.RESULT_OK,in);
				
				RegUserComplication.this.finish();
				break;	
				
			case R.id.task_bt:
				getMeds();
				
				break;
			default:
				break;
			}
		} 
	};
	
	/**
	 * 手动添加药品
	 */
	private void getMeds() {
		MyApp myapp = (MyApp) getApplication();
		// The dialog is sized from the screen dimensions kept on the application object.
		MedRecordComplicationDialog complicationDialog = new MedRecordComplicationDialog(this, new MedRecordComplicationDialog.PriorityListenerMed() {
			public void refreshPriorityUIMed(String med, String amount) {
				// Given "5年/病龄", this leaves "5", which saveMedication later parses as a float.
				amount = amount.substring(0, amount.length() - 4); // 去掉"年/病龄"
																// 4个字
				saveMedication(med, amount);
				
			}
		}, myapp.widthPixels, myapp.highPixels);
		// The dialog is docked at the bottom of the screen and uses the dialogstyle animation.
		Window window = complicationDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		complicationDialog.setCancelable(true);
		complicationDialog.show();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press on the activity background hides the soft keyboard when a view has focus. Normal
		// touch handling then still runs.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
				InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	
		return super.onTouchEvent(event);
	}

	/** 
	 * Closes the previously opened item when another item slides,
	 * and remembers the item that is now open.
	 */
	@Override
	public void onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null &&
                mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// Only a row that reports the on status is remembered. A row closing does not clear the
		// field.
		if (status == SlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}	

	/**
	 * 查询药品
	 */
	public void queryUserMedication() {
		// The loading view stays up until the callback, which dismisses it on every path,
		// including a null result or a false state.
		showLoadingView(this);
		Map<String,String> map=new HashMap<String,String>();
		// The uid is read from the stored login response, so a user must be logged in before this
		// runs.
		map.put("uid",Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
		
		HttpClientUtil.doPost(mBaseActivity,"https://health.example/interfaces/record/complication/searchUserComplication",map, new HttpClientUtil.HttpCallBack() {
			
			
			@Override
			public void callBack(String result) {
				if(result!=null){
						JSONObject json=JSONObject.parseObject(result);
						if(json.getBooleanValue("state")){
							String regData=json.getString("data");
							// A null data field means nothing is recorded, so the adapter is bound
							// to the current empty list.
							if(regData==null){
								adapter2 = new MedicineList2Adapter(mBaseActivity, mListItem);
								selected_list.setAdapter(adapter2);
								
							}else{
								
							// Otherwise data is itself a JSON object whose complications field is
							// an array parsed into MedicineEntity. That parsed list replaces
							// mListItem, and a new adapter is bound to it.
							json=JSONObject.parseObject(regData);
							String regData2=json.getString("complications");
							mListItem=JSONObject.parseArray(regData2, MedicineEntity.class);
							adapter2 = new MedicineList2Adapter(mBaseActivity, mListItem);
							selected_list.setAdapter(adapter2);
							adapter2.refresh(mListItem);
							adapter2.notifyDataSetChanged();							
							}
							}else{
								
								NormalUtil.showToast(mBaseActivity, json.getString("msg"));
							}
					}else {
						NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
					}
			
				mBaseActivity.dismissLoadingView();
			}
		});	

	}
	
	/**
	 * 存储药品
	 */
	private void saveMedication(final String name,final String duration) {
	
		// Unlike the query, this request shows no loading view.
		Map<String,String> map=new HashMap<String,String>();
		map.put("uid",Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
		map.put("name", name);
		map.put("duration", duration+"");
		HttpClientUtil.doPost(mBaseActivity,"https://health.example/interfaces/record/complication/userAddComplication",map, new HttpClientUtil.HttpCallBack() {
			
			
			@Override
			public void callBack(String result) {
				if(result!=null){
						JSONObject json=JSONObject.parseObject(result);
						if(json.getBooleanValue("state")){
							
							String regData=json.getString("data");
							Log.i("regData =", regData) ;
							// The parsed entry is the object whose id later delete requests send.
							// Its name and duration are then overwritten with what the user
							// entered.
							MedicineEntity medicineEntity=JSONObject.parseObject(regData,MedicineEntity.class);
							
							medicineEntity.setName(name);
							// Float.valueOf turns the stripped text, for example "2.5", into 2.5f,
							// which the row shows as 2.5年/病龄.
							medicineEntity.setDuration(Float.valueOf(duration));
							mListItem.add(medicineEntity);
							// The adapter is still null if no query response has bound it yet, so
							// the first add creates and binds it here.
							if (adapter2 == null) {
								adapter2 = new MedicineList2Adapter(mBaseActivity, mListItem);
								selected_list.setAdapter(adapter2);
							}
							adapter2.refresh(mListItem);
						}else{
							
							NormalUtil.showToast(mBaseActivity, json.getString("msg"));
						}
					}else {
						NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
					}
			}
		});			
	}


	/**
	 * 修改药品
	 */
	private void changeMedication(final int position) {

		// Sends the entry's current name, duration and id. The success branch leaves the list
		// untouched, so the caller must already have edited the entry in mListItem.
		Map<String,String> map=new HashMap<String,String>();
		map.put("name", mListItem.get(position).getName().toString());
		map.put("duration", mListItem.get(position).getDuration()+"");
		map.put("id", mListItem.get(position).getId()+"");	
		Log.i("clock", "??????" + mListItem.get(position).getDuration());
		HttpClientUtil.doPost(mBaseActivity,"https://health.example/interfaces/record/complication/updateBasComplication",map, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				if(result!=null){
						JSONObject json=JSONObject.parseObject(result);
						if(json.getBooleanValue("state")){

						}else{
							
						}
					}else {
						NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
					}
			}

		});				
	}
	
	private void deleteMedication(final int position) {

		Map<String,String> map=new HashMap<String,String>();
		map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
		// The entry is captured before the request so that the success callback removes that same
		// object, even if positions shift while the request is in flight.
		final MedicineEntity item = mListItem.get(position);
		map.put("id", mListItem.get(position).getId()+"");	
		
		HttpClientUtil.doPost(mBaseActivity,"https://health.example/interfaces/record/complication/deleteBasComplication",map, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				if(result!=null){
						JSONObject json=JSONObject.parseObject(result);
						if(json.getBooleanValue("state")){

							mListItem.remove(item);
							// adapter2 is set here, because this method is only reached from a row
							// that the adapter bound.
							adapter2.refresh(mListItem);
						}else{
							NormalUtil.showToast(mBaseActivity, json.getString("msg"));
							
						}
					}else {
						NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
					}
			}

		});				
	}
	
	/**
	 * Sends only the id and, on success, removes the entry by its original index. A false state
	 * shows nothing.
	 */
	private void deleteMedication2(final int position) {

		Map<String,String> map=new HashMap<String,String>();
		map.put("id", mListItem.get(position).getId()+"");	
		
		HttpClientUtil.doPost(mBaseActivity,"https://health.example/interfaces/record/complication/deleteBasComplication",map, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				if(result!=null){
						JSONObject json=JSONObject.parseObject(result);
						if(json.getBooleanValue("state")){

							mListItem.remove(position);
							adapter2.refresh(mListItem);
						}else{
							
						}
					}else {
						NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
					}
			}

		});				
	}
	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns the same count result as the back arrow before finishing. The key is then still
		// passed on to super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent in=new Intent();
			if(mListItem.size()>0)
				in.putExtra("Complication",mListItem.size()+"");
			else in.putExtra("Complication","0");
			setResult(Activity.RESULT_OK,in);
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 病史列表适配器：
	 *
	 */
class MedicineList2Adapter extends BaseAdapter { //病史列表适配器

		private Context context;
		private List<MedicineEntity> list = new ArrayList<MedicineEntity>();
		private LayoutInflater layoutInflater;

		/**
		 * The list is held by reference, so changes made to mListItem appear after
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Every row this adapter creates is a SlideView, so the cast holds for recycled views.
			// The holder is kept as the tag so findViewById is not repeated when a row is reused.
			SlideView slideView = (SlideView) convertView;
			ViewHolder holder;
			if (slideView == null) {
				View itemView = layoutInflater.inflate(R.layout.item_list_selected, null);
				slideView = new SlideView(RegUserComplication.this);
				slideView.setContentView(itemView);

				holder = new ViewHolder(slideView);
	
				slideView.setOnSlideListener(RegUserComplication.this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			
			MedicineEntity item = list.get(position);
			// Each bind links the entity to its current row and closes that row. A recycled view
			// therefore never shows a delete area left open by another entry.
			item.slideView = slideView;
			item.slideView.shrink();

			holder.imageView.setImageResource(R.drawable.complication_logo);
			
			holder.tv_selname.setText(item.getName());
			// A zero duration shows only the unit. For example, 0 gives "年/病龄" and 3.5 gives
			// "3.5年/病龄".
			holder.tv_amonut.setText((item.getDuration() == 0.0f ? "" :list.get(position).getDuration()) +"年/病龄");
		
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// position is the index at bind time. Each list change in this activity is
					// followed by notifyDataSetChanged, which rebinds the rows with fresh indexes.
					deleteMedication(position);
				}
			});

			return slideView;
		}
		

		/**
		 * A non-empty list replaces the held reference. A null or empty one clears the held list
		 * instead, and when that list is mListItem itself, the activity's list is emptied too.
		 */
		public void refresh(List<MedicineEntity> lMedicineEntities) {
			if (lMedicineEntities != null && lMedicineEntities.size() > 0) {
				list = lMedicineEntities;
			} else {
				list.clear();
			}
			notifyDataSetChanged();
		}


		private class ViewHolder {
			TextView tv_selname,tv_amonut;
			ImageView imageView;

			public ViewGroup deleteHolder;
			ViewHolder(View view) {
				tv_selname = (TextView) view.findViewById(R.id.tv_medname);
				tv_amonut = (TextView) view.findViewById(R.id.tv_mamount);

				imageView=(ImageView) view.findViewById(R.id.imageView);
				// The holder view is the tap target that deletes the row.
				deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
			}
		}

	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
}
