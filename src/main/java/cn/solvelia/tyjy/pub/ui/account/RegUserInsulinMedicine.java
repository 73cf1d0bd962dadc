/*
 * An Android screen that shows the signed-in user's insulin entries, lets the user add one through
 * a bottom dialog and lets them delete one by sliding its row open. On creation it queries the
 * server for the user's entries, parses them into mListItem and binds a MedicineList2Adapter built
 * on that same list. Additions and deletions are each posted to the server first; the shared list
 * changes and the adapter is refreshed only after a successful reply. Both the back arrow and the
 * hardware back key finish with RESULT_OK and put the current entry count, as a string, in the
 * "Insulin" extra.
 */
package cn.solvelia.tyjy.pub.ui.account;

import android.annotation.SuppressLint;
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
import cn.solvelia.tyjy.pub.ui.adapter.widgets.MedRecordInsulinDialog;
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
 * Serves as the slide listener for every row, so it can track which row is open, and as the list's
 * item-click listener, whose handler does nothing.
 */
public class RegUserInsulinMedicine extends BaseActivity implements
		SlideView.OnSlideListener, AdapterView.OnItemClickListener {
	private ListViewMove selected_list;
	private Map<String, Integer> listMedication;
	/**
	 * Holds the entries on screen; the adapter is built on this same list object, so add or remove
	 * followed by refresh updates the rows. A successful query replaces it with the parsed list.
	 */
	private List<MedicineEntity> mListItem;
	private int listIndex = -1;
	private TextView task_bt;
	/**
	 * The row most recently slid fully open; onSlide uses it to shrink that row when a different
	 * row starts sliding.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	MedicineList2Adapter adapter2;
	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
	private boolean isChange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_info_medicine);

		initWidget();
	}

	private void initWidget() {
		TextView tv_title = (TextView) findViewById(R.id.tv_text);
		tv_title.setText("胰岛素选择");

		View v = findViewById(R.id.img_backAdd);
		v.setOnClickListener(listener);

		task_bt = (TextView) findViewById(R.id.task_bt);
		task_bt.setText("添加");
		task_bt.setOnClickListener(listener);

		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		selected_list = (ListViewMove) findViewById(R.id.lv_selected);
		selected_list.setOnItemClickListener(this);
		listMedication = new HashMap<String, Integer>();
		mListItem = new ArrayList<MedicineEntity>();
		// Runs after both collections exist, because the response callback reads and replaces
		// mListItem.
		queryUserMedication();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.task_bt:
				getMeds();
				break;
			case R.id.img_backAdd:
				Intent intent = new Intent();
				// Both branches give the same string as the list size, for example "3" for three
				// entries and "0" for none.
				if (mListItem.size() > 0) {
					intent.putExtra("Insulin", mListItem.size() + "");
				} else {
					intent.putExtra("Insulin", "0");
				}
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			}
		}
	};

	private void getMeds() {
		MyApp myapp = (MyApp) getApplication();
		MedRecordInsulinDialog amontDialog = new MedRecordInsulinDialog(this,
				new MedRecordInsulinDialog.PriorityListenerMed() {
					@Override
					public void refreshPriorityUIMed(String selectname,
							String dose) {
						// Drops the last three characters of the dialog's dose before saving, so a
						// six-character dose string sends only its first three characters. The
						// dose must be at least three characters long.
						saveMedication(selectname,
								dose.substring(0, dose.length() - 3));

					}
				}, myapp.widthPixels, myapp.highPixels);
		// The dialog is sized from the screen width and height stored on the application object
		// and slides up from the bottom with the dialogstyle animation.
		Window dialogWindow = amontDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialogstyle);
		amontDialog.setCancelable(true);
		amontDialog.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a touch-down anywhere not consumed by a child view, hides the keyboard, but only when
		// some view has focus and is attached to a window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (RegUserInsulinMedicine.this.getCurrentFocus() != null) {
				if (RegUserInsulinMedicine.this.getCurrentFocus()
						.getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(RegUserInsulinMedicine.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	class MedicineList2Adapter extends BaseAdapter {
		private Context context;
		private LayoutInflater layoutInflater;
		/**
		 * The empty default is replaced by the constructor's list, so the adapter normally shares
		 * the activity's list rather than copying it.
		 */
		private List<MedicineEntity> list = new ArrayList<MedicineEntity>();

		public MedicineList2Adapter(Context context, List<MedicineEntity> list) {
			this.context = context;
			this.list = list;
			layoutInflater = LayoutInflater.from(context);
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Each row is a SlideView that wraps the inflated item layout; a recycled row reuses
			// the ViewHolder kept in its tag instead of looking up its child views again.
			SlideView slideView = (SlideView) convertView;
			ViewHolder viewHolder;
			if (slideView == null) {
				View itemView = layoutInflater.inflate(
						R.layout.item_list_selected, null);
				slideView = new SlideView(
						RegUserInsulinMedicine.this);
				slideView.setContentView(itemView);
				viewHolder = new ViewHolder(slideView);
				slideView.setOnSlideListener(RegUserInsulinMedicine.this);
				slideView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) slideView.getTag();
			}
			MedicineEntity item = list.get(position);
			// Links the entity to the row now showing it and collapses the row, so a recycled row
			// never shows a delete area left open by its earlier item.
			item.slideView = slideView;
			item.slideView.shrink();

			viewHolder.imageView
					.setImageResource(R.drawable.insulin_logo);
			viewHolder.tv_selname.setText(item.getName());
			// A zero dose shows only the unit label "U/天", while a dose of 8.5 shows "8.5U/天".
			viewHolder.tv_amonut.setText((item.getDose() == 0F ? ""
					: list.get(position).getDose())
					+ "U/天");
			// The listener is set again on every bind, so a recycled row deletes the entry at the
			// position it currently shows.
			viewHolder.deleteHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteMedication(position);
				}
			});
			return slideView;
		}

		/**
		 * A non-empty list replaces the adapter's list. A null or empty one clears the list the
		 * adapter already holds, and when that is the activity's list, the activity's entries are
		 * cleared too.
		 */
		public void refresh(List<MedicineEntity> medicineEntities) {
			if (medicineEntities != null && medicineEntities.size() > 0) {
				list = medicineEntities;
			} else {
				list.clear();
			}
			notifyDataSetChanged();
		}

		private class ViewHolder {
			TextView tv_selname;
			TextView tv_amonut;
			ImageView imageView;
			public ViewGroup deleteHolder;

			ViewHolder(View view) {
				tv_selname = (TextView) view.findViewById(R.id.tv_medname);
				tv_amonut = (TextView) view.findViewById(R.id.tv_mamount);
				imageView = (ImageView) view.findViewById(R.id.imageView);
				deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
			}
		}
	}

	@Override
	public void onSlide(View view, int status) {
		// Collapses the previously opened row whenever a different row reports a slide, whatever
		// the status; only a fully open status is remembered.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 2: the item has been slid open
		if (status == SlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Posts the user's uid and shows a loading view, which the callback dismisses on every path. A
	 * successful reply with no data binds the adapter to the current list; otherwise the
	 * "insulins" array inside data becomes the list. A failed state shows the server's msg, and a
	 * null result shows a generic error.
	 */
	public void queryUserMedication() {
		showLoadingView(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(
				this).getUserinfo().getUid()));
		HttpClientUtil.doPost(mBaseActivity,
				"https://api.health.example/interfaces/record/usedrug/searchUserInsulin", map,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state")) {
								String regData = json.getString("data");
								if (regData == null) {
									adapter2 = new MedicineList2Adapter(
											mBaseActivity, mListItem);
									selected_list.setAdapter(adapter2);

								} else {
									String listJsonArray = JSONObject
											.parseObject(regData).getString(
													"insulins");
									// Replaces the list object, so the activity and the new
									// adapter both use the parsed list from here on.
									mListItem = JSONObject.parseArray(
											listJsonArray, MedicineEntity.class);
									adapter2 = new MedicineList2Adapter(
											mBaseActivity, mListItem);
									selected_list.setAdapter(adapter2);
									adapter2.refresh(mListItem);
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
	 * Posts the name and dose with a fixed unit "U" and times "0". On success it builds the entry
	 * from the returned data, overwrites its name and dose with the values the user entered,
	 * appends it to the list and refreshes the adapter.
	 */
	private void saveMedication(final String name, final String dose) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(
				this).getUserinfo().getUid()));

		map.put("name", name);
		map.put("dose", dose + "");
		map.put("unit", "U");
		map.put("times", "0");
		HttpClientUtil.doPost(mBaseActivity,
				"https://api.health.example/interfaces/record/usedrug/userAddInsulin", map,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state")) {
								String regData = json.getString("data");
								Log.i("regData =", regData);
								MedicineEntity medicineEntity = JSONObject
										.parseObject(regData,
												MedicineEntity.class);
								medicineEntity.setName(name);
								// Float.valueOf needs a numeric dose string; the same string that
								// was sent is parsed here.
								medicineEntity.setDose(Float.valueOf(dose));
								mListItem.add(medicineEntity);
								// The query callback may not have run yet, so the adapter is
								// created on demand before the refresh.
								if (adapter2 == null) {
									adapter2 = new MedicineList2Adapter(
											mBaseActivity, mListItem);
									selected_list.setAdapter(adapter2);
								}
								adapter2.refresh(mListItem);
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

	/**
	 * Sends the entry's current name, dose and id with the same fixed unit and times; feedback is
	 * shown only when the response is null.
	 */
	private void changeMedication(final int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(
				this).getUserinfo().getUid()));
		map.put("name", mListItem.get(position).getName().toString());
		map.put("dose", mListItem.get(position).getDose() + "");
		map.put("unit", "U");
		map.put("times", "0");
		map.put("id", mListItem.get(position).getId() + "");
		Log.i("clock", "??????" + mListItem.get(position).getDose());
		HttpClientUtil.doPost(mBaseActivity,
				"https://api.health.example/interfaces/record/usedrug/updateBasUsedrug", map,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject.parseObject(result)
									.getBooleanValue("state");
						} else {
							NormalUtil.showToast(mBaseActivity,
									R.string.doclist_error);
						}
					}
				});
	}

	private void deleteMedication(final int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(
				this).getUserinfo().getUid()));
		// Captures the entity before the request, so removal after success targets that object
		// even if the list changes in the meantime.
		final MedicineEntity item = mListItem.get(position);
		map.put("id", mListItem.get(position).getId() + "");
		HttpClientUtil.doPost(mBaseActivity,
				"https://api.health.example/interfaces/record/usedrug/deleteBasUsedrug", map,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						if (result != null) {
							boolean b = JSONObject.parseObject(result)
									.getBooleanValue("state");
							if (b) {
								// Removes the entry by object equality, not by position, and
								// refreshes the adapter only when the server reports success.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back-key exit gives the same result as the back arrow, then still passes the event to
		// the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if (mListItem.size() > 0) {
				intent.putExtra("Insulin", mListItem.size() + "");
			} else {
				intent.putExtra("Insulin", "0");
			}
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
