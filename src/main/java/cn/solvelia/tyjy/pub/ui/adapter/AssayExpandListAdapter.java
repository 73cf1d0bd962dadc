/*
 * Lists lab report records under ten fixed group titles, with each child row showing a record's
 * add date and time. Group count is always the length of `mGroupStrings`, whatever `mData` holds.
 * When `sign` is 1, group 0 has no children, and every other group shows the first list in
 * `mData`. Any other `sign` maps group i to `mData.get(i)`, so `mData` then needs at least ten
 * lists. `setData` swaps the lists without notifying the view.
 */
package cn.solvelia.tyjy.pub.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.AssayListEntity;
import cn.solvelia.tyjy.pub.util.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/***
 * 化验单分组列表适配器
 */
public class AssayExpandListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private LayoutInflater mInflater = null;
	// 分组标题
	private String[] mGroupStrings = { "颈动脉B超", "验血化验单", "头颅CT", "心超", "冠脉CT", "肌电图", "24小时尿微量白蛋白", "尿肌酐/尿蛋白比值", "尿常规", "眼科检查" };

	private List<List<AssayListEntity>> mData = null;
	private int sign;
	/**
	 * Read in `getGroupView` for indexes up to `mData.size()-1`, so it must be at least as long as
	 * `mData`.
	 */
	private String[] type;


	public AssayExpandListAdapter(Context ctx, List<List<AssayListEntity>> children, int sign, String[] type) {
		mContext = ctx;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mData = children;
		this.sign = sign;
		this.type = type;
	}

	public void setData(List<List<AssayListEntity>> list) {
		mData = list;
	}

	@Override
	public int getGroupCount() {
		return mGroupStrings.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// In the `sign` 1 mode each non-zero group reports the size of `mData.get(0)`, so nine
		// groups show the same records.
		return sign == 1 ? (groupPosition == 0 ? 0 : mData.get(sign - 1).size()) : mData.get(groupPosition).size();
	}

	@Override
	public List<AssayListEntity> getGroup(int groupPosition) {
		return sign == 1 ? (groupPosition == 0 ? null : mData.get(sign - 1))
				: mData.get(groupPosition);
	}

	@Override
	public AssayListEntity getChild(int groupPosition, int childPosition) {
		return sign == 1 ? (groupPosition == 0 ? null : mData.get(sign - 1)
				.get(childPosition)) : mData.get(groupPosition).get(
				childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// In the `sign` 1 mode group 0 gets id 0 and every other group gets id 2, so ids are not
		// unique; `hasStableIds` returns false accordingly.
		return sign == 1 ? (groupPosition == 0 ? 0 : sign + 1) : groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.item_assay_list, null);
			viewHolder.img_purlist = (ImageView) convertView.findViewById(R.id.img_purlist);
			viewHolder.tv_assayname = (TextView) convertView.findViewById(R.id.tv_assayname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		for (int i=0;i<mData.size();i++) {
			BaseActivity.log.d(type[i]);
		}
		String strGroup = mGroupStrings[groupPosition];
		viewHolder.tv_assayname.setText(strGroup);
		Log.d("mData1", mGroupStrings[groupPosition]+ "===分组");
		
		// The arrow image follows the expand state passed in by the list on each bind.
		if (isExpanded) {// ture is Expanded or false is not isExpanded
			viewHolder.img_purlist.setImageResource(R.drawable.expand_oper);
		} else {
			viewHolder.img_purlist.setImageResource(R.drawable.expand_close);
		}

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.item_assay_listchild, null);
			viewHolder.tv_assayDate = (TextView) convertView.findViewById(R.id.tv_assayDate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		Log.e("AssayExpandListAdapter", getChild(groupPosition, childPosition).getAddDate());
		// `addDate` is read as epoch milliseconds and formatted in the device time zone. For
		// example, "0" becomes 1970-01-01/00:00 under UTC; a non-numeric value throws
		// `NumberFormatException`.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String strDate = (sdf.format(new Date(Long.valueOf(getChild(groupPosition, childPosition).getAddDate()))));
		// Produces the hour-and-minute half of the label; the row shows date and time joined by a
		// slash.
		String timeNow = getTimeNow(getChild(groupPosition, childPosition).getAddDate());
		viewHolder.tv_assayDate.setText(strDate+"/"+timeNow);
		// img_del is never looked up in the layout, so it may be null
		if (viewHolder.img_del != null) {
			viewHolder.img_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
				}
			});
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (groupPosition) {
				default:
					return;
				}
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ChildViewHolder {
		TextView tv_assayDate;
		ImageView img_del;
	}

	private class GroupViewHolder {
		ImageView img_purlist;
		TextView tv_assayname;
	}
	/**
	 * 时间格式化
	 */
	public String getTimeNow(String date) {
		// A new formatter is made for each call.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date(Long.parseLong(date)));
	}

}
