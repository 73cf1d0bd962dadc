/*
 * Grid adapter over ImageBucket albums. Each cell shows the bucket name, its count followed by 张,
 * and a cover loaded through Glide from the path of the bucket's first image. Cells reuse a
 * ViewHolder kept in the view tag, and a bucket with a null or empty image list shows
 * bg_default_img instead.
 */
package cn.solvelia.tyjy.pub.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.utils.ImageBucket;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * 相册（文件夹）网格：封面为相册中的第一张图片，下面是相册名和图片张数。
 */
public class FolderAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<ImageBucket> dataList;

	public FolderAdapter(Context context, List<ImageBucket> dataList) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plugin_camera_select_folder, parent, false);
			holder = new ViewHolder();
			holder.fileImage = (ImageView) convertView.findViewById(R.id.file_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.filenum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBucket bucket = dataList.get(position);
		holder.name.setText(bucket.bucketName);
		// For example, a bucket with count 12 shows "12张".
		holder.count.setText(bucket.count + "张");
		// The list is checked before get(0), so an empty album cannot throw an index error.
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			try {
				Glide.with(mContext).load(new File(bucket.imageList.get(0).getImagePath())).thumbnail(0.1f)
						.centerCrop().error(R.drawable.bg_default_img).into(holder.fileImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The placeholder is set explicitly, because a recycled cell would otherwise keep the
			// cover of the album it showed before.
			holder.fileImage.setImageResource(R.drawable.bg_default_img);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView fileImage;
		TextView name;
		TextView count;
	}
}
