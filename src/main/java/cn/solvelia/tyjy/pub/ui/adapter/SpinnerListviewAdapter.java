/*
 * Adapter for a dropdown of plain text options. Each row is a TextView inflated from
 * myspinner_dropdown_item, reused when the list hands back an old row, and set to the string at
 * its position.
 */
package cn.solvelia.tyjy.pub.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;

import java.util.ArrayList;

/**
 * 下拉选项列表（图表页的“周视图/日视图”），每行显示一个文字选项
 */
public class SpinnerListviewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> list;

	public SpinnerListviewAdapter(Context context, ArrayList<String> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			// The layout's root must be a TextView, since the inflated view is cast straight to
			// one.
			tv = (TextView) inflater.inflate(R.layout.myspinner_dropdown_item, parent, false);
		} else {
			tv = (TextView) convertView;
		}
		tv.setText(list.get(position));
		return tv;
	}
}
