/*
 * Shows the signed-in user's lab sheets grouped by sheet type in an expandable list, and lets the
 * user open, delete or add sheets. searchLaboratorySheetByType posts the user id, parses the reply
 * into assayInfos, and buckets it by type into typeMap and assayDataChild. It then builds a fresh
 * AssayExpandListAdapter and expands every group. The adapter, the fetch and
 * deleteLaboratorySheetByLid all walk typeMap.keySet() and share assayDataChild. Group position i
 * therefore means the same type in the label array, the child lists and the delete step, as long
 * as typeMap stays unchanged between those walks.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.AssayListEntity;
import cn.solvelia.tyjy.pub.ui.views.MyDialog;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 化验单列表
 */
public class AssayListActivity extends BaseActivity {
	/**
	 * Page name passed to the analytics page start and end calls in onResume and onPause.
	 */
	private final String mPageName = "AssayListActivity";
	private ExpandableListView mListView = null;
	private AssayExpandListAdapter mAdapter = null;
	private TextView img_assay;
	private ImageView img_back;
	private LinearLayout tv_null;
	/**
	 * One inner list per distinct type, in typeMap key order. The adapter holds this same list
	 * object, so deletions made here show up in the adapter.
	 */
	private ArrayList<ArrayList<AssayListEntity>> assayDataChild;
	private List<AssayListEntity> assayInfos;
	/**
	 * Keyed by the raw type string and valued by its parsed int, so duplicate types collapse to
	 * one entry; the map's size is the group count.
	 */
	@SuppressWarnings("rawtypes")
	private Map<String, Integer> typeMap = new HashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assay_list);

		tv_null = (LinearLayout) this.findViewById(R.id.tv_null);

		img_back = (ImageView) this.findViewById(R.id.img_back);
		img_back.setOnClickListener(assayListener);

		img_assay = (TextView) this.findViewById(R.id.img_assay);
		img_assay.setOnClickListener(assayListener);

		mListView = (ExpandableListView) this.findViewById(R.id.list_assay);

		// The first load happens on create; it runs again after a child screen reports a change.
		searchLaboratorySheetByType();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	/**
	 * 获取化验单列表
	 */
	public void searchLaboratorySheetByType() {
		showLoadingView(this);

		Map<String, String> map = new HashMap<String, String>();
		// The uid comes from the stored login response; this assumes a user is logged in.
		map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));

		HttpClientUtil.doPost(this, "https://health.example/interfaces/record/searchLaboratorySheet", map, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {

				if (result != null) {
					JSONObject json = JSONObject.parseObject(result);
					// A reply whose state is false only shows a toast and leaves the current list
					// as it is.
					if (json.getBooleanValue("state")) {
						assayInfos = JSON.parseArray(json.getString("data"), AssayListEntity.class);

						if (assayInfos != null && assayInfos.size() > 0) {
							// Replaced on each load so types from an earlier fetch don't linger as
							// empty groups.
							typeMap = new HashMap();

							for (int i = 0; i < assayInfos.size(); i++) {
								// Integer.parseInt throws on a non-numeric type, so each type must
								// be a numeric string.
								typeMap.put(assayInfos.get(i).getType(), Integer.parseInt(assayInfos.get(i).getType()));

							}

							assayDataChild = new ArrayList<ArrayList<AssayListEntity>>();

							// For each distinct type, every entity is scanned and those with a
							// matching numeric type are collected. For example, types 3, 1, 3 give
							// one group of two and one of one, ordered as the HashMap iterates.
							for (String key : typeMap.keySet()) {
								ArrayList<AssayListEntity> assayChild = new ArrayList<AssayListEntity>();
								for (int i = 0; i < assayInfos.size(); i++) {
									typeMap.put(assayInfos.get(i).getType(), Integer.parseInt(assayInfos.get(i).getType()));

									if (typeMap.get(key).intValue() == Integer.parseInt(assayInfos.get(i).getType())) {
										assayChild.add(assayInfos.get(i));
									}

								}
								assayDataChild.add(assayChild);
							}

							// A new adapter is needed because it fixes its group labels and label
							// array size from typeMap in its constructor.
							mAdapter = new AssayExpandListAdapter(AssayListActivity.this, assayDataChild);
							mListView.setAdapter(mAdapter);
							// Right after setAdapter every group is collapsed, so the list's item
							// count equals the number of groups.
							int groupCount = mListView.getCount();
							for (int i = 0; i < groupCount; i++) {
								mListView.expandGroup(i);
							}
							mListView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
							mAdapter.notifyDataSetChanged();
							mListView.setVisibility(View.VISIBLE);
							tv_null.setVisibility(View.GONE);
						} else {
							// An empty data array hides the list and shows the empty placeholder
							// instead.
							mListView.setVisibility(View.GONE);
							tv_null.setVisibility(View.VISIBLE);
						}
					} else {
						NormalUtil.showToast(AssayListActivity.this, "数据无返回");
					}
				}
				// The loading view is dismissed on every path, including a null result.
				dismissLoadingView();
			}
		});

	}

	/**
	 * Handles the back icon, which closes the screen, and the add entry, which opens the upload
	 * screen with the same request code that onActivityResult checks.
	 */
	View.OnClickListener assayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;

			case R.id.img_assay:
				Intent intent = new Intent(mBaseActivity, AssayUploadActivity.class);
				intent.putExtra("assay_sign", "1");
				startActivityForResult(intent, 10);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Serves typeMap's groups, with one header per type and one row per sheet, from the shared
	 * nested list.
	 */
	class AssayExpandListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater mInflater = null;
		private Context mContext;
		/**
		 * Indexed by the numeric type minus one, so type "1" picks the first label and type "11"
		 * the last; a type outside 1 to 11 would index out of range.
		 */
		private String[] mGroupStrings = { "颈动脉B超", "验血化验单", "头颅CT", "心超", "心电图", "冠脉CT", "肌电图", "24小时尿微量白蛋白", "尿肌酐/尿蛋白比值", "尿常规", "眼科检查" };
		private ArrayList<ArrayList<AssayListEntity>> assayData = null;
		private int typeId = 0;
		/**
		 * The field initializer runs before the constructor body, so the array is sized from
		 * typeMap as it is when the adapter is built.
		 */
		private String[] assayNewList = new String[typeMap.size()];

		public AssayExpandListAdapter(Context ctx, ArrayList<ArrayList<AssayListEntity>> list) {
			mContext = ctx;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			assayData = list;

			for (String key : typeMap.keySet()) {
				// Walks keySet in the same order used to build assayDataChild, so label i names
				// group i.
				assayNewList[typeId] = mGroupStrings[typeMap.get(key).intValue() - 1];
				typeId = typeId + 1;
			}
		}

		public void setData(ArrayList<ArrayList<AssayListEntity>> list) {
			assayData = list;
		}

		@Override
		public int getGroupCount() {
			// The group count comes from typeMap, not assayData, so the two must stay the same
			// size.
			return (typeMap != null ? typeMap.size() : 0);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int count = 0;
			if (assayData == null || assayData.size() == 0) {
				return count;
			}
			return assayData != null ? assayData.get(groupPosition).size() : 0;
		}

		@Override
		public List<AssayListEntity> getGroup(int groupPosition) {
			return (assayData != null ? assayData.get(groupPosition) : null);
		}

		@Override
		public AssayListEntity getChild(int groupPosition, int childPosition) {
			return assayData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Every child reports id 0; hasStableIds returns false, so the list doesn't rely on
			// these ids.
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		private class GroupViewHolder {
			ImageView img_purlist;
			TextView tv_assayname;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			final GroupViewHolder holder;
			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = mInflater.inflate(R.layout.item_assay_list, null);
				holder.img_purlist = (ImageView) convertView.findViewById(R.id.img_purlist);
				holder.tv_assayname = (TextView) convertView.findViewById(R.id.tv_assayname);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();

			}
			// A recycled header may hold the other arrow, so the icon is reset on every bind
			// before the expanded state picks it.
			Drawable drawable = getResources().getDrawable(R.drawable.expand_close);
			holder.img_purlist.setImageDrawable(drawable);
			holder.tv_assayname.setText(assayNewList[groupPosition]);

			if (isExpanded) {
				drawable = getResources().getDrawable(R.drawable.expand_oper);
				holder.img_purlist.setImageDrawable(drawable);
			} else {
				drawable = getResources().getDrawable(R.drawable.expand_close);
				holder.img_purlist.setImageDrawable(drawable);
			}
			return convertView;
		}

		private class ChildViewHolder {
			TextView tv_assayDate;
			TextView tv_countimg;
			ImageView img_del;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			ChildViewHolder childHolder = null;

			if (convertView == null) {
				childHolder = new ChildViewHolder();
				convertView = mInflater.inflate(R.layout.item_assay_listchild, null);

				childHolder.img_del = (ImageView) convertView.findViewById(R.id.img_del);
				childHolder.tv_assayDate = (TextView) convertView.findViewById(R.id.tv_assayDate);
				childHolder.tv_countimg = (TextView) convertView.findViewById(R.id.tv_countimg);

				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildViewHolder) convertView.getTag();
			}

			Drawable drawable = getResources().getDrawable(R.drawable.sheet_del);
			childHolder.img_del.setImageDrawable(drawable);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// addDate is a millisecond timestamp string; the row shows it in yyyy-MM-dd/HH:mm form
			// using the device's default time zone.
			String strDate = sdf.format(new Date(Long.valueOf(getChild(groupPosition, childPosition).getAddDate())));
			String timeNow = getTimeNow(getChild(groupPosition, childPosition).getAddDate());

			childHolder.tv_assayDate.setText(strDate + "/" + timeNow);
			// Image count is shown inside brackets after a P prefix.
			childHolder.tv_countimg.setText("【P " + getChild(groupPosition, childPosition).getImageCount() + "】");

			childHolder.img_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// Deletion runs only when the positive button of the confirm dialog is
					// pressed; the negative button just closes it.
					MyDialog.Builder bu = new MyDialog.Builder(AssayListActivity.this, null, null, 8);
					bu.setPositiveButton(new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							Map<String, String> map = new HashMap<String, String>();
							map.put("lid", String.valueOf(getChild(groupPosition, childPosition).getLid()));
							// Positions are captured when the row is bound, so the delete targets
							// the group and child this row showed at that time.
							deleteLaboratorySheetByLid(map, groupPosition, childPosition, assayNewList);

							dialog.dismiss();
						}
					}).setNegativeButton(new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();

				}
			});

			// Copied to a final local so the click listener can read the date text already shown
			// in this row.
			final ChildViewHolder fchildHolder = childHolder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mBaseActivity, AssayCheckActivity.class);
					intent.putExtra("lid", String.valueOf(getChild(groupPosition, childPosition).getLid()));
					intent.putExtra("date", fchildHolder.tv_assayDate.getText().toString());
					// Shares request code 10 with the upload screen, so a reported change from
					// either one triggers a reload.
					startActivityForResult(intent, 10);
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

		/**
		 * 将毫秒时间格式化为 时:分
		 */
		public String getTimeNow(String date) {
			// A fresh formatter is made on each call; it takes the same millisecond string as the
			// date part.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			return sdf.format(new Date(Long.parseLong(date)));
		}

	}

	/**
	 * 删除化验单
	 */
	public void deleteLaboratorySheetByLid(Map<String, String> map, final int groupPosition, final int childPosition, String[] assayNewList) {
		showLoadingView(this);
		HttpClientUtil.doPost(this, "https://health.example/interfaces/record/deleteLaboratorySheetByLid", map, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				if (result != null) {
					JSONObject json = JSONObject.parseObject(result);
					if (json.getBooleanValue("state")) {
						// Removes the sheet by index from the shared list, which is the same
						// object the adapter reads.
						assayDataChild.get(groupPosition).remove(childPosition);

						if (assayDataChild.get(groupPosition).size() == 0) {
							assayDataChild.remove(groupPosition);
							// The key is found by position in keySet order, the same order that
							// produced the groups, so typeMap and assayDataChild shrink together.
							typeMap.remove(new ArrayList<String>(typeMap.keySet()).get(groupPosition));
							// A rebuilt adapter recomputes its label array from the reduced
							// typeMap; the new adapter starts collapsed, so its groups are
							// expanded again.
							mAdapter = new AssayExpandListAdapter(AssayListActivity.this, assayDataChild);
							mListView.setAdapter(mAdapter);
							for (int i = 0; i < mAdapter.getGroupCount(); i++) {
								mListView.expandGroup(i);
							}
						}

						// Once the last group is gone, the list is hidden and the empty
						// placeholder is shown.
						if (assayDataChild.size() == 0) {
							mListView.setVisibility(View.GONE);
							tv_null.setVisibility(View.VISIBLE);
						}

						mAdapter.setData(assayDataChild);
						mAdapter.notifyDataSetChanged();

					} else {
						NormalUtil.showToast(AssayListActivity.this, "删除化验单出现异常");
					}
				}
				dismissLoadingView();
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:
				// The list reloads only when the child screen returns strResult "1"; other results
				// keep the current list.
				if (data.getStringExtra("strResult").equals("1")) {
					searchLaboratorySheetByType();
				}
				break;

			default:
				break;
			}
		}
	}	
	
	/** 监听返回 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity here, and the event is still passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests garbage collection as the activity is torn down.
		System.gc();
	}
}
