/*
 * Grid adapter over an album's ImageItem list. getView reuses each cell's ViewHolder, loads the
 * image file through Glide as a centre-cropped thumbnail, and marks the cell selected when
 * selectedTags holds its position plus one. Tapping a cell's ToggleButton does not change
 * selectedTags here. It passes the toggle, the position, the new checked state and the check-mark
 * image to the OnItemClickListener, which owns the selection list. After that list changes,
 * setDataList followed by notifyDataSetChanged redraws the marks.
 */
package cn.solvelia.tyjy.pub.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.utils.ImageItem;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册中所有图片的网格。selectedTags中是已选图片的TAG（网格位置+1），这些格子显示为选中。
 * 点一张图片切换它的选中状态，并把新状态交给OnItemClickListener。
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<ImageItem> dataList;
	/**
	 * Tags are 1-based: position 0 is tag 1, so a list holding 3 marks the fourth cell.
	 */
	private ArrayList<Integer> selectedTags;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<Integer> selectedTags) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.selectedTags = selectedTags;
	}

	/** 换上新的已选TAG列表，之后需notifyDataSetChanged */
	public void setDataList(ArrayList<Integer> selectedTags) {
		this.selectedTags = selectedTags;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of an exception.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Recycled cells keep their holder in the view tag, so findViewById runs only when a cell
		// is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plugin_camera_select_imageview, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			holder.choosedbt = (ImageView) convertView.findViewById(R.id.choosedbt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = dataList.get(position).getImagePath();
		try {
			// thumbnail(0.1f) shows a tenth-size image first, and a file that fails to load shows
			// bg_default_img. Exceptions thrown while starting the load are only printed, so one
			// bad path does not stop the rest of the grid from binding.
			Glide.with(mContext).load(new File(path)).thumbnail(0.1f).centerCrop()
					.error(R.drawable.bg_default_img).into(holder.imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The checked state and the mark's visibility are set on every bind, because a recycled
		// cell may still show the state of the position it held before.
		boolean selected = selectedTags != null && selectedTags.contains(position + 1);
		holder.toggleButton.setChecked(selected);
		holder.choosedbt.setVisibility(selected ? View.VISIBLE : View.GONE);
		// A new listener is set on each bind, so the captured position matches the cell's current
		// position after recycling.
		holder.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ToggleButton已在点击时切换了状态，isChecked即新状态
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(holder.toggleButton, position,
							holder.toggleButton.isChecked(), holder.choosedbt);
				}
			}
		});
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, ImageView chooseBt);
	}

	private class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
		ImageView choosedbt;
	}
}
