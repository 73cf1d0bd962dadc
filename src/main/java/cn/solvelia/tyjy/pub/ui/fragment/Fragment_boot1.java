/*
 * Lays out and animates the first page of a boot sequence: onCreateView inflates the page once and
 * keeps it, and onActivityCreated runs initView a single time per instance. initView sizes the
 * background and four images as integer fractions of myApp.highPixels and myApp.widthPixels. It
 * starts animations on the first two images at once and schedules the other two on a Handler at
 * 1200 ms and 1550 ms, then starts Glide loads for all five images. onDestroyView detaches the
 * cached view so it can be returned again and drops the animation references.
 */
package cn.solvelia.tyjy.pub.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class Fragment_boot1 extends Fragment {

	private ImageView page1_back, page1_iv1, page1_iv2, page1_iv3, page1_iv4;
	private View view;
	private MyApp myApp;

	/**
	 * Loaded lazily by getAnimation and cleared in onDestroyView; animation3 and animation4 come
	 * from the same resource but are separate instances, so each image runs its own.
	 */
	private Animation animation = null, animation2 = null, animation3 = null,
			animation4 = null;

	/**
	 * Set after the first initView, so a recreated view (the same cached object) is not sized,
	 * animated and loaded a second time.
	 */
	private boolean isUpdate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation and the same object is returned each
		// time, which is why onDestroyView must remove it from its old parent first.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_boot_page_1, container,
					false);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!isUpdate) {
			initView();
			isUpdate = true;
		}
	}

	/**
	 * Each load is skipped when its field is already set, so repeat calls reuse the existing
	 * Animation objects.
	 */
	private void getAnimation() {
		if (animation == null) {
			animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.boot_slide_left_in);
		}
		if (animation2 == null) {
			animation2 = AnimationUtils.loadAnimation(getActivity(),
					R.anim.boot_alaph_in);
		}
		if (animation3 == null) {
			animation3 = AnimationUtils.loadAnimation(getActivity(),
					R.anim.boot_bottom_in);
		}
		if (animation4 == null) {
			animation4 = AnimationUtils.loadAnimation(getActivity(),
					R.anim.boot_bottom_in);
		}
	}

	private void initView() {
		myApp = (MyApp) getActivity().getApplication();
		getAnimation();
		page1_back = (ImageView) view.findViewById(R.id.page1_back);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) page1_back
				.getLayoutParams();

		// Sizes are integer fractions computed multiply-first, so truncation happens once: with
		// highPixels 1210 the bottom margin is 1210*175/605 = 350, the height 1210*316/605 = 632
		// and the width 632*640/632 = 640.
		int boottom = myApp.highPixels * 175 / 605;
		params.setMargins(0, 0, 0, boottom);
		params.height = myApp.highPixels * 316 / 605;
		params.width = (params.height * 640 / 632);
		page1_back.setLayoutParams(params);

		page1_iv1 = (ImageView) view.findViewById(R.id.page1_iv1);

		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) page1_iv1
				.getLayoutParams();

		// With widthPixels 680 and highPixels 1210 this gives right margin 110, bottom margin 946,
		// width 216 and height 216*180/380 = 102 after truncation; the height follows the width,
		// not highPixels.
		int right1 = myApp.widthPixels * 55 / 340;
		int bottom1 = myApp.highPixels * 473 / 605;

		params1.setMargins(0, 0, right1, bottom1);
		params1.width = myApp.widthPixels * 108 / 340;
		params1.height = params1.width * 180 / 380;
		page1_iv1.setLayoutParams(params1);

		page1_iv2 = (ImageView) view.findViewById(R.id.page1_iv2);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) page1_iv2
				.getLayoutParams();

		int right2 = myApp.widthPixels * 55 / 340;

		int bottom2 = myApp.highPixels * 355 / 605;

		params2.setMargins(0, 0, right2, bottom2);
		params2.width = myApp.widthPixels * 118 / 340;
		params2.height = (params2.width * 386 / 420);
		page1_iv2.setLayoutParams(params2);

		page1_iv3 = (ImageView) view.findViewById(R.id.page1_iv3);

		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) page1_iv3
				.getLayoutParams();
		// page1_iv3 and page1_iv4 get only a bottom margin, so their horizontal placement comes
		// from the layout file's own rules.
		int boottom3 = myApp.highPixels * 150 / 605;

		params3.setMargins(0, 0, 0, boottom3);

		params3.width = myApp.widthPixels * 99 / 340;
		params3.height = (params3.width * 84 / 346);
		page1_iv3.setLayoutParams(params3);

		page1_iv4 = (ImageView) view.findViewById(R.id.page1_iv4);

		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) page1_iv4
				.getLayoutParams();
		int boottom4 = myApp.highPixels * 115 / 605;

		params4.setMargins(0, 0, 0, boottom4);
		params4.width = myApp.widthPixels * 264 / 340;
		params4.height = (params4.width * 83 / 947);
		page1_iv4.setLayoutParams(params4);

		// An exception here is only printed, so the delayed steps and image loads below still run.
		try {
			page1_iv1.setAnimation(animation);
			animation.start();
			page1_iv2.setAnimation(animation2);
			animation2.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// new Handler() binds to the calling thread's looper, the main thread here, so this runs
		// there 1200 ms after initView; the image is made visible only now, together with its
		// animation.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					page1_iv3.setVisibility(View.VISIBLE);
					page1_iv3.setAnimation(animation3);
					animation3.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1200);

		// Fires 350 ms after the previous step, staggering the last image.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					page1_iv4.setVisibility(View.VISIBLE);
					page1_iv4.setAnimation(animation4);
					animation4.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1550);

		// Each load has its own try, so one failure does not stop the rest; thumbnail(0.5f) shows
		// a half-size version first, DiskCacheStrategy.ALL caches both source and resized result,
		// and bg_default_img replaces the image if loading fails.
		try {
			Glide.with(getActivity()).load(R.drawable.splash_8).asBitmap()
					.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.bg_default_img)
					.into(page1_iv1);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			Glide.with(getActivity()).load(R.drawable.splash_1).asBitmap()
					.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.bg_default_img)
					.into(page1_iv2);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			Glide.with(getActivity()).load(R.drawable.splash_2).asBitmap()
					.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.bg_default_img)
					.into(page1_iv3);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			Glide.with(getActivity()).load(R.drawable.splash_3).asBitmap()
					.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.bg_default_img)
					.into(page1_iv4);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			Glide.with(getActivity()).load(R.drawable.boot_page_back_1)
					.asBitmap().thumbnail(0.5f)
					.diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
					.error(R.drawable.bg_default_img).into(page1_back);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view must leave its old parent before onCreateView returns it again, because
		// Android refuses to add a view that already has a parent.
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Releases the four Animation references before System.gc() requests a collection.
		if (animation != null) {
			animation = null;
		}
		if (animation2 != null) {
			animation2 = null;
		}
		if (animation3 != null) {
			animation3 = null;
		}
		if (animation4 != null) {
			animation4 = null;
		}
		System.gc();
	}

}
