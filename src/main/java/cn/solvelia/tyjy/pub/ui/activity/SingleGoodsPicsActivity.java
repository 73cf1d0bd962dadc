/*
 * Shows a swipeable gallery of the image paths passed in the launching Intent under "path",
 * opening at the zero-based index passed under "page". initViews builds one ZoomableImageView per
 * path, each loaded by Glide, into the views list. MyPagerAdapter hands those same prebuilt views
 * to the pager, and MyOnPageChangeListener keeps the "current/total" counter in step with the
 * visible page. The back icon and the back key both finish the activity, and onDestroy empties the
 * list.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.views.ZoomableImageView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.zoom.ViewPagerFixed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/***
 * 商品图片浏览
 * 
 */

@SuppressLint("NewApi")
public class SingleGoodsPicsActivity extends BaseActivity {

	private ViewPagerFixed goods_pics;

	private TextView page_tv;

	// 用于放置页面的容器
	private ArrayList<View> views;

	private ArrayList<String> pathList;

	private ImageView img_back;

	private SpannableString sps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_pic);
		initViews();
	}

	private void initViews() {
		// The loop below walks this list, so the Intent must carry the "path" extra.
		pathList = getIntent().getStringArrayListExtra("path");
		page_tv = (TextView) findViewById(R.id.page_tv);
		goods_pics = (ViewPagerFixed) findViewById(R.id.goods_pics);

		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(fmOnClickListener);

		// The list is only created when absent, so views are always appended to whatever it
		// already holds.
		if (views == null) {
			views = new ArrayList<View>();
		}

		// Every page view is built and loaded here, up front, rather than as pages come into view.
		for (int i = 0; i < pathList.size(); i++) {
			ZoomableImageView img = new ZoomableImageView(this);
			img.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Glide first shows a half-size thumbnail, then the full bitmap scaled with fitCenter,
			// and falls back to bg_default_img if loading fails.
			try {
				Glide.with(this)
				.load(pathList.get(i))
				.asBitmap()
				.thumbnail(0.5f)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.fitCenter()
				.error(R.drawable.bg_default_img)
				.into(img);
			} catch (Exception e) {
				e.printStackTrace();
			}
			views.add(img);
		}

		goods_pics.setAdapter(new MyPagerAdapter(this));// 设置适配器
		// The same "page" extra sets both the start page and the counter, which is one-based: page
		// 2 with 5 views shows "3/5 ".
		goods_pics.setCurrentItem(getIntent().getIntExtra("page", 0));
		goods_pics.setOnPageChangeListener(new MyOnPageChangeListener());
		page_tv.setText(getIntent().getIntExtra("page", 0) + 1 + "/" + views.size()
				+ " ");
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			// arg0 is the zero-based position, so position 0 of 4 shows "1/4 ".
			page_tv.setText(arg0 + 1 + "/" + views.size() + " ");
		}
	}

	/**
	 * viewpager适配器
	 * 
	 */
	class MyPagerAdapter extends PagerAdapter {
		Context context;

		public MyPagerAdapter(Context context) {
		}


		/**
		 * Removes the prebuilt view only from the pager; it stays in views for reuse when the page
		 * comes back.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}


		public Object instantiateItem(ViewGroup container, int position) {
			// The view itself is returned as the page key, which is why isViewFromObject compares
			// by identity.
			container.addView(views.get(position), 0);
			return views.get(position);
		}


		public int getCount() {
			return views.size();
		}


		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * 点击事件监听
	 */
	View.OnClickListener fmOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_back:
				// Finishes, then detaches all page views from the pager.
				finish();
				goods_pics.removeAllViews();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes and still passes the key on to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the list's references to the page views once the activity is destroyed.
		views.clear();
		System.gc();
	}
}
