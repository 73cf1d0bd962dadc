/*
 * Lays out the second boot page like the first, but holds its animations until a broadcast with
 * action data.broadcast.action arrives. initView runs once per instance via isUpdate: it registers
 * broadcastReceiver, loads four animations, sizes the background and four images as integer
 * fractions of myApp.highPixels and myApp.widthPixels, and starts Glide loads. When the broadcast
 * arrives, the receiver shows and animates the first two images, then the other two at 1200 ms and
 * 1550 ms, and the last step unregisters the receiver. onDestroyView detaches the cached view and
 * unregisters the receiver if the field is still set.
 */
package cn.solvelia.tyjy.pub.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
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

public class Fragment_boot2 extends Fragment {

	private ImageView page2_back, page2_iv1, page2_iv2, page2_iv3, page2_iv4;
	private View view;
	private MyApp myApp;
	/**
	 * Set after the first initView, so a reused cached view does not register the receiver or
	 * reload everything a second time.
	 */
	private boolean isUpdate;

	private Animation animation = null, animation2 = null, animation3 = null,
			animation4 = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused; onDestroyView removes it from its parent so it can
		// be returned here again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_boot_page_2, container,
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
	 * Set on registration and never cleared; what prevents a second unregister is that
	 * broadcastReceiver is nulled after each one.
	 */
	private boolean isRegister;

	private void initView() {
		myApp = (MyApp) getActivity().getApplication();

		// The receiver field is already non-null here, because field initialisers run when the
		// fragment is constructed, before any lifecycle call.
		IntentFilter intentFilter = new IntentFilter("data.broadcast.action");
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
		isRegister = true;

		// These sit unused until onReceive attaches and starts them, so nothing animates before
		// the broadcast.
		animation = AnimationUtils
				.loadAnimation(getActivity(), R.anim.boot_slide_right_in);
		animation2 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.boot_slide_left_in);
		animation3 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.boot_bottom_in);
		animation4 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.boot_bottom_in);

		page2_back = (ImageView) view.findViewById(R.id.page2_back);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) page2_back
				.getLayoutParams();

		int boottom = myApp.highPixels * 175 / 605;
		params.setMargins(0, 0, 0, boottom);

		params.height = myApp.highPixels * 316 / 605;
		params.width = (params.height * 640 / 632);
		page2_back.setLayoutParams(params);

		page2_iv1 = (ImageView) view.findViewById(R.id.page2_iv1);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) page2_iv1
				.getLayoutParams();

		// With widthPixels 680 and highPixels 1210 this gives left margin 56, bottom margin 840,
		// width 128 and height 128*101/224 = 57 after truncation.
		int left = myApp.widthPixels * 28 / 340;

		int bottom = myApp.highPixels * 420 / 605;

		params1.setMargins(left, 0, 0, bottom);

		params1.width = myApp.widthPixels * 64 / 340;
		params1.height = (params1.width * 101 / 224);
		// Logs the computed size of page2_iv1 under the tag "info".
		Log.i("info", "params1.width...." + params1.width);
		Log.i("info", "params1.height...." + params1.height);
		page2_iv1.setLayoutParams(params1);

		page2_iv2 = (ImageView) view.findViewById(R.id.page2_iv2);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) page2_iv2
				.getLayoutParams();

		int right = myApp.widthPixels * 46 / 340;

		int bottom2 = myApp.highPixels * 466 / 605;

		params2.setMargins(0, 0, right, bottom2);

		params2.width = myApp.widthPixels * 112 / 340;
		params2.height = (params2.width * 180 / 394);
		page2_iv2.setLayoutParams(params2);

		page2_iv3 = (ImageView) view.findViewById(R.id.page2_iv3);
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) page2_iv3
				.getLayoutParams();

		// page2_iv3 and page2_iv4 get only a bottom margin, so their horizontal placement comes
		// from the layout file's rules.
		int boottom3 = myApp.highPixels * 150 / 605;
		params3.setMargins(0, 0, 0, boottom3);
		params3.width = myApp.widthPixels * 102 / 340;
		params3.height = (params3.width * 83 / 364);
		page2_iv3.setLayoutParams(params3);

		page2_iv4 = (ImageView) view.findViewById(R.id.page2_iv4);
		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) page2_iv4
				.getLayoutParams();

		int boottom4 = myApp.highPixels * 115 / 605;
		params4.setMargins(0, 0, 0, boottom4);
		params4.width = myApp.widthPixels * 275 / 340;
		params4.height = (params4.width * 81 / 994);
		page2_iv4.setLayoutParams(params4);

		// Images load immediately in initView, independent of the broadcast, so they can be ready
		// by the time the animations start.
		try {
			Glide.with(getActivity()).load(R.drawable.splash_10).asBitmap()
					.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.bg_default_img)
					.into(page2_iv1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Glide.with(getActivity()).load(R.drawable.splash_9).asBitmap()
					.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.bg_default_img)
					.into(page2_iv2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Glide.with(getActivity()).load(R.drawable.splash_4).asBitmap()
					.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.bg_default_img)
					.into(page2_iv3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Glide.with(getActivity()).load(R.drawable.splash_5).asBitmap()
					.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.bg_default_img)
					.into(page2_iv4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Glide.with(getActivity()).load(R.drawable.boot_page_back_2)
					.asBitmap().thumbnail(0.5f)
					.diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
					.error(R.drawable.bg_default_img).into(page2_back);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Starts this page's animations once the broadcast arrives, then unregisters itself
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		// A receiver registered without a Handler runs on the main thread, so the views can be
		// touched directly; the two delayed steps fire 1200 ms and 1550 ms after receipt.
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				page2_iv1.setVisibility(View.VISIBLE);
				page2_iv2.setVisibility(View.VISIBLE);
				page2_iv1.setAnimation(animation);
				animation.start();
				page2_iv2.setAnimation(animation2);
				animation2.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						page2_iv3.setVisibility(View.VISIBLE);
						page2_iv3.setAnimation(animation3);
						animation3.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 1200);

			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						page2_iv4.setVisibility(View.VISIBLE);
						page2_iv4.setAnimation(animation4);
						animation4.start();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Unregistering in the final step means only the first matching broadcast
					// animates the page; nulling the field makes onDestroyView skip a second
					// unregister, which Android would reject.
					if (broadcastReceiver != null && isRegister) {
						getActivity().unregisterReceiver(broadcastReceiver);
						broadcastReceiver = null;
					}

				}
			}, 1550);

		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
			// Receiver cleanup sits inside the view check, so it only happens when a view was
			// created.
			if (broadcastReceiver != null && isRegister) {
				try {
					// The try catches the exception thrown if the receiver is no longer registered
					// with this activity.
					getActivity().unregisterReceiver(broadcastReceiver);
					broadcastReceiver = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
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
