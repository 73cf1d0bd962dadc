/*
 * Shows a list of picked images full-screen in a ViewPager, with a counter title such as 2/5. The
 * Ipictures extra is copied into pictures, which both the adapter and the delete action read, so a
 * deletion updates the pages and the counter together. Every exit goes through backWithResult: the
 * back button, the send button and the hardware back key. backWithResult returns the remaining
 * list only in delete mode.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.utils.ImageItem;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * 大图浏览已选的图片。
 * position为"0"（上传页查看已选图片）：从第ID张开始，可删除图片，返回时把剩下的图片以lookDelPicture交回；
 * position为"1"（相册页预览）：只浏览。
 */
public class GalleryActivity extends BaseActivity {

	private ViewPager pager;
	private TextView titleText;
	private ArrayList<ImageItem> pictures;
	private GalleryAdapter adapter;
	/** 是否可删除（从上传页打开） */
	private boolean canDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);

		pictures = new ArrayList<ImageItem>();
		@SuppressWarnings("unchecked")
		ArrayList<ImageItem> list = (ArrayList<ImageItem>) getIntent().getSerializableExtra("Ipictures");
		// A missing extra leaves an empty list, and the title then reads 0/0.
		if (list != null) {
			pictures.addAll(list);
		}
		canDelete = "0".equals(getIntent().getStringExtra("position"));

		titleText = (TextView) findViewById(R.id.gallery_title);
		Button back = (Button) findViewById(R.id.gallery_back);
		back.setOnClickListener(galleryListener);
		Button del = (Button) findViewById(R.id.gallery_del);
		del.setOnClickListener(galleryListener);
		del.setVisibility(canDelete ? View.VISIBLE : View.GONE);
		Button ok = (Button) findViewById(R.id.send_button);
		ok.setOnClickListener(galleryListener);

		pager = (ViewPager) findViewById(R.id.gallery01);
		adapter = new GalleryAdapter();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		// Only delete mode uses the ID extra. Out-of-range values are ignored and the pager stays
		// on the first page.
		int start = canDelete ? getIntent().getIntExtra("ID", 0) : 0;
		if (start >= 0 && start < pictures.size()) {
			pager.setCurrentItem(start);
		}
		showTitle();
	}

	private void showTitle() {
		if (pictures.size() == 0) {
			titleText.setText("0/0");
		} else {
			// The pager index is zero-based, so index 0 of 5 images shows 1/5.
			titleText.setText((pager.getCurrentItem() + 1) + "/" + pictures.size());
		}
	}

	private View.OnClickListener galleryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gallery_del:
				if (pictures.size() > 0) {
					// Removes the image on screen. notifyDataSetChanged together with
					// POSITION_NONE makes the pager rebuild its pages from the shorter list.
					pictures.remove(pager.getCurrentItem());
					adapter.notifyDataSetChanged();
					// Deleting the last image closes the screen at once and returns an empty list.
					if (pictures.size() == 0) {
						backWithResult();
						return;
					}
					showTitle();
				}
				break;
			case R.id.gallery_back:
			case R.id.send_button:
				backWithResult();
				break;
			default:
				break;
			}
		}
	};

	/** 交回剩下的图片并关闭 */
	private void backWithResult() {
		// In preview mode no result is set, so the caller gets RESULT_CANCELED.
		if (canDelete) {
			Intent intent = new Intent();
			intent.putExtra("lookDelPicture", pictures);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default back handling, which would finish
		// without a result, does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(GalleryActivity.this);
			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			try {
				// Loads from the image path on disk, and a failed load shows the default image.
				// Exceptions from the call are only logged, so the page is still added.
				Glide.with(GalleryActivity.this).load(new File(pictures.get(position).getImagePath()))
						.fitCenter().error(R.drawable.bg_default_img).into(img);
			} catch (Exception e) {
				e.printStackTrace();
			}
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除图片后让ViewPager重新建立所有页面
			return POSITION_NONE;
		}
	}
}
